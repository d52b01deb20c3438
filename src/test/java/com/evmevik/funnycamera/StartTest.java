/*
 * Starts the app through GlThread and checks the startup state: all seven buttons are
 * ImageButtonPlus, the mesh and brush exist, the grid has 61×61 vertices, the render target is the
 * preview turned to portrait, and the surface has a size. It then checks that five frames bring a
 * corner vertex at least 10% closer to its grid place.
 */
package com.evmevik.funnycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evmevik.funnycamera.lib.ImageButtonPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gl.CameraWarpMesh;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsAndDrawsTheCameraMesh() {
        MainActivity activity = GlThread.start();
        MagGlSurface surface = activity.renderer;
        assertNotNull(surface);
        for (int id : new int[]{R.id.mode_1, R.id.mode_2, R.id.mode_3, R.id.mode_4, R.id.grid, R.id.reset, R.id.picture}) {
            assertTrue(activity.findViewById(id) instanceof ImageButtonPlus);
        }

        CameraWarpMesh mesh = surface.scene;
        assertNotNull(mesh);
        assertNotNull(surface.brush);
        // 60×60 cells need 61 vertices a side.
        assertEquals(61 * 61, mesh.vertexCount);
        // The 640×480 preview, turned to portrait.
        assertEquals(480, surface.renderTarget.width);
        assertEquals(640, surface.renderTarget.height);
        assertTrue(surface.width > 0 && surface.height > 0);

        // Vertices start at the centre and move out toward their place on the grid.
        int corner = 0;
        float before = distanceToGrid(mesh, corner);
        GlThread.frames(surface, 5);
        float after = distanceToGrid(mesh, corner);
        // A ratio of .9 means the distance must shrink by more than a tenth over five frames.
        assertTrue(before + " -> " + after, after < before * .9f);
    }

    /**
     * Each vertex takes six floats: its current x and y at offsets 0 and 1, and its grid target at
     * offsets 2 and 3. Vertex 5 starts at float 30.
     */
    static float distanceToGrid(CameraWarpMesh mesh, int vertex) {
        float dx = mesh.vertexData[vertex * 6 + 2] - mesh.vertexData[vertex * 6];
        float dy = mesh.vertexData[vertex * 6 + 3] - mesh.vertexData[vertex * 6 + 1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
