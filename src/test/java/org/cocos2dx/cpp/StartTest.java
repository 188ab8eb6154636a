/*
 * Checks, under Robolectric, that launching AppActivity through its whole lifecycle fills the
 * static fields that other code reads, and that the ad banner shows at the bottom only after the
 * main looper has run past the start-up delay.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ais.constants.Constants;
import com.kingcellapps.mytalkingbabychoco.R;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxActivityOld;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRunsInitializeAndPutsUpTheBannerThreeSecondsLater() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(activity, Cocos2dxActivity.me);
        assertEquals(Constants.STORE, Cocos2dxActivityOld.myStore);
        assertEquals(Gravity.TOP, AISActivity.vGravity);
        assertEquals(Gravity.RIGHT, AISActivity.hGravity);
        assertNotNull(AppActivity.downloadFileFromURL);
        assertEquals(activity.getFilesDir() + "/test.wav", AppActivity.editSourceFile);
        // isBoxLoaded must still be false here and true at the end, so it changes only once the
        // delayed work runs.
        assertFalse(activity.isBoxLoaded);

        // 3100 ms of looper time carries the clock just past the three-second delay, with 100 ms
        // of margin for tasks posted right at that mark.
        TestSupport.idle(3100);
        View banner = TestSupport.adView(activity, "Ad " + activity.getString(R.string.admob_id));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The mask keeps only the vertical part of the gravity, so the check holds whatever
        // horizontal gravity the banner also has.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertTrue(activity.isBoxLoaded);
    }
}
