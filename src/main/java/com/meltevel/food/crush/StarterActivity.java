/*
 * Splash gate that runs before StartActivity. It first asks for both location permissions: a
 * denial ends the process, and a grant moves on to the GPS check. If GPS is off, a non-cancelable
 * dialog and onActivityResult repeat until GPS is on or the user exits. SetView then picks the ad
 * or no-ad path from a FastSave flag. The no-ad path opens StartActivity after 3 seconds. The ad
 * path races a 15 second timeout, the interstitial's load or failure callbacks and the start
 * state, and homePending lets only one of them navigate.
 */
package com.meltevel.food.crush;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class StarterActivity extends Activity {

    private InterstitialAd interstitialAd;
    /**
     * Delays in seconds, multiplied by 1000 for postDelayed: 3 s before leaving without ads or
     * after a failed ad load, and 15 s as the limit for the ad path.
     */
    int noAdDelaySeconds = 3, adDelaySeconds = 15;
    /**
     * True only while the ad path still owes the move to StartActivity. It is set when the load
     * starts and cleared by each navigation helper, so the timeout and the failure task open the
     * next screen at most once between them.
     */
    boolean homePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Full Screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and full-screen flag come before super.onCreate and setContentView,
        // since requestWindowFeature must precede adding content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);

        // The field initializer sets this to true before onCreate runs, so this assignment is what
        // keeps onRestart from logging.
        restartLogEnabled = false;

        TedPermission.with(StarterActivity.this)
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");

                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        // Granted but GPS off: the dialog and onActivityResult repeat until GPS is
                        // on or the user exits.
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            NoGPSOnDialog();

                        } else {

                            SetView();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        ExitApp();
                    }
                })
                .check();

    }

    /**
     * Moves the task to the back and finishes, then ends the whole process.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Opens StartActivity but keeps this screen, so the interstitial can still be shown from it.
     */
    private void HomeScreenWithoutFinish() {
        homePending = false;
        Intent i = new Intent(this, StartActivity.class);
        startActivity(i);
    }

    private void LoadAdMobInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(HelixTechnoHelper.ad_mob_interstitial_ad_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        homePending = true;

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // StartActivity was already started in onAdLoaded, so closing the ad only removes
                // this screen.
                finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (homePending) {
                            // After a failed load, navigation waits as long as without ads,
                            // unless the 15 second timeout already did it.
                            HomeScreenWithFinish();
                        }
                    }
                }, 1000 * noAdDelaySeconds);
            }

            @Override
            public void onAdLoaded() {

                if (interstitialAd.isLoaded()) {

                    if (homePending) {

                        // Checks that the app process as a whole is in the foreground. If not,
                        // nothing happens here, and the 15 second timeout, finding homePending
                        // still true, opens StartActivity instead.
                        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                            HomeScreenWithoutFinish();

                            // StartActivity is always launched first. The ad is shown over it only
                            // if this activity is still started; otherwise this screen finishes
                            // here, as HomeScreenWithoutFinish cleared homePending for the timeout.
                            if (isStarted) {
                                homePending = false;
                                interstitialAd.show();
                            } else {
                                finish();
                            }

                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Opens StartActivity and closes this screen; used by both timeouts and the failure path.
     */
    private void HomeScreenWithFinish() {
        homePending = false;
        Intent i = new Intent(this, StartActivity.class);
        startActivity(i);
        finish();
    }

    private void SetView() {

        // The stored flag defaults to false, so a device where it was never saved takes the no-ad
        // path.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            WithAdsProcess();

        } else {

            WithoutAdsProcess();

        }
    }

    private void WithAdsProcess() {

        Handler h = new Handler();
        // The 15 s timeout starts before the load. For example, an ad loaded at 4 s navigates
        // then, and this task later finds homePending false and does nothing.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (homePending) {
                    HomeScreenWithFinish();
                }
            }
        }, 1000 * adDelaySeconds);

        LoadAdMobInterstitialAd();
    }

    private void WithoutAdsProcess() {

        Handler h = new Handler();
        // No flag check: on the no-ad path nothing else navigates, so StartActivity opens after
        // 3000 ms.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreenWithFinish();
            }
        }, 1000 * noAdDelaySeconds);
    }

    private void NoGPSOnDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only Enable or Exit closes it; after Enable, onActivityResult checks
        // GPS again.
        builder.setMessage("Your GPS seems to be disabled.\nIt is compulsory to enable location for access app feature. So please enable location.\nFor Some devices enable location High Accuracy.").
                setCancelable(false).
                setPositiveButton("Enable",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                Intent enableGpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Uses the same request code, 1, that onActivityResult matches.
                                startActivityForResult(enableGpsIntent, gpsRequestCode);
                            }
                        }).
                setNegativeButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                ExitApp();
                                dialog.cancel();
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == gpsRequestCode) {

            try {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // Still off shows the dialog again; on continues with SetView, as a grant with GPS
                // already on would.
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    NoGPSOnDialog();

                } else {

                    Log.e("Location:", "Resume after location on!");
                    SetView();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and ExitApp then ends the whole process.
        super.onBackPressed();
        ExitApp();
    }

    boolean restartLogEnabled = true;

    @Override
    protected void onRestart() {
        super.onRestart();

        if (restartLogEnabled) {
            Log.e("On Restart :: ", "Call OnRestart Method...");
        }
    }

    int gpsRequestCode = 1;

    /**
     * Tracks this activity between onStart and onStop, separate from the process-wide check in
     * onAdLoaded; it decides whether the interstitial is shown or this screen finishes.
     */
    boolean isStarted = false;

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        isStarted = false;
        super.onStop();
    }
}
