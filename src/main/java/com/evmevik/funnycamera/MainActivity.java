/*
 * Sets up the screen: it finds the GL surface, wires the four mode buttons and the grid, reset and
 * picture buttons to their listeners, and asks Dexter for camera and storage permissions; the
 * answers go to PermissionListener. onResume and onPause are passed on to the surface, which
 * GLSurfaceView needs in order to start and stop its GL thread. The two static helpers serve the
 * path where permissions are refused for good: a dialog that can lead to the app's settings page.
 */
package com.evmevik.funnycamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.evmevik.funnycamera.lib.ImageButtonPlus;
import com.karumi.dexter.Dexter;

import app.ui.ActionClickListener;
import app.ui.CancelClickListener;
import app.ui.CancelRetryClickListener;
import app.ui.FlagToggleClickListener;
import app.ui.ModeClickListener;
import app.ui.PermissionListener;

public class MainActivity extends Activity {
    public MagGlSurface renderer;
    /**
     * One button a draw mode, in the order of MagGlSurface.DrawMode.
     */
    public ImageButtonPlus[] modeButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The GL surface declared in the layout; the listeners below reach it through this field.
        renderer = findViewById(R.id.renderer);

        // The array order pairs button i with DrawMode.values()[i], so DrawMode needs at least
        // four constants or the loop below goes out of range.
        modeButtons = new ImageButtonPlus[]{findViewById(R.id.mode_1), findViewById(R.id.mode_2),
                findViewById(R.id.mode_3), findViewById(R.id.mode_4)};
        MagGlSurface.DrawMode[] modes = MagGlSurface.DrawMode.values();
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setOnClickListener(new ModeClickListener(this, modes[i]));
            // Only the button of the renderer's current mode starts with a border; the tests see
            // MODE_1's.
            modeButtons[i].showBorder = modes[i] == renderer.mode;
        }
        findViewById(R.id.grid).setOnClickListener(new FlagToggleClickListener(this));
        findViewById(R.id.reset).setOnClickListener(new ActionClickListener(this));
        // Only raises a flag that the renderer reads; ControlsTest shows one saved picture per
        // click, within the next two frames.
        findViewById(R.id.picture).setOnClickListener(view -> renderer.readPixelsRequested = true);

        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener(this))
                .check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        renderer.onResume();
    }

    @Override
    protected void onPause() {
        // The surface pauses before the activity does.
        renderer.onPause();
        super.onPause();
    }

    /**
     * Opens this app's page in the system settings, where refused permissions can be granted.
     */
    public static void openSettings(MainActivity activity) {
        // Uri.fromParts gives "package:<name>", the form the details-settings screen takes.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Tells that the permissions were refused for good and offers the way to the settings.
     */
    public static void showSettingsDialog(MainActivity activity) {
        // PermissionTest shows that the positive button starts the settings screen and that the
        // negative one only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.go_to_settings, new CancelRetryClickListener(activity))
                .setNegativeButton(R.string.cancel, new CancelClickListener(activity))
                .show();
    }
}
