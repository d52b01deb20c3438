/*
 * Holds a flat 14-point shape, every z equal to 0 and coordinates within -1 to 1, split into 12
 * triangles and handed to GeometryBase at construction, plus per-instance placement fields and a
 * two-point line buffer shared by all instances.
 */
package app.gl;

import java.nio.FloatBuffer;

public class IcosahedronMesh extends GeometryBase {
    /**
     * Each three entries form one triangle; every index is below 14, the vertex count.
     */
    public static final short[] faceIndices = {0, 1, 2, 3, 4, 5, 6, 7, 3, 8, 9, 6, 10, 11, 8, 5, 12, 0, 2, 13, 10, 10, 8, 6, 2, 10, 6, 2, 6, 3, 2, 3, 5, 2, 5, 0};
    /**
     * Three floats per vertex, x, y and z.
     */
    public static final float[] vertexCoords = {0.31175f, -0.39092f, 0.0f, 0.90097f, -0.43388f, 0.0f, 0.5f, 0.0f, 0.0f, -0.45048f, -0.21694f, 0.0f, -0.62349f, -0.78183f, 0.0f, -0.11126f, -0.48746f, 0.0f, -0.45048f, 0.21694f, 0.0f, -1.0f, 0.0f, 0.0f, -0.11126f, 0.48746f, 0.0f, -0.62349f, 0.78183f, 0.0f, 0.31174f, 0.39092f, 0.0f, 0.22252f, 0.97493f, 0.0f, 0.22252f, -0.97493f, 0.0f, 0.90097f, 0.43388f, 0.0f};
    public static float[] lineVertices;
    /**
     * The two points of the brush's line, three floats each. The buffer is built once, when the
     * class loads.
     */
    public static FloatBuffer lineBuffer = GlUtil.createFloatBuffer(lineVertices = new float[]{0.0f, 0.0f, -1.0f, 0.0f, 0.0f, -1.0f});
    public float angleX;
    public float endX;
    public float endY;
    public float offsetX;
    public float offsetY;
    public boolean spinning = false;
    public float scale = 1.0f;

    public IcosahedronMesh() {
        super(vertexCoords, faceIndices);
    }
}
