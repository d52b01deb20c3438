/*
 * On click, sets the renderer's draw mode, gives its pressure the sign that mode uses, and moves
 * the border highlight to the clicked button.
 */
package app.ui;

import android.view.View;

import com.evmevik.funnycamera.MagGlSurface;
import com.evmevik.funnycamera.MainActivity;
import com.evmevik.funnycamera.lib.ImageButtonPlus;

public class ModeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final MagGlSurface.DrawMode mode;

    public ModeClickListener(MainActivity activity, MagGlSurface.DrawMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MagGlSurface renderer = this.activity.renderer;
        renderer.mode = this.mode;
        // MODE_2 pulls: the same pressure as MODE_1's push, negated.
        float pressure = Math.abs(renderer.pressure);
        renderer.pressure = this.mode == MagGlSurface.DrawMode.MODE_2 ? -pressure : pressure;
        // Only the chosen button shows its border.
        for (ImageButtonPlus button : this.activity.modeButtons) {
            // Compared by identity with the clicked view; invalidate makes each button redraw with
            // its new border state.
            button.showBorder = button == view;
            button.invalidate();
        }
    }
}
