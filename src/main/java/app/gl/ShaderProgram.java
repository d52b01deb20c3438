/*
 * Builds a GL program from two GLSL sources, given as strings or read whole from raw resources,
 * and caches the locations of five fixed names. GL reports -1 for a name that the program lacks.
 * The position and texture-coordinate arrays are enabled in the constructor. identityMatrix is one
 * shared static array that is filled once when the class loads.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.InputStream;
import java.util.Scanner;

/**
 * A program built from two GLSL sources (from res/raw, or given), with the handles of its
 * attributes and uniforms: aPosition, aTextureCoord, uMVPMatrix, sTexture and uColor.
 */
public class ShaderProgram {
    /**
     * Shared by every user, so a write into it changes it for all of them.
     */
    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public int program;
    public int positionHandle;
    public int texCoordHandle;
    public int mvpHandle;
    public int textureHandle;
    public int colorHandle;
    /**
     * Not set by this class; TextureWrapper sets it after this constructor has run.
     */
    public int textureId;

    public ShaderProgram(Context context, int vertexRawId, int fragmentRawId) {
        // Both readRaw calls run before the delegated constructor, because arguments are evaluated
        // first.
        this(readRaw(context, vertexRawId), readRaw(context, fragmentRawId));
    }

    public ShaderProgram(String vertexSource, String fragmentSource) {
        program = GlUtil.createProgram(vertexSource, fragmentSource);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
        colorHandle = GLES20.glGetUniformLocation(program, "uColor");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
    }

    private static String readRaw(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of the input, so next() returns the whole resource
            // as one token; on an empty resource next() throws NoSuchElementException. Closing the
            // scanner also closes the stream.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
