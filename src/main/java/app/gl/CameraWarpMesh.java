/*
 * Builds a grid of (columns + 1) x (rows + 1) vertices spanning clip space from -1 to 1, sampled
 * from an external OES texture, and lets touches displace per-vertex targets. The constructor
 * fills a fixed interleaved vertex array and the triangle and edge index buffers, then creates the
 * texture, so it must run with a GL context current. The editable state is vertexData:
 * applyDeformation shifts its target slots, saveGestureStartTargets snapshots them and
 * initGridPositions returns them to the grid.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.evmevik.funnycamera.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CameraWarpMesh extends ShaderProgram {
    public float[] ambientColor;
    public float dragStartY;
    public int columns;
    public FloatBuffer vertexBuffer;
    public int vertexCount;
    /**
     * Six floats per vertex: slots 0 and 1 are the point deformation measures distance from, slots
     * 2 and 3 the displaced target x and y.
     */
    public float[] vertexData;
    public int faceCount = 0;
    public short[] triangleIndices = null;
    public ShortBuffer indexBuffer = null;
    public short[] edgeIndices = null;
    public ShortBuffer edgeBuffer = null;
    public MatrixHolder matrices = null;
    public float dragStartX = 0.0f;
    public boolean wireframeEnabled = false;
    public double twistStartAngle = 0.0d;
    public float[] interleavedVertices = null;
    public float[] gestureStartTargets = null;
    public float[] touchPoint = {0.0f, 0.0f, 0.0f, 0.0f};
    public float[] transformedPoint = {0.0f, 0.0f, 0.0f, 0.0f};
    public boolean ready = false;
    public int rows;

    public CameraWarpMesh(Context context, int cols, int rows) {
        super(context, R.raw.o2d_vertex, R.raw.camera_fragment);
        GlStats.meshCount++;
        this.ambientColor = new float[]{0.7f, 0.7f, 0.7f, 1.0f};
        this.columns = cols;
        this.rows = rows;
        // Columns and rows must be at least 1, since float division by zero yields NaN positions
        // instead of throwing; 2 x 2 cells give 9 vertices, 8 triangles, 24 triangle indices and
        // 16 edge indices.
        this.vertexCount = (rows + 1) * (cols + 1);
        this.faceCount = (cols * rows) * 2;
        this.vertexData = new float[this.vertexCount * 6];
        initGridPositions();
        this.interleavedVertices = new float[this.vertexCount * 5];
        this.triangleIndices = new short[this.faceCount * 3];
        this.edgeIndices = new short[this.faceCount * 2];
        int idx = 0;
        for (int row = 0; row <= this.rows; row++) {
            int col = 0;
            while (col <= this.columns) {
                // Five floats per vertex: x runs from -1 at the left to 1 at the right, y from 1
                // at the top row to -1 at the bottom, while v grows from 0 at the top to 1.
                this.interleavedVertices[idx + 0] = ((col * 2.0f) / this.columns) + -1.0f;
                this.interleavedVertices[idx + 1] = 1.0f - ((row * 2.0f) / this.rows);
                this.interleavedVertices[idx + 2] = 0.0f;
                this.interleavedVertices[idx + 3] = (float) col / this.columns;
                this.interleavedVertices[idx + 4] = (float) row / this.rows;
                col++;
                idx += 5;
            }
        }
        int idx2 = 0;
        int triIdx = 0;
        for (int row2 = 0; row2 < this.rows; row2++) {
            for (int col2 = 0; col2 < this.columns; col2++) {
                // Vertices are numbered row by row; with 2 columns, cell (0,0) has current 0 and
                // below 3, giving triangles (0,3,1) and (1,3,4).
                int current = ((this.columns + 1) * row2) + col2;
                int below = this.columns + current + 1;
                this.triangleIndices[triIdx + 0] = (short) current;
                this.triangleIndices[triIdx + 1] = (short) below;
                this.triangleIndices[triIdx + 2] = (short) (current + 1);
                this.triangleIndices[triIdx + 3] = (short) (current + 1);
                this.triangleIndices[triIdx + 4] = (short) below;
                this.triangleIndices[triIdx + 5] = (short) (below + 1);
                triIdx += 6;
                // Two edges per cell from its top-left vertex, one down and one right; each vertex
                // number is narrowed to 16 bits.
                this.edgeIndices[idx2 + 0] = (short) current;
                this.edgeIndices[idx2 + 1] = (short) below;
                this.edgeIndices[idx2 + 2] = (short) current;
                this.edgeIndices[idx2 + 3] = (short) (current + 1);
                idx2 += 4;
            }
        }
        // OpenGL reads client data from direct buffers in native byte order, four bytes per float
        // and two per short index.
        ByteBuffer bb = ByteBuffer.allocateDirect(this.interleavedVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = bb.asFloatBuffer();
        this.vertexBuffer.put(this.interleavedVertices);
        ByteBuffer dlb = ByteBuffer.allocateDirect(this.triangleIndices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        this.indexBuffer = dlb.asShortBuffer();
        this.indexBuffer.put(this.triangleIndices);
        this.indexBuffer.position(0);
        ByteBuffer elb = ByteBuffer.allocateDirect(this.edgeIndices.length * 2);
        elb.order(ByteOrder.nativeOrder());
        this.edgeBuffer = elb.asShortBuffer();
        this.edgeBuffer.put(this.edgeIndices);
        this.edgeBuffer.position(0);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlUtil.checkGlError("glGenTextures");
        if (textures[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        int textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GlUtil.checkGlError("glBindTexture");
        // External OES textures accept only nearest or linear filtering and clamp-to-edge
        // wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameteri");
        this.textureId = textureId;
        this.matrices = new MatrixHolder(this.textureId);
        // Both triangle windings are drawn, so cells stay visible when displacement flips them.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }

    /**
     * Copies each target x and y into a fresh array, two floats per vertex, giving a snapshot that
     * later deformation leaves untouched.
     */
    public void saveGestureStartTargets() {
        this.gestureStartTargets = new float[this.vertexCount * 2];
        int targetIdx = 0;
        int vIdx = 0;
        for (int i = 0; i < this.vertexCount; i++) {
            this.gestureStartTargets[targetIdx + 0] = this.vertexData[vIdx + 2];
            this.gestureStartTargets[targetIdx + 1] = this.vertexData[vIdx + 3];
            targetIdx += 2;
            vIdx += 6;
        }
    }

    /**
     * Moves every target by -d * pressure / (|d|^2 + 0.05), where d runs from the vertex's
     * reference point to the transformed touch; positive pressure pushes targets away, negative
     * pulls them in, and changes accumulate across calls.
     */
    public void applyDeformation(float touchX, float touchY, float pressure) {
        this.touchPoint[0] = touchX;
        this.touchPoint[1] = touchY;
        Matrix.multiplyMV(this.transformedPoint, 0, this.matrices.inverseTransform, 0, this.touchPoint, 0);
        float tx = this.transformedPoint[0];
        float ty = this.transformedPoint[1];
        int vIdx = 0;
        for (int i = 0; i < this.vertexCount; i++) {
            float dx = tx - this.vertexData[0 + vIdx];
            float dy = ty - this.vertexData[1 + vIdx];
            // Example: d = (0.5, 0) with pressure 0.01 gives factor 0.01 / 0.30 = 0.033, moving
            // target x by -0.017; the 0.05 keeps the divisor positive on the reference point
            // itself.
            float factor = pressure / ((dx * dx) + (dy * dy) + 0.05f);
            int xIdx = 2 + vIdx;
            this.vertexData[xIdx] = this.vertexData[xIdx] + ((-dx) * factor);
            int yIdx = 3 + vIdx;
            this.vertexData[yIdx] = this.vertexData[yIdx] + ((-dy) * factor);
            vIdx += 6;
        }
    }

    /**
     * Uses the same position formula as the interleaved array; the constructor calls it once, and
     * later calls undo all accumulated displacement.
     */
    public void initGridPositions() {
        int vIdx = 0;
        for (int row = 0; row <= this.rows; row++) {
            for (int col = 0; col <= this.columns; col++) {
                this.vertexData[2 + vIdx] = ((col * 2.0f) / this.columns) + -1.0f;
                this.vertexData[3 + vIdx] = 1.0f - ((row * 2.0f) / this.rows);
                vIdx += 6;
            }
        }
    }
}
