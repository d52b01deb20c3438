/*
 * Touch tests on the warp mesh, run after 200 frames so the vertices sit on their targets. touch
 * builds MotionEvents from points given in -1..1 and sends them through the view; target reads a
 * vertex's target x and y from vertexData; onScreen applies the mesh transform to show where the
 * screen puts a mesh point. The tests cover push and pull, drag with its dead zone, a two-finger
 * twist, the brush, the mode buttons and the button image. The start transform maps mesh (x, y) to
 * screen (y, -x).
 */
package com.evmevik.funnycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.evmevik.funnycamera.lib.ImageButtonPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gl.CameraWarpMesh;

@RunWith(RobolectricTestRunner.class)
public class WarpTouchTest {
    // Grid vertices (60×60 cells) by column and row; the mesh's centre is (0, 0).
    static final int CENTRE = 30 * 61 + 30;
    /**
     * Index is row × 61 + column; column c lies at x = (c - 30) / 30, so column 33 gives .1.
     */
    static final int RIGHT_OF_CENTRE = 30 * 61 + 33; // (.1, 0)
    static final int FAR_RIGHT = 30 * 61 + 48; // (.6, 0)
    /**
     * Row 12 and column 18 give (-.4, .6); the start transform (x, y) → (y, -x) shows it at (.6,
     * .4).
     */
    static final int SHOWN_AT_6_4 = 12 * 61 + 18; // (-.4, .6), which the screen shows at (.6, .4)

    MainActivity activity;
    MagGlSurface surface;
    CameraWarpMesh mesh;

    @Before
    public void start() {
        activity = GlThread.start();
        surface = activity.renderer;
        mesh = surface.scene;
        // Let the vertices settle on the grid.
        GlThread.frames(surface, 200);
    }

    @Test
    public void pushAndPullMoveTargetsAwayFromAndTowardTheFinger() {
        // The finger lands just left of where the screen shows the vertex, so the vertex moves
        // straight right on the screen, or left for a pull.
        float[] grid = onScreen(target(SHOWN_AT_6_4));
        // The finger at (.5, .4) shares the vertex's screen y of .4, so the screen y of the move
        // is 0.
        touch(MotionEvent.ACTION_DOWN, .5f, .4f);
        touch(MotionEvent.ACTION_UP, .5f, .4f);
        float[] pushed = onScreen(target(SHOWN_AT_6_4));
        assertTrue(pushed[0] + " after a push from " + grid[0], pushed[0] > grid[0] + 1e-3f);
        assertEquals(grid[1], pushed[1], 1e-6f);

        // Targets go back to the grid so that the pull starts from the same place as the push.
        mesh.initGridPositions();
        // Through ModeClickListener this also makes the pressure negative.
        activity.findViewById(R.id.mode_2).performClick();
        // No ACTION_UP follows; the pull is checked right after the down.
        touch(MotionEvent.ACTION_DOWN, .5f, .4f);
        float[] pulled = onScreen(target(SHOWN_AT_6_4));
        assertTrue(pulled[0] + " after a pull from " + grid[0], pulled[0] < grid[0] - 1e-3f);
        assertEquals(grid[1], pulled[1], 1e-6f);
    }

    @Test
    public void dragShiftsTargetsTheWayTheFingerMovedLessTheDeadZone() {
        activity.findViewById(R.id.mode_3).performClick();
        // Per the test's name the dead zone is .15, so a move of .1 stays inside it.
        touch(MotionEvent.ACTION_DOWN, 0f, 0f);
        touch(MotionEvent.ACTION_MOVE, .1f, 0f);
        assertTarget(0f, 0f, CENTRE);
        touch(MotionEvent.ACTION_MOVE, .99f, 0f);
        assertTarget(0f, 0f, CENTRE);

        // Only this third move shifts the target, and it is measured from the down point at 0.
        touch(MotionEvent.ACTION_MOVE, .4f, 0f);
        // On the screen the centre's target moved right by .4 - .15.
        float[] moved = onScreen(target(CENTRE));
        assertEquals(.25f, moved[0], 1e-4f);
        assertEquals(0f, moved[1], 1e-4f);
    }

