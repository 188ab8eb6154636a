/*
 * Robolectric tests of video downloading against a local HTTP server. Names starting with "Story"
 * are served whole, names starting with "Cut" break off mid-response, and anything else gets 404.
 * AppActivity.LiveURL points at the server before the activity starts, and storage permission is
 * granted in advance. The download helper waits for each task to end, so requests run one after
 * another and can be counted.
 */
package org.cocos2dx.cpp;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.kingcellapps.mytalkingbabychoco.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Counts every request the server sees, to check against the downloads made.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private AppActivity activity;

    static byte[] video(String name) {
        // Repeats "video " plus the name 5000 times; for example, the 16 characters for Story1.mp4
        // give 80000 bytes.
        return ("video " + name).repeat(5000).getBytes();
    }

    @Before
    public void serveVideos() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when LiveURL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/videos/", exchange -> {
            requests.incrementAndGet();
            String name = exchange.getRequestURI().getPath().substring("/videos/".length());
            if (name.startsWith("Cut")) {
                // A length of 0 makes the server send a chunked body; throwing before the exchange
                // is closed cuts the stream short after the data.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(video(name));
                exchange.getResponseBody().flush();
                throw new IllegalStateException("the network drops");
            }
            byte[] body = name.startsWith("Story") ? video(name) : "not found".getBytes();
            exchange.sendResponseHeaders(name.startsWith("Story") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppActivity.LiveURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/videos/";
        activity = TestSupport.start().get();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static Dialog download(String name) throws Exception {
        Object task = AppActivity.downloadFileFromURL;
        AppActivity.downloadVideoFromURL(name);
        // Waits until AppActivity.downloadFileFromURL no longer holds the object seen before the
        // call, then checks that the progress dialog has closed.
        TestSupport.idleUntil(() -> AppActivity.downloadFileFromURL != task);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void notFoundOrDroppedCancelsThenVideosDownloadOneAfterTheOther() throws Exception {
        download("Missing.mp4");
        assertFalse(new File(activity.getFilesDir(), "Missing.mp4").exists());
        download("Cut1.mp4");
        // A transfer that was cut off must not count as an available video.
        assertFalse(AppActivity.checkVideosAvailable("Cut", ".mp4", 1));

        Dialog dialog = download("Story1.mp4");
        // The progress label reached 100% for a whole download.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_Progress)).getText().toString());
        download("Story2.mp4");
        for (String name : new String[]{"Story1.mp4", "Story2.mp4"}) {
            assertArrayEquals(video(name), Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()));
        }
        assertTrue(AppActivity.checkVideosAvailable("Story", ".mp4", 2));
        assertTrue(new File(activity.getFilesDir(), "Story2.mp4").delete());
        assertFalse(AppActivity.checkVideosAvailable("Story", ".mp4", 2));
        // There is one request for each of the four downloads, so none was retried.
        assertEquals(4, requests.get());
    }

    @Test
    public void withoutNetworkAToastAndNoRequest() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are removed, so no connection is reported.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(AppActivity.isInternetConnected());

        AppActivity.downloadVideoFromURL("Story1.mp4");
        // Gives any request time to appear before requests is checked for 0.
        TestSupport.idle(1000);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.get());

        AppActivity.showDialog();
        assertEquals("Please check your Internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
