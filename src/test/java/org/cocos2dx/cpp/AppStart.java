package org.cocos2dx.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: Android launches AppActivity and runs its start-up, the 3 s delayed part included; the app's log goes to standard output. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        TestSupport.start();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            TestSupport.idle(100);
        }
    }
}
