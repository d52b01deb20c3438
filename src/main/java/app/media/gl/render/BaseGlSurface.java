/*
 * Asks for an OpenGL ES 2 context and installs the view as its own renderer, so a subclass
 * supplies onSurfaceCreated and onDrawFrame. Every touch goes to the abstract handleTouch, and its
 * result decides whether the event is consumed. onSurfaceChanged keeps the new pixel size and
 * points the viewport at the whole surface.
 */
package app.media.gl.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView on OpenGL ES 2 that is its own renderer and hands its touch events to
 * handleTouch.
 */
public abstract class BaseGlSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * The surface's size in pixels, set when the surface changes.
     */
    public int width;
    /**
     * Set with width in onSurfaceChanged, on the GL thread.
     */
    public int height;

    public BaseGlSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, which starts the GL thread with this client version.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    public abstract boolean handleTouch(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }
}
