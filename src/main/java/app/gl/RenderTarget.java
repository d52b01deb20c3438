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

    /**
     * Must run with a current GL context. It leaves texture, renderbuffer and framebuffer unbound,
     * so later drawing goes to the default framebuffer.
     */
    public RenderTarget(int width, int height) {
        this.colorTextureIds = new int[4];
        this.framebufferId = 0;
        this.width = width;
        this.height = height;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        GLES20.glBindTexture(3553, this.textureId);
        // GL_TEXTURE_2D, RGBA with unsigned bytes and no initial pixels. Nearest filtering and
        // clamp-to-edge follow.
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glBindTexture(3553, 0);
        int[] depthBuffers = new int[1];
        GLES20.glGenRenderbuffers(1, depthBuffers, 0);
        this.depthBufferId = depthBuffers[0];
        GLES20.glBindRenderbuffer(36161, this.depthBufferId);
        // 16-bit depth storage, sized to match the color texture.
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        GlUtil.checkGlError("glRenderbufferStorage (深度Buffer)");
        GLES20.glBindRenderbuffer(36161, 0);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        this.framebufferId = fbo[0];
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        // Attaches the texture as color attachment 0 and the renderbuffer as the depth attachment.
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.depthBufferId);
        int status = GLES20.glCheckFramebufferStatus(36160);
        // 36053 is GL_FRAMEBUFFER_COMPLETE.
        if (status != 36053) {
            GlUtil.checkGlError("glCheckFramebufferStatus");
        }
        GLES20.glBindFramebuffer(36160, 0);
        this.textureWrapper = new TextureWrapper(this.textureId);
    }
}
