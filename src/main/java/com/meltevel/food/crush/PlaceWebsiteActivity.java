/*
 * Shows a selected place's web page in a WebView, with a Lottie animation standing in for a
 * progress bar. SetLayoutView runs from onCreate and reads the place name and URL from static
 * fields in HelixTechnoHelper. It then titles the toolbar, configures the WebView, and starts
 * loading only when the URL is non-empty. The nested MyWebViewClient hides the animation when a
 * page finishes and keeps followed links inside the same WebView. A static reference to the live
 * instance is set when the layout is built, and onDestroy clears it only if it still points at
 * this instance.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;

public class PlaceWebsiteActivity extends AppCompatActivity {

    /**
     * Static handle to the current instance for other code. onDestroy resets it only when it still
     * refers to this object, so a newer instance's reference survives an older one's teardown.
     */
    public static Activity place_website_activity;
    TextView titleTextView;
    ActionBar actionBar;
    LottieAnimationView lottieAnimationView;
    String logTag = "PlaceWebsiteActivity ::";
    WebView webView;
    String placeName = "";
    String webUrl = "";

    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    private void SetLayoutView() {
        setContentView(R.layout.activity_place_website);
        place_website_activity = this;
        lottieAnimationView = findViewById(R.id.lottie_animation_view);
        // Hidden first, so the animation appears only once ShowProgressBar is called below.
        lottieAnimationView.setVisibility(View.GONE);
        // Both values come from static fields that are read once here. An empty name falls back to
        // a fixed title in setUpActionBar.
        placeName = HelixTechnoHelper.selected_place_name;
        webUrl = HelixTechnoHelper.selected_place_web_url;

        setUpActionBar();
        ShowProgressBar();

        webView = findViewById(R.id.placeweb_webView);

        // This plain client is replaced by MyWebViewClient when a URL is present. With an empty
        // URL nothing loads and this client stays.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);

        // setDisplayZoomControls exists only from API 11, so the call is guarded. Built-in zoom is
        // still enabled below, which leaves pinch zoom without on-screen buttons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);


        Log.e("Website URL :: ", webUrl);

        // An empty URL skips loading entirely, so no page ever finishes and the animation stays
        // visible.
        if (webUrl.length() > 0) {
            webView.setWebViewClient(new MyWebViewClient());
            CookieManager.getInstance().setAcceptCookie(true);
            webView.setKeepScreenOn(true);
            // A value of 150 starts the page at 150 percent scale.
            webView.setInitialScale(150);
            webView.loadUrl(webUrl);
        }

        // Shown again after the load request. Only MyWebViewClient.onPageFinished hides it.
        ShowProgressBar();
    }


    /**
     * Hides the loading animation when a page finishes and sends every link the user follows back
     * into this WebView.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(logTag, "Loading Page finish...");
            DismissProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(logTag, "Loading Page start...");
            // Loading the URL here and returning true keeps navigation inside this activity,
            // because true tells the WebView not to handle the URL itself.
            view.loadUrl(url);
            return true;
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleTextView = findViewById(R.id.toolbar_title);
        if (placeName.length() > 0) {
            titleTextView.setText(placeName);
        } else {
            titleTextView.setText("Place Website");
        }
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }


    public void DismissProgressBar() {
        lottieAnimationView.setVisibility(View.GONE);
    }

    public void ShowProgressBar() {
        lottieAnimationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and BackScreen then applies the exit
        // transition.
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves the same as the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (place_website_activity == this) {
            place_website_activity = null;
        }
    }

}
