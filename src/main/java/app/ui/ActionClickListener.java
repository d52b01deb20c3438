/*
 * Resets the renderer scene's matrices whenever the view this listener is attached to is clicked;
 * MatrixHolder performs the reset.
 */
package app.ui;

import android.view.View;

import com.evmevik.funnycamera.MainActivity;

public class ActionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.renderer.scene.matrices.reset();
    }
}
