package com.meltevel.food.crush;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy page bundled in the app's assets.
 */
public class PrivacyPolicyActivity extends Activity {

    //--------- Constants -------------------
    static final String PRIVACY_POLICY_URL = "file:///android_asset/Privacy_Policy/privacy_policy.html";

    //--------- Components ------------------
    protected WebView webView;

    void backScreen(){
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so finish plus the exit transition is the whole back handling.
        backScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(PrivacyPolicyActivity.this);

        //-------- Hide the title bar ------------
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //-------- Setting the content view with the predefined activity_privacy_policy XML file ------------
        setContentView(R.layout.activity_privacy_policy);

        //-------- Getting the webView component that was defined on the XML file ------------
        webView = findViewById(R.id.webView);

        //-------- Setting an WebView client to control the loading of the webpages ------------
        webView.setWebViewClient(new WebViewClient());
        // Wide viewport with overview mode makes the page open scaled to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        refreshWebView(webView);
    }


    /**
     * The view argument is ignored. It always loads the same asset URL, so calling it again
     * reloads the page.
     */
    public void refreshWebView(View view)
    {
        //-------- Load the requested webpage according to PRIVACY_POLICY_URL String ------------
        webView.loadUrl(PRIVACY_POLICY_URL);
    }


}
