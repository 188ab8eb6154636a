/*
 * Requests the microphone or storage permission at run time and reports the answer to a listener.
 * A permission that is already granted is reported at once. Otherwise the listener is parked in a
 * table keyed by the request code, and the system request is made either directly or after the OK
 * of a rationale dialog. The activity's onRequestPermissionsResult then passes the result back
 * here, which takes the listener out and calls it.
 */
package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.SparseArray;

public final class PermissionUtils {

    public static final int RECORD_AUDIO = 5;
    public static final int WRITE_EXTERNAL_STORAGE = 9;

    public interface OnRequestedPermissionListener {
        void onPermissionResult(int code, boolean granted);
    }

    /**
     * Listeners waiting for an answer, keyed by request code; a second request with the same code
     * replaces the first listener.
     */
    private static final SparseArray<OnRequestedPermissionListener> waiting = new SparseArray<>();

    /** Asks for the permission that the code names; the listener hears the answer. */
    public static void requestPermission(final Activity activity, final int code, String rationale,
                                         OnRequestedPermissionListener listener) {
        // Every code other than RECORD_AUDIO, not just WRITE_EXTERNAL_STORAGE, asks for storage.
        final String permission = code == RECORD_AUDIO
                ? Manifest.permission.RECORD_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(code, true);
            return;
        }
        waiting.put(code, listener);
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(new String[]{permission}, code);
                        }
                    })
                    .show();
        } else {
            activity.requestPermissions(new String[]{permission}, code);
        }
    }

    /** The system's answer, handed on by the activity. */
    public static void onRequestPermissionsResult(int code, int[] grantResults) {
        OnRequestedPermissionListener listener = waiting.get(code);
        if (listener != null) {
            waiting.remove(code);
            // An empty grantResults, which the system sends when the request is cancelled, counts
            // as denied.
            listener.onPermissionResult(code,
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
