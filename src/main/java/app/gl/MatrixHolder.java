/*
 * Opens camera 0, reads its orientation and preview size, and sends its preview into a
 * SurfaceTexture built on the given GL texture, then sets the mesh transform to its start value.
 * The constructor keeps an order: the info is read before open, the preview texture is set before
 * startPreview, and reset comes last so that transform and inverse start as a matched pair. The
 * caller then runs updateTexImage once for each frame on the GL thread to take in the newest
 * image.
 */
package app.gl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;

import java.io.IOException;

/**
 * Opens the camera, streams its preview into a SurfaceTexture on the given texture, and holds the
 * matrices of the mesh that shows it.
 */
public class MatrixHolder {
    public Camera camera;
    public SurfaceTexture surfaceTexture;
    public Camera.Size previewSize;
    /**
     * The camera's clockwise angle; the start transform turns the preview back by it.
     */
    public int orientation;
    /**
     * The mesh's model matrix, and its inverse, which maps touches into the mesh.
     */
    public final float[] transform = new float[16];
    public final float[] inverseTransform = new float[16];

    public MatrixHolder(int textureId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Index 0 is also the camera opened below; GlThread registers its test camera at that
        // index, with orientation 90.
        Camera.getCameraInfo(0, info);
        orientation = info.orientation;
        camera = Camera.open(0);
        previewSize = camera.getParameters().getPreviewSize();
        surfaceTexture = new SurfaceTexture(textureId);
        try {
            // setPreviewTexture throws a checked IOException, which is rethrown unchecked so the
            // constructor needs no throws clause.
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
        reset();
    }

    /**
     * Takes the newest camera frame into the texture. Must run on the GL thread.
     */
    public void updateTexImage() {
        surfaceTexture.updateTexImage();
    }

    /**
     * Back to the start: the landscape preview turned upright, as the portrait target shows it.
     */
    public void reset() {
        // A rotation about z by minus the orientation; for 90 it maps (x, y) to (y, -x), so (-.4,
        // .6) shows at (.6, .4), as WarpTouchTest relies on.
        Matrix.setRotateM(transform, 0, -orientation, 0f, 0f, 1f);
        // Recomputed from transform every time, so the two always change together.
        Matrix.invertM(inverseTransform, 0, transform, 0);
    }
}
