/*
 * Draws a texture over the whole viewport with its own shaders: the sampled texel is multiplied by
 * uColor. QUAD goes into a direct buffer when the field initialisers run, and those run after the
 * super constructor has built the program. Each vertex takes five floats (20 bytes): position at
 * offset 0 and texture coordinates at offset 3.
 */
package app.gl;

import java.nio.FloatBuffer;

/**
 * A full-screen quad that draws a GL_TEXTURE_2D: four vertices for a triangle strip, five floats
 * a vertex (x, y, z, u, v).
 */
public class TextureWrapper extends ShaderProgram {
    static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = aTextureCoord;\n"
                    + "}\n";
    static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform vec4 uColor;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord) * uColor;\n"
                    + "}\n";
    /**
     * The order is bottom-left, bottom-right, top-left, top-right, so a four-vertex triangle strip
     * makes two triangles covering -1..1; uv (0, 0) sits at bottom-left.
     */
    static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f
    };

    public FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(QUAD);
    /**
     * White leaves the texel unchanged, because the fragment shader multiplies by this colour.
     */
    public float[] color = {1f, 1f, 1f, 1f};

    public TextureWrapper(int textureId) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        // Set here because the super constructor takes only shader sources.
        this.textureId = textureId;
    }
}
