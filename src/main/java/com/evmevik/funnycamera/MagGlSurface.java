/*
 * Shows a camera preview on a deformable mesh, lets touch gestures warp it, and draws the result
 * to the screen through an offscreen render target. handleTouch maps each event into normalized
 * -1..+1 coordinates and, depending on the mode, either calls applyDeformation on the scene or
 * writes new target positions into slots 2 and 3 of each vertex in scene.vertexData. onDrawFrame
 * moves every vertex toward its target with a damped velocity and draws the mesh into
 * renderTarget. It can also save that image once to MediaStore, and then draws the brush, its
 * guide line and the offscreen texture on screen. onSurfaceCreated builds scene, brush and
 * renderTarget, so both other methods depend on it having run first.
 */
package com.evmevik.funnycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.LerpUtil;
import app.media.gl.render.BaseGlSurface;
import app.gl.CameraWarpMesh;
import app.gl.GlUtil;
import app.gl.IcosahedronMesh;
import app.gl.RenderTarget;
import app.gl.ShaderProgram;
import app.gl.TextureWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface that shows the camera preview on a mesh and warps it by touch.
 */
public class MagGlSurface extends BaseGlSurface {

    /**
     * Touch indicator. offsetX/offsetY follow the gesture start or first finger, and endX/endY the
     * current or second finger. scale counts down each frame and gates drawing.
     */
    public IcosahedronMesh brush;
    /**
     * Null until onSurfaceCreated runs. Every frame and most touch paths dereference it.
     */
    public CameraWarpMesh scene;
    /**
     * Offscreen framebuffer that the mesh is drawn into. Its texture is then drawn to the screen,
     * and it is also the source for pixel capture.
     */
    public RenderTarget renderTarget;

    public MagGlSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In handleTouch, MODE_1 and MODE_2 take the same path (applyDeformation at the touch point).
     * MODE_3 drags vertices with a falloff, and MODE_4 twists the area between two fingers.
     */
    public enum DrawMode {
        MODE_1, MODE_2, MODE_3, MODE_4
    }

    public DrawMode mode = DrawMode.MODE_1;

    public float pressure = .001f;

    /**
     * Normalized coordinates with y pointing up. The previous values let ACTION_MOVE drop events
     * whose positions did not change.
     */
    public float touchX, touchY, prevTouchX, prevTouchY;
    /**
     * Normalized point where the current gesture began, used by the MODE_3 snap check.
     */
    public float anchorX, anchorY;
    /**
     * Refreshed only while two or more pointers are down; otherwise they keep their last values.
     */
    public float secondTouchX, secondTouchY, prevSecondTouchX, prevSecondTouchY;

    /**
     * One-shot flag: the next onDrawFrame clears it, reads the offscreen image into pixelBuffer
     * and saves it as a picture.
     */
    public boolean readPixelsRequested = false;
    public ByteBuffer pixelBuffer = null;
    /**
     * Copied from the scene in onSurfaceCreated and used there to size renderTarget.
     */
    public Camera.Size previewSize;

