/*
 * Shows one of two bundled HTML pages in a WebView under a toolbar with a back arrow. onCreate
 * binds the views and puts AppConstants.pageTitle in the title. It loads the privacy page only
 * when that title is exactly "Privacy Policy"; any other value, null included, loads the help
 * page.
 */
package com.obriren.video_status.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.R;
import com.obriren.video_status.util.AppConstants;

/**
 * Shows the Help or the Privacy Policy page, picked by AppConstants.pageTitle, which
 * UserSettingsActivity sets before starting this screen. Both pages ship in the app's assets.
 */
public class WebViewActivity extends BasePermissionActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        txtTitle.setText(AppConstants.pageTitle);

        // The literal comes first, so a null pageTitle falls through to the help page instead of
        // throwing.
        if ("Privacy Policy".equals(AppConstants.pageTitle)) {
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else {
            webView.loadUrl("file:///android_asset/help.html");
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; no result is returned.
                finish();
            }
        });
    }
}
