/*
 * Stand-in for the maker's cross-promotion service client. It reaches no server: its images
 * stay as a caller gives them (empty unless given), and it shows them in a plain dialog.
 */
package com.gameimax.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class AISNewDialog2 {

    public static List<Bitmap> moreImagesList = new ArrayList<>();
    public static Bitmap frameBitmap;
    public static Bitmap mainAdBitmap;
    private static Activity activity;

    public static void setupDialog(Activity caller, String packageName, String store) {
        activity = caller;
    }

    public static boolean getMoreStatus() {
        return !moreImagesList.isEmpty();
    }

    public static boolean getMainStatus() {
        return mainAdBitmap != null;
    }

    public static void showMainAd() {
        show(mainAdBitmap);
    }

    public static void showMoreAd() {
        show(moreImagesList.get(0));
    }

    private static void show(Bitmap image) {
        ImageView view = new ImageView(activity);
        view.setImageBitmap(image);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }
}
