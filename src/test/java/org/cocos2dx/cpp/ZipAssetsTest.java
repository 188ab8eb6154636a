/*
 * Checks start-up with Config.USE_ZIP on. The first start must unpack every entry of encrypted.zip
 * from the cache directory into files there, keeping subfolders, set the mount-path system
 * property to that directory, and then finish initializing. A second start must leave files that
 * are already unpacked untouched.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ais.constants.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipAssetsTest {

    @After
    public void zipOff() {
        // USE_ZIP is static and would otherwise leak into later tests in the same JVM.
        Config.USE_ZIP = false;
    }

    @Test
    public void firstStartUnpacksEveryEntryThenInitializesAndASecondStartUnpacksNothing() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(cache, "encrypted.zip")))) {
            zip.putNextEntry(new ZipEntry("scene.txt"));
            zip.write("scene".getBytes());
            zip.putNextEntry(new ZipEntry("sounds/meow.txt"));
            zip.write("meow".getBytes());
        }
        Config.USE_ZIP = true;
        // Clearing both lets the test see start-up set them again: downloadFileFromURL marks
        // initialization as done, and the property marks the mount path.
        AppActivity.downloadFileFromURL = null;
        System.clearProperty("cocos2dcpp.getMountFilePath");

        TestSupport.start();
        // The first start is awaited with idleUntil. The second is checked right after start(), so
        // it must not wait on unpacking.
        TestSupport.idleUntil(() -> AppActivity.downloadFileFromURL != null);
        assertEquals(cache.toString(), System.getProperty("cocos2dcpp.getMountFilePath"));
        assertEquals("scene", Files.readString(new File(cache, "scene.txt").toPath()));
        File meow = new File(cache, "sounds/meow.txt");
        assertEquals("meow", Files.readString(meow.toPath()));

        // Changing the file shows whether the second start rewrites it; it must still read
        // "changed" afterwards.
        Files.writeString(meow.toPath(), "changed");
        AppActivity.downloadFileFromURL = null;
        System.clearProperty("cocos2dcpp.getMountFilePath");
        TestSupport.start();
        assertEquals(cache.toString(), System.getProperty("cocos2dcpp.getMountFilePath"));
        assertNotNull(AppActivity.downloadFileFromURL);
        assertEquals("changed", Files.readString(meow.toPath()));
    }
}
