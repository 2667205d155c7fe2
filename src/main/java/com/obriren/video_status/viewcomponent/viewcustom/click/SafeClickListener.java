package com.obriren.video_status.viewcomponent.viewcustom.click;

import android.view.View;

/**
 * A tab's click listener that tells a tap from a tap on the already selected tab, by the view's
 * selected state.
 */
public class SafeClickListener implements View.OnClickListener {

    private final OnSafeClickAction action;

    public SafeClickListener(OnSafeClickAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // The listener only reads the selected state. Whoever selects tabs must keep it up to date
        // with setSelected.
        if (v.isSelected()) {
            action.onTabReclick(v);
        } else {
            action.onTabClick(v);
        }
    }
}
