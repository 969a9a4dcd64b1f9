/*
 * Drives StarterActivity, the launcher screen, through its three outcomes. With the permission
 * granted and GPS on, it reaches the start screen after about three seconds. With GPS off, it
 * offers the location settings and goes on once GPS is back. With the permission denied, it exits
 * the process. Timing is checked by advancing Host.idle on either side of the 3000 ms mark.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher checks the location permission and GPS, then opens the start screen. */
public class LaunchTest extends AppTestCase {

    @Test
    public void grantedWithGpsOnOpensTheStartScreenAfterThreeSeconds() throws Exception {
        Activity splash = host.launch();
        assertTrue(splash instanceof StarterActivity);
        // Nothing is started at 2900 ms, and the start screen is started by 3100 ms, so the delay
        // lies between those two times.
        Host.idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.idle(200);
        follow(StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gpsOffOffersToEnableItInTheLocationSettings() throws Exception {
        Host.setGps(false);
        Activity splash = host.launch();
        // The GPS dialog is shown during the launch itself, so it is read right away with no wait.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button must open the location settings for a result, which the splash waits
        // on; the idle lets the click run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Back from the settings with GPS on, the app goes on to the start screen.
        Host.setGps(true);
        // GPS is already on when the result arrives; 3100 ms later the start screen must follow,
        // as after a normal launch.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        Host.idle(3100);
        follow(StartActivity.class);
    }

    @Test
    public void deniedPermissionExitsTheApp() throws Exception {
        Host.grantLocation(false);
        // Uses the package's launcher intent. setup then runs the whole create, start and resume
        // sequence, during which the permission check happens.
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        ActivityController<StarterActivity> splash = Robolectric.buildActivity(StarterActivity.class, launch);
        SecurityManager before = System.getSecurityManager();
        // This turns System.exit into a SecurityException carrying "exit " and the status, so the
        // test JVM keeps running. checkPermission is left empty so every other check passes,
        // including the one that puts the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        boolean exited = false;
        try {
            splash.setup();
        } catch (Throwable thrown) {
            // The exception may arrive wrapped, so the whole cause chain is searched. Only status
            // 0 counts, and |= keeps the flag set once it is found.
            for (Throwable cause = thrown; cause != null; cause = cause.getCause()) {
                exited |= "exit 0".equals(cause.getMessage());
            }
        } finally {
            // Restored in finally so that later tests do not run under this manager.
            System.setSecurityManager(before);
        }
        assertTrue("System.exit(0) was not called", exited);
        // The app must also have asked to kill its own process; ShadowProcess records the request
        // and does not kill anything.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(splash.get().isFinishing());
    }
}
