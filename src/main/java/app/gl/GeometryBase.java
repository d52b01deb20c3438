/*
 * Packs a solid-colour shape into direct, native-order buffers (three floats a vertex, short
 * indices) and builds the flat-colour program that draws it. The constructor does all the work, so
 * it needs a current GL context on the calling thread, because createProgram compiles shaders. A
 * draw call then binds the public fields left behind: program, the two buffers, indexCount and the
 * three handles.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A shape of three floats a vertex and triangle indices, drawn in one solid colour.
 */
public class GeometryBase {
    static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "}\n";
    static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform vec4 uColor;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = uColor;\n"
                    + "}\n";

    public int program;
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    public int indexCount;
    public int positionHandle;
    public int mvpHandle;
    public int colorHandle;
    /**
     * RGBA, opaque white by default; it reaches the shader through colorHandle.
     */
    public float[] color = {1f, 1f, 1f, 1f};

    public GeometryBase(float[] coords, short[] indices) {
        vertexBuffer = GlUtil.createFloatBuffer(coords);
        // Two bytes per short index; native order is the byte order GL reads client buffers in.
        ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
        bb.order(ByteOrder.nativeOrder());
        indexBuffer = bb.asShortBuffer();
        indexBuffer.put(indices);
        // Rewinds so the next reader starts at the first index and not after the last one written.
        indexBuffer.position(0);
        indexCount = indices.length;

        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        colorHandle = GLES20.glGetUniformLocation(program, "uColor");
        // Vertex attribute arrays are enabled as GL state, not per program, so this enables the
        // position slot once, at construction.
        GLES20.glEnableVertexAttribArray(positionHandle);
    }
}
