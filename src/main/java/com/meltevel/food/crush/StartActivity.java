/*
 * Shows the start screen. It watches the device location, turns each fix into a street address,
 * shows that address and copies it into HelixTechnoHelper's selected place fields. Taps on its
 * tiles route to other screens. When GPS is off at creation, a confirm dialog sends the user to
 * the system location settings, and onActivityResult builds the location clients once GPS is on.
 * BuildGoogleAPIClient creates the GoogleApiClient and FusedLocationProviderClient together, and
 * the lifecycle methods connect, disconnect and remove updates only when the clients exist. While
 * online, a native ad loads after a consent check on each resume, and back presses go through an
 * exit dialog.
 */
package com.meltevel.food.crush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.Locale;

/**
 * Serves as its own GoogleApiClient connection and failure listener, registered in
 * BuildGoogleAPIClient; of these callbacks only onConnectionFailed does anything.
 */
public class StartActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set in SetLayoutView so other code can reach the live start screen, and cleared in
     * onDestroy.
     */
    public static Activity start_activity;

    RelativeLayout placeLayout, searchLayout, favouriteLayout, settingsLayout;
    TextView currentLocationText;
    ImageView currentLocationIcon;

    //Location
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Hold the last fix handed to DisplayCurrentLocation; they stay 0.0 until the first location
     * result arrives.
     */
    double latitude = 0.0, longitude = 0.0;

    /**
     * Request code for the location settings screen; onActivityResult reacts only to this value,
     * 1.
     */
    int gpsRequestCode = 1;

    /**
     * String forms of the coordinates, built in the delayed geocoding task and trimmed into
     * HelixTechnoHelper.
     */
    String latitudeText, longitudeText;

    //Change Location
    LocationManager locationManager;
    /**
     * Stays null until BuildGoogleAPIClient runs, which is why the icon handler and onDestroy
     * check it before use.
     */
    FusedLocationProviderClient fusedLocationClient;

    //Location Updates
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A result can carry several fixes, and each one schedules its own geocoding task.
            // With two fixes, both tasks run in posting order, so the later fix's address is the
            // one left on screen and in the helper fields.
            for (Location location : locationResult.getLocations()) {
                // Update UI with location data
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                try {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    DisplayCurrentLocation(latitude, longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //Animation
    Animation buttonAnimation;

    //Dialog
    Dialog gpsDialog;
    private static String conform_dialog_header, conform_dialog_message;
    private Button conform_dialog_btn_yes, conform_dialog_btn_no;
    private TextView conform_dialog_txt_header, conform_dialog_txt_message;

    /**
     * Online, the consent check runs first and the native ad load starts in its callback; the EEA
     * flag passed to that callback is not read. Offline, the ad container is hidden instead.
     */
    private void AdLoadProcess() {
        if (HelixTechnoClass.isOnline(StartActivity.this)) {
            final ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(StartActivity.this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    LoadAdMobNativeAd(consentSDK);
                }
            });
        } else {
            HelixTechnoCPPClass.HideAdLayout(findViewById(R.id.helix_ad_layout));
        }
    }

    /**
     * Looks up the ad container and placeholder in the current layout, so it needs setContentView
     * to have run; it is reached only from onResume through AdLoadProcess, after onCreate.
     */
    private void LoadAdMobNativeAd(ConsentSDK consentSDK) {

        //Declaration
        RelativeLayout adLayout = findViewById(R.id.helix_ad_layout);

        //Declaration
        FrameLayout adPlaceholder = findViewById(R.id.native_ad_layout);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.helix_unified_ad_layout, null);
        HelixTechnoCPPClass.DisplayAdMobNativeAd(StartActivity.this, adPlaceholder, adLayout, adView, consentSDK);
    }

    private void HomeScreen() {
        Intent i = new Intent(StartActivity.this, HomeActivity.class);
        startActivity(i);
    }

    private void PlaceMapScreen() {
        Intent i = new Intent(StartActivity.this, MyPlaceMapActivity.class);
        startActivity(i);
    }

    private void SettingScreen() {
        // The shared helper flag is set before the launch, so it already holds when
        // SettingActivity starts.
        HelixTechnoHelper.is_come_from_home = true;
        Intent i = new Intent(StartActivity.this, SettingActivity.class);
        startActivity(i);
    }

    private void FavouritePlaceScreen() {
        // Same pattern as SettingScreen, with the flag that FavouritePlacesActivity is opened from
        // here.
        HelixTechnoHelper.is_come_from_start = true;
        Intent i = new Intent(StartActivity.this, FavouritePlacesActivity.class);
        startActivity(i);
    }

    //Build Google API Client
    private void BuildGoogleAPIClient() {

        // The fused client and the API client are always created together here, so a non-null
        // mGoogleApiClient elsewhere means fusedLocationClient is set too.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // High accuracy with interval and fastest interval both 30 * 1000 = 30000 ms, so fixes
        // come at most about every 30 seconds.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000)
                .setFastestInterval(30 * 1000);

        // Without location permission both clients still exist, but no updates are requested here;
        // onResume repeats the same check before asking.
        if (!HelixTechnoClass.isLocationGranted(StartActivity.this)) {


            return;
        }

        // A null looper delivers the callback on the calling thread's looper, here the main
        // thread, which the setText in DisplayCurrentLocation needs.
        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Each call posts a task 100 ms later. The task stores the coordinates, asks Geocoder for at
     * most one address and copies that address's first line to the screen and to
     * HelixTechnoHelper.
     */
    private void DisplayCurrentLocation(final double latitude, final double longitude) {

        try {

            // Handler() binds to the looper of the thread that creates it, the main thread when
            // called from the location callback.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        StartActivity.this.latitude = latitude;
                        StartActivity.this.longitude = longitude;
                        latitudeText = String.valueOf(StartActivity.this.latitude);
                        longitudeText = String.valueOf(StartActivity.this.longitude);

                        Geocoder geocoder;
                        List<Address> addresses;
                        geocoder = new Geocoder(StartActivity.this, Locale.getDefault());

                        // Can throw IOException when the geocoding service is unavailable; the
                        // catch below swallows it and the previous address stays shown.
                        addresses = geocoder.getFromLocation(StartActivity.this.latitude, StartActivity.this.longitude, 1); // 1 = maximum number of results
                        // If the geocoder finds nothing, get(0) throws, and the catch leaves the
                        // text and helper fields as they were; a null address line ends the same
                        // way at trim.
                        String address = addresses.get(0).getAddressLine(0);
                        String selectedPlaceAddress = address.trim();
                        HelixTechnoHelper.selected_place_address = selectedPlaceAddress;
                        HelixTechnoHelper.selected_place_latitude = latitudeText.trim();
                        HelixTechnoHelper.selected_place_longitude = longitudeText.trim();
                        currentLocationText.setText(address);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Connection Failed
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A failed connection shows Play services' own error dialog instead of connecting again
        // at once; the client connects again on the next start or resume.
        GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 10).show();
    }

    @SuppressLint("MissingPermission")
    private void SetLayoutView() {

        // setContentView comes first so the findViewById calls below find the start screen's
        // views.
        setContentView(R.layout.activity_start);
        start_activity = StartActivity.this;
        buttonAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.button_push);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // GPS state is read once here. Off shows the confirm dialog and leaves both clients null
        // until onActivityResult sees GPS on; on builds the clients now.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            ConformGPSDialog();

        } else {

            // The clients are built before the views are looked up. Location results and the 100
            // ms task run on later main-loop passes, after currentLocationText is assigned.
            BuildGoogleAPIClient();
        }


        //Init
        placeLayout = findViewById(R.id.start_rel_txt_scroll);
        currentLocationText = findViewById(R.id.start_txt_curloc);
        currentLocationIcon = findViewById(R.id.start_img_curloc);
        searchLayout = findViewById(R.id.start_rel_icon_search);
        favouriteLayout = findViewById(R.id.start_rel_icon_favourite);
        settingsLayout = findViewById(R.id.start_rel_icon_settings);

        // The place strip opens the map without the push animation or a GPS check.
        placeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceMapScreen();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                // GPS is checked again at tap time because it can be turned off after creation;
                // off shows the confirm dialog instead of opening HomeActivity.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    ConformGPSDialog();

                } else {

                    HomeScreen();
                }
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonAnimation);
                SettingScreen();

            }
        });


        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonAnimation);
                FavouritePlaceScreen();

            }
        });

        currentLocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonAnimation);

                // Null when GPS was off at creation and not yet enabled, so the tap does nothing
                // then; otherwise updates are requested again with the same request and callback.
                if (fusedLocationClient != null) {

                    fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
                }
            }
        });
    }

    /**
     * The dialog texts are static fields and the views are fields, replaced each time this runs.
     * Each call builds a new dialog.
     */
    public void ConformGPSDialog() {

        gpsDialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpsDialog.setContentView(R.layout.dialog_conform);
        conform_dialog_btn_yes = gpsDialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = gpsDialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header = gpsDialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = gpsDialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_btn_yes.setText("Enable");
        conform_dialog_btn_no.setText("Cancel");

        conform_dialog_header = "GPS Enable";
        conform_dialog_message = "Your GPS seems to be disabled, do you want to enable it?";

        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);


        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent enableGpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Launched for a result so that onActivityResult, matching gpsRequestCode, can
                // build the location client once the user returns.
                startActivityForResult(enableGpsIntent, gpsRequestCode);
                gpsDialog.dismiss();

            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gpsDialog.dismiss();

            }
        });

        gpsDialog.show();
    }

    /**
     * finish runs before the exit transition is set, so the transition applies to this screen
     * closing.
     */
    private void BackScreen() {

        finish();
        HelixTechnoClass.overridePendingTransitionExit(StartActivity.this);

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the exit dialog's yes button does, through
        // BackScreen.
        ExitDialog();
    }

    public void ExitDialog() {

        final Dialog exitDialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit);
        Button yes = exitDialog.findViewById(R.id.dialog_exit_btn_yes);
        Button no = exitDialog.findViewById(R.id.dialog_exit_btn_no);
        TextView header = exitDialog.findViewById(R.id.dialog_exit_txt_header);
        TextView message = exitDialog.findViewById(R.id.dialog_exit_txt_message);

        yes.setText("Exit");
        no.setText("No");
        // The HelixTechnoHelper strings replace the literal labels set just above, so the visible
        // texts come from the helper.
        yes.setText(HelixTechnoHelper.exit_dialog_ok);
        no.setText(HelixTechnoHelper.exit_dialog_cancel);
        header.setText(HelixTechnoHelper.exit_dialog_title);
        message.setText(HelixTechnoHelper.exit_dialog_message);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackScreen();
                exitDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen gives no result code, so any is accepted. The client is built only
        // if GPS is now actually enabled and it was not built before.
        if (requestCode == gpsRequestCode) {

            try {

                Log.e("GPS Activity Result :: ", "GPS Activity Result Call...");
                locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

                if (mGoogleApiClient == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    BuildGoogleAPIClient();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup, the GPS check and the client build happen here, once per creation.
        SetLayoutView();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Null when GPS was off at creation and has not been turned on through the confirm dialog
        // since.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The client is only built once GPS is enabled
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Updates are removed before the disconnect, so the location callback stays silent
            // until onResume asks again.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            mGoogleApiClient.disconnect();
        }

        // Pauses the shared native ad on every pause, whether or not location is active.
        HelixTechnoCPPClass.helix_techno_app.PauseNativeAd();
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            // Reconnects after the disconnect done in onPause or onStop, and asks again for the
            // updates that onPause removed, as BuildGoogleAPIClient does.
            mGoogleApiClient.connect();
            if (HelixTechnoClass.isLocationGranted(StartActivity.this)) {
                fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
            }
        }
        // Runs on each resume, so the consent check and native ad load repeat each time the screen
        // comes back while online.
        AdLoadProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HelixTechnoCPPClass.helix_techno_app.DestroyNativeAd();
        // Updates requested before the client connected are not removed in onPause.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // The static reference is cleared only if it still points here, so a newer StartActivity
        // that set it in SetLayoutView keeps it.
        if (start_activity == this) {
            start_activity = null;
        }
    }

}