    @Test
    public void twistTurnsTargetsBetweenTwoFingersOnly() {
        activity.findViewById(R.id.mode_4).performClick();
        // The first finger goes down alone; the twist needs the second one.
        touch(MotionEvent.ACTION_DOWN, -.4f, 0f);
        // ACTION_POINTER_DOWN carries the index of the new pointer, here 1, above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -.4f, 0f, .4f, 0f);
        double turn = Math.toRadians(30);
        float cos = (float) Math.cos(turn) * .4f;
        float sin = (float) Math.sin(turn) * .4f;
        // Both fingers turn 30° about the origin and stay at radius .4.
        touch(MotionEvent.ACTION_MOVE, -cos, -sin, cos, sin);

        // (.1, 0) lies inside the circle of radius .4 and turns with the fingers, falling off
        // toward the edge; (.6, 0) lies outside and stays.
        double angle = turn * (1 - .01 / .16);
        float[] turned = onScreen(target(RIGHT_OF_CENTRE));
        float[] expected = onScreen(new float[]{.1f * (float) Math.cos(angle), .1f * (float) Math.sin(angle)});
        assertEquals(expected[0], turned[0], 1e-4f);
        assertEquals(expected[1], turned[1], 1e-4f);
        assertTarget(.6f, 0f, FAR_RIGHT);
    }

    @Test
    public void brushShowsWhileTheFingerIsDown() {
        // One finger at (.2, .3); no UP is sent until the brush checks are done.
        touch(MotionEvent.ACTION_DOWN, .2f, .3f);
        GlThread.frames(surface, 1);
        // After one frame the brush is already shrinking and sits under the finger.
        assertTrue(surface.brush.scale < 1f);
        assertEquals(.2f, surface.brush.offsetX, 1e-4f);
        assertEquals(.3f, surface.brush.offsetY, 1e-4f);
        // Twelve more frames bring the scale to exactly 0.
        GlThread.frames(surface, 12);
        assertEquals(0f, surface.brush.scale, 0f);

        touch(MotionEvent.ACTION_UP, .2f, .3f);
        // The scale goes back to 1 on the UP itself, without a frame.
        assertEquals(1f, surface.brush.scale, 0f);
    }

    @Test
    public void modeButtonsPickTheModeAndShowTheirBorder() {
        assertEquals(MagGlSurface.DrawMode.MODE_1, surface.mode);
        assertBorders(0);
        int[] ids = {R.id.mode_1, R.id.mode_2, R.id.mode_3, R.id.mode_4};
        // The clicks run from mode_4 down, so the first one already takes the border away from
        // button 0.
        for (int i = ids.length - 1; i >= 0; i--) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(MagGlSurface.DrawMode.values()[i], surface.mode);
            assertBorders(i);
        }
    }

    @Test
    public void buttonDrawsItsImageUnderTheBorder() {
        // An array, so the anonymous drawable can set it.
        boolean[] drawn = {false};
        ImageButtonPlus button = new ImageButtonPlus(activity);
        button.setImageDrawable(new ColorDrawable(Color.BLUE) {
            @Override
            public void draw(Canvas canvas) {
                drawn[0] = true;
            }
        });
        button.showBorder = true;
        // Layout gives the button a 40×40 size so that draw really paints.
        button.layout(0, 0, 40, 40);
        button.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(drawn[0]);
    }

    void assertBorders(int chosen) {
        for (int i = 0; i < activity.modeButtons.length; i++) {
            ImageButtonPlus button = activity.modeButtons[i];
            assertEquals("button " + i, i == chosen, button.showBorder);
        }
        // Mode clicks never give the grid button a border.
        assertFalse(((ImageButtonPlus) activity.findViewById(R.id.grid)).showBorder);
    }

    void assertTarget(float x, float y, int vertex) {
        assertEquals(x, target(vertex)[0], 1e-4f);
        assertEquals(y, target(vertex)[1], 1e-4f);
    }

    float[] target(int vertex) {
        return new float[]{mesh.vertexData[vertex * 6 + 2], mesh.vertexData[vertex * 6 + 3]};
    }

    /** A point of the mesh as the screen shows it. */
    float[] onScreen(float[] point) {
        float[] result = new float[4];
        // w = 0 applies only the rotation and scale of the transform, with no translation; the
        // screen x and y come back in result[0] and result[1].
        Matrix.multiplyMV(result, 0, mesh.matrices.transform, 0, new float[]{point[0], point[1], 0f, 0f}, 0);
        return result;
    }

    /** Sends a touch event with one pointer per (x, y) pair, given from -1 to +1 as handleTouch maps them. */
    void touch(int action, float... xy) {
        // One pointer per (x, y) pair; an odd last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // -1 maps to pixel 0 and +1 to the full width; y is flipped so that +1 is the top.
            // E.g. (.5, .4) lands at .75 × width and .3 × height.
            coords[i].x = (xy[2 * i] + 1f) / 2f * surface.width;
            coords[i].y = (1f - xy[2 * i + 1]) / 2f * surface.height;
        }
        // Down and event times are 0, pressure and size are 1, and there are no meta or button
        // states.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        // The event reaches handleTouch through onTouchEvent, which must report it as consumed.
        assertTrue(surface.dispatchTouchEvent(event));
        event.recycle();
    }
}