    /**
     * Updates the shared touch fields, then branches on action and mode. Every path returns true,
     * so all events are consumed.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {

        // Saved before the overwrite so the ACTION_MOVE check can compare old and new positions.
        prevTouchX = touchX;
        prevTouchY = touchY;

        // screen coordinates to normalized coordinate system (-1..+1)
        touchX = event.getX() / width * 2f - 1f;
        // Y is negated because screen y grows downward. With height 1000, event y 0 gives +1 and y
        // 1000 gives -1; with width 1000, x 250 gives -0.5.
        touchY = -(event.getY() / height * 2f - 1f);

        final int pointers = event.getPointerCount();

        // Pointer index 1 is read only when it exists.
        if (pointers > 1) {
            prevSecondTouchX = secondTouchX;
            prevSecondTouchY = secondTouchY;
            secondTouchX = event.getX(1) / width * 2f - 1f;
            secondTouchY = -(event.getY(1) / height * 2f - 1f);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchorX = touchX;
                anchorY = touchY;

                brush.endX = touchX;
                brush.offsetX = touchX;
                brush.endY = touchY;
                brush.offsetY = touchY;
                // A scale just below 1 makes onDrawFrame start drawing the brush at offset. The
                // first frame gives a size of .07 + .999 * .43 ≈ .5.
                brush.spinning = false;
                brush.scale = .999f;

                switch (mode) {
                    case MODE_1:
                    case MODE_2:
                        scene.applyDeformation(touchX, touchY, pressure);
                        break;
                    case MODE_3: {
                        CameraWarpMesh s = scene;

                        // Every MODE_3 move computes targets as gestureStartTargets plus an
                        // offset, so this call, made once per gesture, fixes the base the drag is
                        // measured from.
                        s.saveGestureStartTargets();

                        s.touchPoint[0] = touchX;
                        s.touchPoint[1] = touchY;
                        // The inverse of the transform the mesh is drawn with maps the touch into
                        // mesh space, where the vertex targets live.
                        Matrix.multiplyMV(s.transformedPoint, 0, s.matrices.inverseTransform, 0, s.touchPoint, 0);

                        s.dragStartX = s.transformedPoint[0];
                        s.dragStartY = s.transformedPoint[1];
                    }
                    break;
                    case MODE_4: {
                        secondTouchX = touchX;
                        secondTouchY = touchY;
                    }
                    break;
                }

                return true;

            case MotionEvent.ACTION_MOVE:

                // some events have constant position data
                if (touchX == prevTouchX && touchY == prevTouchY
                        && secondTouchX == prevSecondTouchX && secondTouchY == prevSecondTouchY) {
                    return true;
                }

                switch (mode) {
                    case MODE_1:
                    case MODE_2:
                        scene.applyDeformation(touchX, touchY, pressure);
                        break;
                    case MODE_3: {

                        // The guide line follows the finger. Within .15 of the anchor, its end
                        // collapses onto offset, which equals the anchor since ACTION_DOWN. For
                        // example, a finger .1 to the right gives .01 < .0225, so the line is
                        // snapped.
                        brush.endX = touchX;
                        brush.endY = touchY;
                        float a = touchX - anchorX;
                        float b = touchY - anchorY;
                        final float snapRadius = .15f;
                        if (a * a + b * b < snapRadius * snapRadius) {
                            brush.endX = brush.offsetX;
                            brush.endY = brush.offsetY;
                        }

                        {
                            CameraWarpMesh s = scene;

                            s.touchPoint[0] = touchX;
                            s.touchPoint[1] = touchY;
                            Matrix.multiplyMV(s.transformedPoint, 0, s.matrices.inverseTransform, 0, s.touchPoint, 0);

                            // a and b are reused: from here they hold the drag vector in mesh
                            // space rather than the screen delta.
                            a = s.transformedPoint[0] - s.dragStartX;
                            b = s.transformedPoint[1] - s.dragStartY;
                        }

                        float length = (float) Math.sqrt(a * a + b * b);
                        // The first .15 of drag length is ignored. A length of .4 gives a target
                        // of .25, so the vector is scaled by .625.
                        float targetLength = length - .15f;

                        // A touch within .02 of any screen edge cancels the drag, sending targets
                        // back to their gesture-start positions.
                        if(touchX > .98f || touchX < -.98f) {
                            targetLength = -1f;
                        }

                        if(touchY > .98f || touchY < -.98f) {
                            targetLength = -1f;
                        }

                        // A negative length covers both the dead zone and the edges, and keeps a
                        // length of 0 away from the division.
                        if (targetLength < 0f) {
                            a = b = 0f;
                        } else {
                            a *= targetLength / length;
                            b *= targetLength / length;
                        }

                        final float radiusSq = .07f;

                        float dx, dy, distSqMag;
                        int nt = 0, nv = 0;

                        // vertexData holds six floats per vertex and gestureStartTargets two. Only slots
                        // 2 and 3 are written here; onDrawFrame derives velocity from them and the
                        // current position in slots 0 and 1.
                        for (int i = 0; i < scene.vertexCount; ++i, nt += 2, nv += 6) {
                            dx = scene.dragStartX - scene.gestureStartTargets[nt + 0];
                            dy = scene.dragStartY - scene.gestureStartTargets[nt + 1];

                            // The weight is radiusSq / (d² + radiusSq). It is 1 at the drag start,
                            // .5 where d² = .07 (d ≈ .26), and about .065 at d = 1.
                            distSqMag = radiusSq / (dy * dy + dx * dx + radiusSq);

                            scene.vertexData[nv + 2] = scene.gestureStartTargets[nt + 0] + a * distSqMag;
                            scene.vertexData[nv + 3] = scene.gestureStartTargets[nt + 1] + b * distSqMag;
                        }
                    }
                    break;
                    case MODE_4: {

                        brush.offsetX = touchX;
                        brush.offsetY = touchY;

                        // With one finger, only the brush moves. break leaves the mode switch and
                        // the event still returns true.
                        if (pointers < 2) {
                            brush.endX = touchX;
                            brush.endY = touchY;
                            break;
                        }

                        // spinning makes onDrawFrame center the brush between the two fingers.
                        brush.spinning = true;

                        final float g = secondTouchX;
                        final float h = secondTouchY;
                        brush.endX = g;
                        brush.endY = h;

                        float x0;
                        float y0;
                        float x1;
                        float y1;

                        {
                            // Both fingers are mapped with the same inverse transform, so the
                            // angle and circle below are in vertex coordinates.
                            CameraWarpMesh s = scene;

                            s.touchPoint[0] = touchX;
                            s.touchPoint[1] = touchY;
                            Matrix.multiplyMV(s.transformedPoint, 0, s.matrices.inverseTransform, 0, s.touchPoint, 0);

                            x0 = s.transformedPoint[0];
                            y0 = s.transformedPoint[1];

                            s.touchPoint[0] = g;
                            s.touchPoint[1] = h;
                            Matrix.multiplyMV(s.transformedPoint, 0, s.matrices.inverseTransform, 0, s.touchPoint, 0);

                            x1 = s.transformedPoint[0];
                            y1 = s.transformedPoint[1];
                        }

                        // scene.twistStartAngle holds the finger angle taken at ACTION_POINTER_DOWN, so
                        // ange is the twist since the second finger landed. It is wrapped into
                        // -π..π so crossing the atan2 seam gives no jump of a full turn.
                        double ange = Math.atan2(x1 - x0, y1 - y0) - scene.twistStartAngle;
                        if (ange > Math.PI) {
                            ange -= 2f * (float) Math.PI;
                        } else if (ange < -Math.PI) {
                            ange += 2f * (float) Math.PI;
                        }

                        // The twist circle is centered between the fingers with a radius of half
                        // their spacing. Fingers at (0,0) and (.4,0) give center (.2,0) and cSq =
                        // .04.
                        float cx = .5f * (x0 + x1);
                        float cy = .5f * (y0 + y1);
                        float cSq = .25f * ((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));

                        float x, y, z, a, b;
                        int nt = 0, nv = 0;

                        for (int i = 0; i < scene.vertexCount; ++i, nt += 2, nv += 6) {
                            x = scene.gestureStartTargets[nt + 0];
                            y = scene.gestureStartTargets[nt + 1];

                            a = x - cx;
                            b = y - cy;

                            z = a * a + b * b;

                            // Rotation falls off linearly with squared distance: the full angle at
                            // the center, half at z = cSq/2, none at the rim. Vertices outside
                            // keep their start targets.
                            if (z <= cSq) {

                                double rota = ange * (1f - z / cSq);
                                double sin = Math.sin(rota);
                                double cos = Math.cos(rota);

                                // Rotates the offset (a, b) by rota and adds the center back. With
                                // rota = 0 this returns exactly (x, y).
                                scene.vertexData[nv + 2] = (float) (b * sin + a * cos) + cx;
                                scene.vertexData[nv + 3] = (float) (b * cos - a * sin) + cy;
                            } else {
                                scene.vertexData[nv + 2] = x;
                                scene.vertexData[nv + 3] = y;
                            }
                        }
                    }
                    break;
                }
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only MODE_4 reacts to a second finger. It fixes the base targets and the
                // starting finger angle that later moves subtract.
                if (mode == DrawMode.MODE_4) {
                    scene.saveGestureStartTargets();

                    float x0;
                    float y0;

                    float x1;
                    float y1;

                    CameraWarpMesh s = scene;

                    s.touchPoint[0] = touchX;
                    s.touchPoint[1] = touchY;
                    Matrix.multiplyMV(s.transformedPoint, 0, s.matrices.inverseTransform, 0, s.touchPoint, 0);

                    x0 = s.transformedPoint[0];
                    y0 = s.transformedPoint[1];

                    s.touchPoint[0] = secondTouchX;
                    s.touchPoint[1] = secondTouchY;
                    Matrix.multiplyMV(s.transformedPoint, 0, s.matrices.inverseTransform, 0, s.touchPoint, 0);

                    x1 = s.transformedPoint[0];
                    y1 = s.transformedPoint[1];

                    s.twistStartAngle = Math.atan2(x1 - x0, y1 - y0);
                }
                return true;

            case MotionEvent.ACTION_UP:
                break;

            default:
                // Cancel, pointer-up and other actions change nothing here, so scale is not set to
                // 1 for them.
                return true;
        }

        // Reached only from ACTION_UP. onDrawFrame draws the brush only while scale is below 1.
        brush.scale = 1f;

        return true;
    }

    /**
     * Runs the offscreen pass first (vertex update, mesh draw, optional capture), then the screen
     * pass (brush, guide line, offscreen texture).
     */
    @Override
    public void onDrawFrame(GL10 unused) {

        FrameTimer.tick();

        // draw to offscreen buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        {
            RenderTarget target = renderTarget;
            // The current viewport is stored so the screen pass can restore it after drawing to
            // the smaller target.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, target.viewport, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferId);
            GLES20.glViewport(0, 0, target.width, target.height);
            // The first clear hit the screen buffer; this one clears the offscreen buffer now
            // bound.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        // vertex data needs to be updated, buffer is rebuilt with each call
        {
            CameraWarpMesh s = scene;
            float[] projection = ShaderProgram.identityMatrix;

            int nt = 0, nv = 0;
            // Copies positions from slots 0 and 1 into x and y of each 5-float record (x, y, z, u,
            // v). This runs before the step below, so a frame draws the positions from before its
            // update.
            for (int i = 0; i < s.vertexCount; ++i, nt += 5, nv += 6) {
                s.interleavedVertices[nt + 0] = s.vertexData[nv + 0];
                s.interleavedVertices[nt + 1] = s.vertexData[nv + 1];
            }

            // advance vertices by their velocity and damp it
            nv = 0;
            // Position advances by the old velocity first. Velocity is then damped by .9 and
            // recomputed from the target, the position, .1 and the damped value.
            for (int i = 0; i < s.vertexCount; ++i, nv += 6) {
                s.vertexData[nv + 0] += s.vertexData[nv + 4];
                s.vertexData[nv + 1] += s.vertexData[nv + 5];

                s.vertexData[nv + 4] *= .9f;
                s.vertexData[nv + 5] *= .9f;

                s.vertexData[nv + 4] = LerpUtil.lerp(s.vertexData[nv + 2], s.vertexData[nv], .1f, s.vertexData[nv + 4]);
                s.vertexData[nv + 5] = LerpUtil.lerp(s.vertexData[nv + 3], s.vertexData[nv + 1], .1f, s.vertexData[nv + 5]);
            }

            // put leaves the buffer position at the end, so the pointer setup below resets it
            // before each attribute.
            s.vertexBuffer.position(0);
            s.vertexBuffer.put(s.interleavedVertices);

            // The camera frame is refreshed only when wireframe is off.
            if (!s.wireframeEnabled) {
                s.matrices.updateTexImage();
            }

            // draw camera mesh geometry
            {
                GLES20.glUseProgram(s.program);

                s.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(s.positionHandle, 3, GLES20.GL_FLOAT, false, 20, s.vertexBuffer);
                // The position is counted in floats: 3 skips x, y, z so the texture coordinates
                // start at u. The stride of 20 bytes equals 5 floats.
                s.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(s.texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, s.vertexBuffer);

                // The projection is the identity, so mvp equals matrices.transform.
                float[] mvp = new float[16];

                Matrix.multiplyMM(mvp, 0, projection, 0, s.matrices.transform, 0);

                GLES20.glUniformMatrix4fv(s.mvpHandle, 1, false, mvp, 0);

                // Camera frames use the external OES texture target. Unit 0 is active from
                // onSurfaceCreated and matches the sampler value 0.
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, s.textureId);
                GLES20.glUniform1i(s.textureHandle, 0);

                GLES20.glUniform4f(s.colorHandle, s.ambientColor[0], s.ambientColor[1], s.ambientColor[2], s.ambientColor[3]);

                // Unless wireframe is on, the mesh is filled as triangles; otherwise its edges are
                // drawn as lines.
                if (!s.wireframeEnabled) {
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, s.faceCount * 3, GLES20.GL_UNSIGNED_SHORT, s.indexBuffer);
                } else {
                    GLES20.glLineWidth(4f);
                    // faceCount * 2 indices make faceCount line segments from edgeBuffer.
                    GLES20.glDrawElements(GLES20.GL_LINES, s.faceCount * 2, GLES20.GL_UNSIGNED_SHORT, s.edgeBuffer);
                }
            }

