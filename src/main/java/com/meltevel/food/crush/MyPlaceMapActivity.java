/*
 * Shows one selected place on a map with a single marker, and can show an interstitial ad when the
 * user leaves. onCreate runs SetLayoutView, which copies the place from HelixTechnoHelper's
 * selected_place fields, sets up the toolbar and asks the map fragment for the map; onMapReady
 * stores the map and SetUpMap adds the marker, moves the camera and installs the info window. Each
 * onResume runs AdLoadProcess, which loads an interstitial only when the device is online and the
 * saved flag GOOGLE_PLAY_STORE_USER_ONLY is true. Back and the toolbar home button both reach
 * ShowInterstitialAd, which either shows a loaded ad and finishes once it is closed, or finishes
 * at once.
 */
package com.meltevel.food.crush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MyPlaceMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Holds the live instance, set in SetLayoutView and cleared in onDestroy, so other classes can
     * reach this screen.
     */
    public static Activity place_map_activity;
    /**
     * Copied from the helper in SetLayoutView; placeName titles the toolbar and placeAddress
     * becomes the marker title shown in the info window.
     */
    String placeName = "", placeAddress = "";
    double placeLatitude = 0.0, placeLongitude = 0.0;
    TextView titleTextView;
    ActionBar actionBar;

    SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs, and for good if Play services are unavailable, which is
     * why each menu case checks it.
     */
    GoogleMap googleMap;

    /**
     * Null until AdMobInterstitialAd runs; ShowInterstitialAd treats null the same as an ad that
     * has not loaded.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * The cast needs the app's application object to be a HelixTechnoCPPClass, or it throws. When
     * the device is offline nothing is loaded, interstitialAd can stay null, and back then
     * finishes directly.
     */
    private void AdLoadProcess() {
        HelixTechnoCPPClass.helix_techno_app = (HelixTechnoCPPClass) getApplication();
        if (HelixTechnoClass.isOnline(MyPlaceMapActivity.this)) {
            final ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(MyPlaceMapActivity.this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isResultPersonalized) {
                    // Only this saved flag decides whether an ad loads; the consent result passed
                    // in is not read, and a flag that was never saved counts as false.
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        AdMobInterstitialAd(consentSDK);
                    }
                }
            });
        }
    }

    /**
     * Builds a new InterstitialAd on every call, replacing the earlier one, so each resume starts
     * a fresh load.
     */
    private void AdMobInterstitialAd(final ConsentSDK consentSDK) {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(HelixTechnoHelper.ad_mob_interstitial_ad_id);
            adRequest = ConsentSDK.getAdRequest(this);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is what finishes the screen, so after an ad the user leaves
                    // just as a plain back press would take them.
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            // After a failure interstitialAd may exist without a loaded ad, so isLoaded is false
            // and back finishes without an ad.
            e.printStackTrace();
        }
    }

    /**
     * The exit transition is applied right after finish; both back paths end here.
     */
    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(MyPlaceMapActivity.this);
    }

    private void ShowInterstitialAd() {
        // The ad is shown only when it has loaded and the app process is at least STARTED, that is
        // in the foreground; in every other case the screen closes at once, so back always does
        // something.
        if (interstitialAd != null && interstitialAd.isLoaded() && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitialAd.show();
        } else {
            BackScreen();
        }
    }

    private void SetLayoutView() {
        try {
            setContentView(R.layout.activity_place_map);
            // The static field is set only once the layout is in place.
            place_map_activity = MyPlaceMapActivity.this;
            // parseDouble throws on null or malformed text, for example "12.5" gives 12.5 but ""
            // throws; the catch below then skips the toolbar and map setup, leaving a bare layout.
            placeLatitude = Double.parseDouble(HelixTechnoHelper.selected_place_latitude);
            placeLongitude = Double.parseDouble(HelixTechnoHelper.selected_place_longitude);
            placeName = HelixTechnoHelper.selected_place_name;
            placeAddress = HelixTechnoHelper.selected_place_address;
            setUpActionBar();

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
            // When Play services are missing or out of date, only the error dialog appears and the
            // map is never requested, so onMapReady and SetUpMap never run.
            if (status != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();
            } else {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place_map);
                // onMapReady is called later, once the map is ready, not during this call.
                mapFragment.getMapAsync(MyPlaceMapActivity.this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SetUpMap() {
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(placeLatitude, placeLongitude);
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_marker));
            markerOptions.title(placeAddress);
            Marker mapMarker = googleMap.addMarker(markerOptions);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(mapMarker.getPosition());
            // The camera centres on the marker at the helper's zoom level.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(HelixTechnoHelper.map_zoom_value).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            // The adapter inflates its view once, here, and reuses it for every info window.
            googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleTextView = findViewById(R.id.toolbar_title);
        // An empty place name falls back to "My Location".
        titleTextView.setText(placeName.length() > 0 ? placeName : "My Location");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is hidden so that only the custom toolbar TextView shows text.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onBackPressed() {
        // The screen closes in ShowInterstitialAd, or once a shown ad is dismissed.
        ShowInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(MyPlaceMapActivity.this);
        SetLayoutView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.map_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * setMyLocationEnabled and getLastKnownLocation need a granted location permission, so both
     * are skipped without one; getBestProvider gives null when no provider is enabled.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        boolean locationGranted = HelixTechnoClass.isLocationGranted(this);
        if (locationGranted)
            this.googleMap.setMyLocationEnabled(true);
        String provider;
        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = service.getBestProvider(criteria, true/* enabledOnly */);
        if (locationGranted && provider != null)
            service.getLastKnownLocation(provider);

        // SetUpMap dereferences googleMap, so it must run after the field is assigned above.
        SetUpMap();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each map type item checks googleMap, since the menu is usable before onMapReady or when
        // the map was never requested.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.map_action_normal:
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.map_action_satellite:
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.map_action_terrain:
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case R.id.map_action_hybrid:
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning to the screen loads a new ad.
        AdLoadProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing only when the field still points here keeps a newer instance, set before this
        // one is destroyed, from being cleared.
        if (place_map_activity == this)
            place_map_activity = null;
    }

    /**
     * Inner class, so it can use the activity's getLayoutInflater; one inflated view is shared by
     * every marker.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.custom_map_pin_info, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Only the name line is filled, with the marker title, which SetUpMap set to the
            // address.
            TextView txt_place_name = myContentsView.findViewById(R.id.infowindow_txt_place_name);
            txt_place_name.setText(marker.getTitle());
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map ask
            // getInfoContents for the inner view.
            return null;
        }

    }

}
