/*
 * Holds one global counter of the CameraWarpMesh objects that have been built.
 */
package app.gl;

public class GlStats {
    /**
     * How many CameraWarpMesh objects have been built.
     */
    public static int meshCount = 0;
}
