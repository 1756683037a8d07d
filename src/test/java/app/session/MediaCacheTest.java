/*
 * Checks HttpProxyCacheServer against a MockWebServer origin that serves one 5000-byte body. The
 * first proxy URL for the source is a loopback address that streams the body through. After that
 * body has been read in full, the same source maps to a file URI of the cached copy, and the
 * origin has seen a single request.
 */
package app.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.danikula.videocache.HttpProxyCacheServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCacheTest {

    @Test
    public void servesVideoThroughLoopbackThenFromCachedFile() throws Exception {
        // Index i holds i cast to a byte, which wraps every 256 values (index 300 holds 44). A
        // truncated or reordered copy therefore fails the array comparison.
        byte[] video = new byte[5000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        MockWebServer origin = new MockWebServer();
        origin.enqueue(new MockResponse().setBody(new Buffer().write(video)));
        origin.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(app.getFilesDir(), "videos");
            // Cached files go under the app's files/videos directory, with at most four files
            // kept.
            HttpProxyCacheServer cache = new HttpProxyCacheServer.Builder(app)
                    .cacheDirectory(dir).maxCacheFilesCount(4).build();
            String source = origin.url("/exercise.mp4").toString();

            String proxyUrl = cache.getProxyUrl(source);
            assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));
            try (InputStream in = new URL(proxyUrl).openStream()) {
                // Reading the whole stream lets the proxy complete the cached file before the
                // second lookup.
                assertArrayEquals(video, in.readAllBytes());
            }

            // With the cache complete, a second lookup for the same source gives a file URI
            // instead of the loopback URL.
            Uri cached = Uri.parse(cache.getProxyUrl(source));
            assertEquals("file", cached.getScheme());
            assertArrayEquals(video, Files.readAllBytes(new File(cached.getPath()).toPath()));
            // A single origin request shows that the second read came from disk, not from the
            // network.
            assertEquals(1, origin.getRequestCount());
        } finally {
            // Runs even when an assertion fails, so the server's port is released.
            origin.shutdown();
        }
    }
}
