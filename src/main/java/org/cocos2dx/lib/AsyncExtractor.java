/*
 * Unpacks each unencrypted entry of a zip archive into a folder with zip4j on a background thread,
 * then calls the OnCompleted listener on the UI thread. The listener must be set before the task
 * finishes, or it is not called.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/** Unpacks a zip archive into a folder in the background, then tells the listener on the UI thread. */
public class AsyncExtractor extends AsyncTask<Void, Void, Void> {

    public interface OnCompleted {
        void onComplete();
    }

    private final String zipPath;
    private final String destFolder;
    private OnCompleted listener;

    public AsyncExtractor(String zipPath, String destFolder, Context context) {
        this.zipPath = zipPath;
        this.destFolder = destFolder;
    }

    public void setOnCompletedListner(OnCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            // A ZipException stops the remaining entries, since the loop sits inside the try.
            for (Object header : zipFile.getFileHeaders()) {
                FileHeader fileHeader = (FileHeader) header;
                // the project holds no password: entries that the archive encrypts stay packed
                if (fileHeader.isEncrypted()) {
                    Log.e("AsyncExtractor", "encrypted entry left packed: " + fileHeader.getFileName());
                } else {
                    zipFile.extractFile(fileHeader, destFolder);
                }
            }
        } catch (ZipException e) {
            Log.e("AsyncExtractor", "cannot unpack " + zipPath, e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs after a failed or partial unpack too, so completion does not mean every file
        // exists.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
