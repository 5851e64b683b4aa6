/*
 * Stand-in for Google Play services' com.google.android.gms.oss.licenses.OssLicensesMenuActivity.
 * The library (com.google.android.gms:play-services-oss-licenses) is not served by the registry,
 * so this activity shows the title given to setActivityTitle and the app's own licence notices,
 * src/main/assets/oss_notice.html.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the app's open-source notices.
 */
public class OssLicensesMenuActivity extends Activity {
    private static String sActivityTitle = null;

    /**
     * Title of the next OssLicensesMenuActivity that is opened.
     */
    public static void setActivityTitle(String title) {
        sActivityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sActivityTitle != null)
            setTitle(sActivityTitle);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title goes above the notices when the theme shows no action bar to carry it.
        if (getActionBar() == null) {
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
            TextView titleView = new TextView(this);
            titleView.setText(getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(padding, padding, padding, padding);
            layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        WebView notices = new WebView(this);
        notices.loadUrl("file:///android_asset/oss_notice.html");
        layout.addView(notices, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
    }
}
