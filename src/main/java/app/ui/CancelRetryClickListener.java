/*
 * Dialog button handler that cancels its dialog and then calls MainActivity.openSettings with the
 * activity it was built with.
 */
package app.ui;

import android.content.DialogInterface;

import com.evmevik.funnycamera.MainActivity;

public class CancelRetryClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CancelRetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        MainActivity.openSettings(this.activity);
    }
}
