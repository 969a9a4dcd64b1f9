/*
 * Shows a Street View panorama at the coordinates stored in HelixTechnoHelper, titled with the
 * stored place name, and shows a no-data label whenever the panorama reports no location or no
 * links. onCreate keeps the saved state and builds the layout, which creates the panorama view and
 * requests its panorama asynchronously; the ready callback sets the position and installs the
 * listener that toggles the label. Each lifecycle callback from onStart to onDestroy is passed on
 * to the panorama view, so panoramaView must already be set by onCreate. On every resume, if the
 * device is online, consent is checked and then a banner ad is loaded.
 */
package com.meltevel.food.crush;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewActivity extends AppCompatActivity {

    ActionBar            actionBar;

    TextView             titleView;
    TextView             noDataView;

    StreetViewPanoramaView  panoramaView;
    StreetViewPanorama      panorama;

    LatLng                  position;

    /**
     * Kept from onCreate so SetLayoutView can hand the same Bundle to the panorama view's own
     * onCreate.
     */
    Bundle                  savedState;

    /**
     * Stores the application object, cast to HelixTechnoCPPClass, in its static field before the
     * banner code reads it. When online, it checks consent and loads the banner with that consent
     * object. Because onResume calls it, this runs again each time the screen returns.
     */
    private void AdsProcess()
    {
        HelixTechnoCPPClass.helix_techno_app = (HelixTechnoCPPClass)getApplication();

        if(HelixTechnoClass.isOnline(this))
        {
            final ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The boolean result is not used: the banner is requested whatever the consent
                    // check reports.
                    LoadAdMobBanner(consentSDK);

                }
            });
        }
    }

    /**
     * Closes the screen, then calls the exit-transition helper; the helper runs after finish() so
     * it applies to this close.
     */
    private void BackScreen(){

        finish();

        HelixTechnoClass.overridePendingTransitionExit(StreetViewActivity.this);
    }

    private void LoadAdMobBanner(ConsentSDK consentSDK){

        RelativeLayout  adLayout = findViewById(R.id.helix_ad_layout);

        HelixTechnoCPPClass.helix_techno_app.DisplayAdMobBannerAd(this,adLayout,consentSDK);
    }

    private void SetLayoutView(){

        setContentView(R.layout.activity_streetview);

        setUpActionBar();

        noDataView      = findViewById(R.id.txt_nodata);

        noDataView.setVisibility(View.GONE);

        panoramaView    = findViewById(R.id.streetwonders_panorama);

        // The panorama view must receive onCreate, with the saved state, before the forwarded
        // onStart, onResume and later calls reach it.
        panoramaView.onCreate(savedState);

        panoramaView.getStreetViewPanoramaAsync(

                new OnStreetViewPanoramaReadyCallback() {

                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {

                        // The coordinates are read only when the panorama is ready, so it uses
                        // whatever values HelixTechnoHelper holds at that moment, not at onCreate.
                        position = new LatLng(HelixTechnoHelper.street_view_latitude, HelixTechnoHelper.street_view_longitude);

                        streetViewPanorama.setPosition(position);

                        // Stored so the field refers to the ready panorama; it stays null until
                        // this callback has run.
                        panorama = streetViewPanorama;

                        panorama.setOnStreetViewPanoramaChangeListener(

                                new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {

                                    @Override
                                    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {

                                        // A null location, or one with no links, counts as no
                                        // Street View data here, so the label is shown; any other
                                        // change hides it again.
                                        if(location != null && location.links != null)
                                        {
                                            noDataView.setVisibility(View.GONE);

                                            Log.e("Street View :", "Location Present...");
                                        }
                                        else{
                                            noDataView.setVisibility(View.VISIBLE);

                                            Log.e("Street View :", "Location Not Present...");
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    private void setUpActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        titleView       = findViewById(R.id.toolbar_title);

        // An empty stored name falls back to a fixed title, so the toolbar never shows a blank
        // heading.
        if(HelixTechnoHelper.street_view_name.length() > 0){
            titleView.setText(HelixTechnoHelper.street_view_name);
        }
        else{
            titleView.setText("Place Street View");
        }

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        // The toolbar's own title is hidden because titleView shows the name; the up button is
        // shown with the custom back icon.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);


    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        HelixTechnoClass.overridePendingTransitionEnter(StreetViewActivity.this);

        savedState = savedInstanceState;

        SetLayoutView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.blank_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up button goes through the same back handling as the device back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {

        super.onStart();

        panoramaView.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The panorama view follows this screen's lifecycle, as its owner must forward it.
        panoramaView.onResume();

        // Runs after the panorama resumes, on every resume.
        AdsProcess();
    }

    @Override
    protected void onPause() {

        // The panorama is paused before the activity's own pause, the reverse of the order used in
        // onResume.
        panoramaView.onPause();

        super.onPause();
    }

    @Override
    protected void onStop() {

        panoramaView.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Destroying the panorama view first releases it while the activity is still alive.
        panoramaView.onDestroy();

        super.onDestroy();
    }
}
