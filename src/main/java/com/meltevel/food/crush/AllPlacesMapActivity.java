/*
 * Shows a map with one marker per entry of the shared nearby-places list, centred on the device
 * position stored in HelixTechnoHelper. onCreate plays the enter slide, inflates the layout, sets
 * up the toolbar and asks the layout's map fragment for its map. onMapReady then reads
 * list_all_places and the current coordinates, so an earlier screen must have filled both before
 * this one opens. The up arrow and the back key both finish the screen with the exit slide.
 */
package com.meltevel.food.crush;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Puts a marker on the map for every place of the nearby list.
 */
public class AllPlacesMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    ActionBar actionBar;
    TextView toolbarTitle;
    GoogleMap googleMap;

    private void SetLayoutView() {
        setContentView(R.layout.activity_all_places_map);
        setUpActionBar();
        // The fragment is declared in the layout, so it can be found only after setContentView.
        // getMapAsync calls onMapReady later, once the map can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.all_places_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        for (HashMap<String, String> place : HelixTechnoHelper.list_all_places) {
            // Entries the parser could not fill are empty and get no marker, as on the nearby map.
            if (place.size() == 0) {
                continue;
            }
            // lat and lng are held as text and parsed here, so every non-empty entry must carry
            // both keys with numeric values, for example "28.5244".
            LatLng latLng = new LatLng(Double.parseDouble(place.get("lat")), Double.parseDouble(place.get("lng")));
            // The title joins the name and the vicinity with " - ", for example "Cafe - Main
            // Road".
            googleMap.addMarker(new MarkerOptions().position(latLng).title(place.get("place_name") + " - " + place.get("vicinity")));
        }
        // The camera centres on the stored device position, not on the markers; until a fix has
        // been stored, both values are 0.0.
        LatLng current = new LatLng(HelixTechnoHelper.current_latitude, HelixTechnoHelper.current_longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, HelixTechnoHelper.map_zoom_value));
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // An empty selected type name falls back to the title "All Places".
        toolbarTitle.setText(HelixTechnoHelper.selected_place_type_name.length() > 0 ? HelixTechnoHelper.selected_place_type_name : "All Places");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in setUpActionBar arrives with android.R.id.home and is handled like
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
}
