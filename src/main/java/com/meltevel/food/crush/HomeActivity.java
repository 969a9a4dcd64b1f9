/*
 * Lists the place types from two parallel string arrays and keeps the device position current for
 * the other screens. onCreate fills the list with the type names and builds the fused location
 * client and a high-accuracy request. onResume starts location updates only when a location
 * permission is granted, and onPause stops them, so updates run only while this screen is in
 * front. Each result writes its coordinates into HelixTechnoHelper. A tap stores the chosen type's
 * code and name there before opening PlacesNearByActivity.
 */
package com.meltevel.food.crush;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Lists the food place types. A tap opens the nearby places of that type around the device's
 * location, which this screen keeps current.
 */
public class HomeActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView toolbarTitle;
    ListView placeTypesList;
    String[] placeTypeNames, placeTypeCodes;

    FusedLocationProviderClient fusedLocationClient;
    LocationRequest mLocationRequest;
    /**
     * When one result carries several locations, the loop leaves the last of them in the shared
     * fields and the earlier ones are overwritten.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                HelixTechnoHelper.current_latitude = location.getLatitude();
                HelixTechnoHelper.current_longitude = location.getLongitude();
            }
        }
    };

    private void SetLayoutView() {
        setContentView(R.layout.activity_home);
        setUpActionBar();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // 30 * 1000 is 30000 ms, so updates are requested every 30 seconds and are never delivered
        // faster than that.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000).setFastestInterval(30 * 1000);

        // The two arrays are matched by index, so they must have the same length and order; a tap
        // on position 2 takes the third name and the third code.
        placeTypeNames = getResources().getStringArray(R.array.place_type_names);
        placeTypeCodes = getResources().getStringArray(R.array.place_type_codes);
        placeTypesList = findViewById(R.id.home_place_types_list);
        placeTypesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, placeTypeNames));
        placeTypesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent carries no extras; the type travels through the shared fields, which
                // are set before the next screen is started.
                HelixTechnoHelper.selected_place_type_code = placeTypeCodes[position];
                HelixTechnoHelper.selected_place_type_name = placeTypeNames[position];
                startActivity(new Intent(HomeActivity.this, PlacesNearByActivity.class));
            }
        });
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Food Places");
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
    protected void onResume() {
        super.onResume();
        // Without a location permission no updates are asked for, as on the nearby screen.
        if (HelixTechnoClass.isLocationGranted(this)) {
            // With a null looper, the callback runs on the calling thread, which here is the main
            // thread of onResume.
            fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the updates started in onResume, so no fixes are written while another screen is
        // in front.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
