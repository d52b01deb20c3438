/*
 * start grants the permissions and registers a back camera at index 0 turned 90°, builds
 * MainActivity, then calls onSurfaceCreated and onSurfaceChanged itself. frames calls onDrawFrame
 * on the test thread as often as asked. Tests call start first, then frames for each step they
 * need.
 */
package com.evmevik.funnycamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts MainActivity as Android would, with its permissions granted and a back camera turned
 * 90°, then does the GL thread's part: Robolectric's GL thread never gets a surface.
 */
class GlThread {
    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions already granted, Dexter needs to show no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registered before the activity is set up, so the camera opened at index 0 reports
        // orientation 90.
        ShadowCamera.addCameraInfo(0, info);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MagGlSurface surface = activity.renderer;
        // The GL10 argument goes unused by the renderer, so null is passed.
        surface.onSurfaceCreated(null, null);
        // Uses the size the view got when the activity was laid out.
        surface.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        return activity;
    }

    static void frames(MagGlSurface surface, int count) {
        for (int i = 0; i < count; i++) {
            surface.onDrawFrame(null);
        }
    }
}
