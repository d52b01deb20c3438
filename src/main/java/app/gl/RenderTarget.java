/*
 * Creates an offscreen drawing target of the given size: an RGBA texture as color attachment 0 and
 * a 16-bit depth renderbuffer joined in one framebuffer. Every object is unbound again afterwards
 * and the texture is wrapped for use as a drawing source, so the constructor needs a current GL
 * context and changes no binding for later code.
 */
package app.gl;

import android.opengl.GLES20;

public class RenderTarget {
    public int[] colorTextureIds;
    public int depthBufferId;
    public int framebufferId;
    public int height;
    public int textureId;
    public TextureWrapper textureWrapper;
    /**
     * The screen's viewport, saved while drawing goes to this target.
     */
    public int[] viewport = new int[4];
    public int width;

    public RenderTarget(int width, int height) {
        this.colorTextureIds = new int[4];
        this.framebufferId = 0;
        this.width = width;
        this.height = height;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // Passing null allocates storage without uploading pixels, so contents stay undefined
        // until something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinding keeps later texture calls elsewhere from altering this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        int[] depthBuffers = new int[1];
        GLES20.glGenRenderbuffers(1, depthBuffers, 0);
        this.depthBufferId = depthBuffers[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.depthBufferId);
        // Depth storage must match the color texture's size for the framebuffer to be complete.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GlUtil.checkGlError("glRenderbufferStorage (深度Buffer)");
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        this.framebufferId = fbo[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.depthBufferId);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer leads only to the GL error check; construction continues
        // either way.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GlUtil.checkGlError("glCheckFramebufferStatus");
        }
        // Binding 0 sends drawing back to the default framebuffer until this target is bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        this.textureWrapper = new TextureWrapper(this.textureId);
    }
}
