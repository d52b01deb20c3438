/*
 * Small GL helpers: an error check that turns glGetError into an exception, direct float buffers,
 * and compile-plus-link of a shader pair. createProgram compiles each source through loadShader,
 * attaches both, then links, and checks for GL errors after each compile and after the link. Every
 * call here runs GLES20 functions, so it needs a current context on the calling thread.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    /**
     * Throws when GL reports an error after the operation named by op.
     */
    public static void checkGlError(String op) {
        // glGetError returns one pending error flag per call and clears it, so only one flag is
        // read here.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * A direct buffer in native order holding coords, at position 0.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Compiles both shaders and links them into a new program. Needs a current GL context.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        checkGlError("glLinkProgram");
        return program;
    }

    /**
     * Creates a shader of the given type, gives it the source, compiles it and returns its handle.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        checkGlError("glCompileShader");
        return shader;
    }
}
