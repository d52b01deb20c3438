/*
 * Robolectric tests for the grid, reset and picture buttons, with frames driven by hand through
 * GlThread. Two shadows record what Robolectric's GL would drop: glDrawElements adds its mode to
 * drawModes, and updateTexImage counts camera frames. Those are static fields shared by all tests,
 * so each check clears them just before the frames it measures.
 */
package com.evmevik.funnycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSurfaceTexture;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import app.gl.MatrixHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControlsTest.RecordingGLES20.class, ControlsTest.RecordingSurfaceTexture.class})
public class ControlsTest {
    /** The modes of the elements drawn, which Robolectric's GL would drop. */
    static final List<Integer> drawModes = new ArrayList<>();
    // Counts updateTexImage calls, that is camera frames taken into the texture.
    static int cameraFrames;

    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            drawModes.add(mode);
        }
    }

    @Implements(SurfaceTexture.class)
    public static class RecordingSurfaceTexture extends ShadowSurfaceTexture {
        @Implementation
        protected void updateTexImage() {
            cameraFrames++;
        }
    }

    MainActivity activity;
    MagGlSurface surface;

    @Before
    public void start() {
        activity = GlThread.start();
        surface = activity.renderer;
    }

    @Test
    public void gridButtonFreezesTheCameraAndDrawsLinesUntilClickedAgain() {
        // Before any click the camera mesh draws as triangles and takes one camera frame; after
        // one grid click it draws lines and takes none; a second click brings both back.
        int[] expectedModes = {GLES20.GL_TRIANGLES, GLES20.GL_LINES, GLES20.GL_TRIANGLES};
        int[] expectedFrames = {1, 0, 1};
        for (int i = 0; i < expectedModes.length; i++) {
            // Pass 0 measures the start state without a click.
            if (i > 0) {
                activity.findViewById(R.id.grid).performClick();
            }
            drawModes.clear();
            cameraFrames = 0;
            GlThread.frames(surface, 1);
            assertEquals("click " + i, List.of(expectedModes[i]), drawModes);
            assertEquals("click " + i, expectedFrames[i], cameraFrames);
        }
    }

    @Test
    public void resetButtonRestoresTheStartMatrices() {
        MatrixHolder matrices = surface.scene.matrices;
        // Clones are taken because reset writes into these same arrays.
        float[] start = matrices.transform.clone();
        float[] startInverse = matrices.inverseTransform.clone();
        // A 30° turn, with the inverse kept matched, moves both away from the start.
        Matrix.rotateM(matrices.transform, 0, 30f, 0f, 0f, 1f);
        Matrix.invertM(matrices.inverseTransform, 0, matrices.transform, 0);

        activity.findViewById(R.id.reset).performClick();
        // Zero tolerance holds because reset recomputes both with the same calls that set the
        // start values.
        assertArrayEquals(start, matrices.transform, 0f);
        assertArrayEquals(startInverse, matrices.inverseTransform, 0f);
    }

    @Test
    public void pictureButtonSavesOnePicturePerRequest() {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Without a request, two frames save nothing.
        GlThread.frames(surface, 2);
        assertEquals(0, resolver.getInsertStatements().size());

        // Where the shadow's first insert puts the picture's bytes.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The stream for id 1 gets the bytes that the shadow's first insert writes.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        activity.findViewById(R.id.picture).performClick();
        // Two frames after one click give exactly one insert.
        GlThread.frames(surface, 2);
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        byte[] jpeg = saved.toByteArray();
        // 0xff 0xd8 is the JPEG start-of-image marker.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8);
        // Nothing was deleted, so the inserted row stayed.
        assertTrue(resolver.getDeletedUris().isEmpty());
    }
}