            // grab screen pixels
            if (readPixelsRequested) {
                readPixelsRequested = false;
                // Four bytes per RGBA pixel, so 640x480 needs 1,228,800 bytes. allocate gives an
                // array-backed buffer, which makes array() below usable.
                pixelBuffer = ByteBuffer.allocate(renderTarget.width * renderTarget.height * 4);
                pixelBuffer.order(ByteOrder.nativeOrder());
                // framebuffer must be bound
                GLES20.glReadPixels(0, 0, renderTarget.width, renderTarget.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

                byte[] data = pixelBuffer.array();

                int[] pixels = new int[renderTarget.width * renderTarget.height];

                // GL rows start at the bottom, so flip vertically
                int offset = renderTarget.width * (renderTarget.height - 1), offset2 = 0;
                // Row i of GL data lands in bitmap row height-1-i. With height 2 and width 3, the
                // first GL row fills indices 3..5.
                for (int i = 0; i < renderTarget.height; ++i) {
                    for (int j = 0; j < renderTarget.width; ++j) {
                        // The alpha byte at offset2+3 is skipped and each pixel is made opaque,
                        // packed as the ARGB int that ARGB_8888 expects.
                        int r = data[offset2] & 0xff;
                        int g = data[offset2 + 1] & 0xff;
                        int b = data[offset2 + 2] & 0xff;
                        pixels[offset + j] = (0xff << 24) | (r << 16) | (g << 8) | b;
                        offset2 += 4;
                    }

                    // Moves the write position up one bitmap row while offset2 keeps advancing
                    // through the GL rows.
                    offset -= renderTarget.width;
                }

                Bitmap picture = Bitmap.createBitmap(pixels, renderTarget.width, renderTarget.height, Bitmap.Config.ARGB_8888);
                // Saves the picture with the app name as its title and no description.
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), picture, getContext().getString(R.string.app_name), null);
            }
        }

        // back to the screen framebuffer and its saved viewport
        {
            RenderTarget target = renderTarget;
            // Framebuffer 0 is the screen. The viewport comes from the values stored at the start
            // of the frame.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(target.viewport[0], target.viewport[1], target.viewport[2], target.viewport[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        // onscreen brush
        {
            // Down sets scale to .999 and it drops 1/13 per frame to 0. The brush shrinks from
            // about .5 to .07 over 13 frames, stays at .07 while held, and the 1 set on ACTION_UP
            // hides it.
            if (brush.scale < 1f) {

                float bx = brush.offsetX;
                float by = brush.offsetY;

                if (brush.spinning) {
                    bx = .5f * (bx + brush.endX);
                    by = .5f * (by + brush.endY);
                }

                // Column-major matrix with the translation (bx, by, -.1) in the last column.
                float[] mesh = {
                        1f, 0f, 0f, 0f,
                        0f, 1f, 0f, 0f,
                        0f, 0f, 1f, 0f,
                        bx, by, -.1f, 1f
                };

                // Spins about z by angleX degrees. At 9 degrees per frame, that is one turn every
                // 40 frames.
                Matrix.rotateM(mesh, 0, brush.angleX, 0f, 0f, 1f);

                final float o = .07f;
                final float scaleC = .43f;
                float ll = o + brush.scale * scaleC;
                Matrix.scaleM(mesh, 0, ll, ll, 1f);

                brush.color[0] = 1f;
                brush.color[1] = 1f;
                brush.color[2] = 1f;
                brush.color[3] = .15f;

                GLES20.glUseProgram(brush.program);

                brush.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(brush.positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, brush.vertexBuffer);

                GLES20.glUniformMatrix4fv(brush.mvpHandle, 1, false, mesh, 0);

                GLES20.glUniform4f(brush.colorHandle, brush.color[0], brush.color[1], brush.color[2], brush.color[3]);

                GLES20.glEnable(GLES20.GL_BLEND);
                // Additive blending: the white brush at alpha .15 lightens what lies beneath.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, brush.indexCount, GLES20.GL_UNSIGNED_SHORT, brush.indexBuffer);
                GLES20.glDisable(GLES20.GL_BLEND);

                brush.angleX += 9f;
                brush.angleX %= 360f;

                // From .999, 12 steps leave about .076 and the 13th goes negative, which is
                // clamped to 0.
                brush.scale -= 1f / 13f;
                if (brush.scale < 0f) {
                    brush.scale = 0f;
                }

                final float[] lv = IcosahedronMesh.lineVertices;

                // The static lineVertices array holds a two-point line from the brush offset to its
                // end point, drawn with the identity matrix, so these are normalized screen
                // coordinates.
                lv[0] = brush.offsetX;
                lv[1] = brush.offsetY;
                lv[2] = -.2f;
                lv[3] = brush.endX;
                lv[4] = brush.endY;
                lv[5] = -.2f;

                // position(0) after put lets the attribute pointer read the line from its first
                // float.
                IcosahedronMesh.lineBuffer.put(lv);
                IcosahedronMesh.lineBuffer.position(0);

                // The brush program is still in use, so its color uniform sets the line color.
                GLES20.glUniform4f(brush.colorHandle, 1f, .5f, .5f, .5f);

                GLES20.glVertexAttribPointer(brush.positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, IcosahedronMesh.lineBuffer);
                GLES20.glUniformMatrix4fv(brush.mvpHandle, 1, false, ShaderProgram.identityMatrix, 0);

                {
                    // The blend function set for the brush is still in effect for the line.
                    GLES20.glLineWidth(5f);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            }

            // draw offscreen texture
            TextureWrapper wrapper = renderTarget.textureWrapper;
            // The offscreen texture is drawn as a 4-vertex strip from the wrapper buffer with the
            // identity matrix.
            GLES20.glUseProgram(wrapper.program);

            wrapper.vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(wrapper.positionHandle, 3, GLES20.GL_FLOAT, false, 20, wrapper.vertexBuffer);
            wrapper.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(wrapper.texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, wrapper.vertexBuffer);

            GLES20.glUniformMatrix4fv(wrapper.mvpHandle, 1, false, ShaderProgram.identityMatrix, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, wrapper.textureId);
            GLES20.glUniform1i(wrapper.textureHandle, 0);

            GLES20.glUniform4f(wrapper.colorHandle, wrapper.color[0], wrapper.color[1], wrapper.color[2], wrapper.color[3]);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    /**
     * Sets fixed GL state and creates scene, brush and renderTarget, which handleTouch and
     * onDrawFrame dereference later.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // gray background
        GLES20.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
        GlUtil.checkGlError("glClearColor");

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GlUtil.checkGlError("glEnable GL_DEPTH_TEST");

        //Cull back-facing triangles
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GlUtil.checkGlError("glEnable GL_CULL_FACE");

        // Unit 0 stays active for the camera and offscreen textures, which are both bound and
        // sampled through it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("glActiveTexture GL_TEXTURE0");

        scene = new CameraWarpMesh(getContext(), 60, 60);
        brush = new IcosahedronMesh();

        // renderTarget gets the preview height as its first argument and the width as its second.
        previewSize = scene.matrices.previewSize;
        renderTarget = new RenderTarget(previewSize.height, previewSize.width);
    }
}
