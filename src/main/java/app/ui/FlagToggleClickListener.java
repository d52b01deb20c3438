/*
 * Switches the renderer scene's wireframe flag on each click of the attached view, so a second
 * click restores the previous mode.
 */
package app.ui;

import android.view.View;

import com.evmevik.funnycamera.MainActivity;

import app.gl.CameraWarpMesh;

public class FlagToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FlagToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CameraWarpMesh cameraWarpMesh = this.activity.renderer.scene;
        // XOR with true negates the flag.
        cameraWarpMesh.wireframeEnabled = true ^ cameraWarpMesh.wireframeEnabled;
    }
}
