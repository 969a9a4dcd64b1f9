/*
 * Shows one selected place on a map with a marker titled with its name and address, plus an info
 * window that also shows open or closed state and rating. onCreate runs SetLayoutView, which
 * copies the place from HelixTechnoHelper's selected_place fields, sets up the toolbar and
 * requests the map; onMapReady stores the map and runs SetUpMap. The info window reads
 * selected_place_is_open_now and selected_place_rating from the helper each time it is drawn, not
 * from the marker, so those fields must still describe the shown place. Back leaves the screen
 * with the helper's exit transition and no ad step.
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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class PlaceMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Holds the live instance, set in SetLayoutView and cleared in onDestroy, so other classes can
     * reach this screen.
     */
    public static Activity place_map_activity;
    /**
     * Copied from the helper in SetLayoutView; both are joined into the marker title.
     */
    String placeName = "", placeAddress = "";
    double placeLatitude = 0.0, placeLongitude = 0.0;
    TextView titleTextView;
    ActionBar actionBar;

    SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady, and for good when Play services are unavailable.
     */
    GoogleMap googleMap;

    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(PlaceMapActivity.this);
    }

    private void SetLayoutView() {
        try {
            setContentView(R.layout.activity_place_map);
            place_map_activity = PlaceMapActivity.this;
            // A null or malformed coordinate string throws here, and the catch skips the toolbar
            // and map setup.
            placeLatitude = Double.parseDouble(HelixTechnoHelper.selected_place_latitude);
            placeLongitude = Double.parseDouble(HelixTechnoHelper.selected_place_longitude);
            placeName = HelixTechnoHelper.selected_place_name;
            placeAddress = HelixTechnoHelper.selected_place_address;
            setUpActionBar();

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
            // On a Play services problem only the error dialog is shown and the map is never
            // requested, so SetUpMap never runs.
            if (status != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();
            } else {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place_map);
                mapFragment.getMapAsync(PlaceMapActivity.this);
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
            // Name N and address A give the title "N - A", which the info window shows as the name
            // line.
            markerOptions.title(placeName + " - " + placeAddress);
            Marker mapMarker = googleMap.addMarker(markerOptions);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(mapMarker.getPosition());
            // The camera centres on the marker at the helper's zoom level.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(HelixTechnoHelper.map_zoom_value).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleTextView = findViewById(R.id.toolbar_title);
        // An empty name falls back to "Place Map".
        titleTextView.setText(placeName.length() > 0 ? placeName : "Place Map");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Hides the built-in title so only the custom toolbar TextView shows text.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, and BackScreen then finishes again
        // and applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(PlaceMapActivity.this);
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

        // Runs only after googleMap is assigned, since SetUpMap dereferences it.
        SetUpMap();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Map type items check googleMap because the menu can be used before the map exists.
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only when it still points to this instance, so a newer instance
        // stays reachable.
        if (place_map_activity == this)
            place_map_activity = null;
    }

    /**
     * Inner class, so it can reach getLayoutInflater and getResources; one view is inflated once
     * and reused for every marker.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.custom_place_info, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView txt_place_name = myContentsView.findViewById(R.id.infowindow_txt_place_name);
            TextView txt_opennow = myContentsView.findViewById(R.id.infowindow_txt_opennow);
            RatingBar place_rating = myContentsView.findViewById(R.id.infowindow_place_rating);
            txt_place_name.setText(marker.getTitle());
            // Green "Open" or red "Close" depends only on the helper flag, whatever marker was
            // tapped.
            if (HelixTechnoHelper.selected_place_is_open_now) {
                txt_opennow.setTextColor(getResources().getColor(R.color.material_green));
                txt_opennow.setText("Open");
            } else {
                txt_opennow.setTextColor(getResources().getColor(R.color.material_red));
                txt_opennow.setText("Close");
            }
            // A rating such as "4.5" sets 4.5 stars; an empty rating leaves the bar as it was,
            // which on the reused view can be an earlier value.
            if (HelixTechnoHelper.selected_place_rating.length() > 0)
                place_rating.setRating(Float.parseFloat(HelixTechnoHelper.selected_place_rating));
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default frame and makes the map use getInfoContents for the
            // contents.
            return null;
        }

    }

}
