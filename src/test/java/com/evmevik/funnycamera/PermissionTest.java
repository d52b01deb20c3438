/*
 * Tests what MainActivity does when permissions are refused through Dexter. Nothing is granted
 * here, so onCreate's check starts DexterActivity. refuse then replays the rest by hand: it builds
 * that activity from the started intent, lets it ask, throws away the system prompt, and delivers
 * a denial for each permission. Without a rationale the refusal counts as permanent and the
 * settings dialog appears; with one, no dialog is shown.
 */
package com.evmevik.funnycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives Dexter as Android would: its activity asks for the permissions and the user refuses.
 * Every test finishes the request it starts, since Dexter keeps it in a static field.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Same permissions as onCreate asks for; refuse compares only the count.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    MainActivity activity;

    @Before
    public void start() {
        // Not through GlThread, so neither permission is granted and Dexter must ask.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void permanentDenialShowsTheSettingsDialog() {
        // No rationale, so both refusals count as permanent.
        refuse(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_title), shadowOf(dialog).getTitle());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Shown again so that the positive button can be tested on the same dialog.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void denialWithARationaleGoesOnWithTheRequestAndShowsNothing() {
        for (String permission : PERMISSIONS) {
            // With a rationale set for both permissions, the refusal is not permanent.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        refuse(true);
        // No dialog was built during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Dexter's activity asks for the permissions, and the user refuses them all. */
    void refuse(boolean rationale) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The first activity the main activity started must be Dexter's.
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Idling lets Dexter make its permission request.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, asked.requestedPermissions.length);
        // Consumed so that the prompt is not left as the next started activity.
        shadowOf(dexter).getNextStartedActivity(); // the system's permission prompt
        // One denial per permission, matching PERMISSIONS' two entries.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Idling lets the listener's callbacks on the main looper run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
