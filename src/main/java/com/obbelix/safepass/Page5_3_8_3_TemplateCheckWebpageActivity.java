/*
 * Shows the web page at the URL from the intent inside a WebView so the user can check it, and the
 * back button leads on to the matching step-2 screen. Whether the intent carries a "templateId"
 * extra decides the target: the modify screen gets the URL and the ID back, while the create
 * screen gets only the URL. onCreate reads the extras first because both the back handler and
 * initWebView rely on mUrl.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.RouteActivity;

public class Page5_3_8_3_TemplateCheckWebpageActivity extends BaseActivity {
	private String mUrl;
	private boolean modify;	//만들기, 다시 만들기 구분
	private int mModifyTemplateID;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (mStartedSafely == false) return;

		mUrl = getIntent().getStringExtra("url");

		if (getIntent().hasExtra("templateId")) {
			modify = true;
			mModifyTemplateID = getIntent().getIntExtra("templateId", 0);
		} else {
			modify = false;
		}

		setContentView(R.layout.page5_3_8_2_activity_template_webpage);
		CustomActionbar.applyActionBarWithOnlyBack(this, mUrl,  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (modify) {
					Intent intent = new Intent(Page5_3_8_3_TemplateCheckWebpageActivity.this, Page5_3_8_4_TemplateModifyWebpageStep2Activity.class);
					intent.putExtra("url", mUrl);
					intent.putExtra("templateId", mModifyTemplateID);
					RouteActivity.startActivity(mActivityApp, intent, true);
				} else {
					Intent intent = new Intent(Page5_3_8_3_TemplateCheckWebpageActivity.this, Page5_3_8_2_TemplateCreateWebpageStep2Activity.class);
					intent.putExtra("url", mUrl);
					RouteActivity.startActivity(mActivityApp, intent, true);
				}
			}
		});

		setContentView(R.layout.page5_3_8_3_activity_template_check_webpage);
		WebView view = findViewById(R.id.webview_check_url);
		initWebView(view);
	}

	private void initWebView(WebView view) {
		//START 웹 페이지 뷰 나타나게 하기
		view.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Cookies are accepted, including third-party cookies for this view, but all stored
		// cookies are cleared before the page loads, so each check starts without an earlier
		// session.
		CookieManager instance = CookieManager.getInstance();
		instance.setAcceptCookie(true);
		instance.setAcceptThirdPartyCookies(view, true);

		instance.removeAllCookies(null); // 이전에 설정한 쿠키를 모두 지우기

		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		view.setWebViewClient(new WebViewClient());
		view.loadUrl(mUrl);
		//END 웹 페이지 뷰 나타나게 하기
	}
}
