package com.obriren.video_status.viewcomponent.viewcustom.click;

import android.view.View;

/**
 * SafeClickListener picks the method from the tapped view's selected state alone.
 */
public interface OnSafeClickAction {
    /** A tap on a tab that is not selected. */
    void onTabClick(View v);

    /** A tap on the tab that is already selected. */
    void onTabReclick(View v);
}
