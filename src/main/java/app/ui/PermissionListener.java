/*
 * Handles the result of a Dexter request for several permissions on behalf of MainActivity. When
 * any permission is permanently denied, the activity's settings dialog is shown; other outcomes
 * cause no action here.
 */
package app.ui;

import com.evmevik.funnycamera.MainActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PermissionListener implements MultiplePermissionsListener {
    public final MainActivity activity;

    public PermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        // A permanently denied permission can no longer be requested through the system prompt, so
        // only the settings route remains.
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
            MainActivity.showSettingsDialog(this.activity);
        }
    }

    @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continuing without showing a rationale lets Dexter go straight on to the request.
        permissionToken.continuePermissionRequest();
    }
}
