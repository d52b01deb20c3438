/*
 * Dialog button handler that only cancels its dialog; the activity passed to the constructor is
 * not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.evmevik.funnycamera.MainActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(MainActivity activity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
