/*
 * Checks that Fresco, set up with a disk cache config, prefetches an image from a local
 * MockWebServer into the app's disk cache and can evict it again. The pipeline's callback only
 * reports that the prefetch finished. waitFor then polls until both a cache file on disk and the
 * pipeline's own disk check agree, first that the entry is present, then, after eviction, that it
 * is gone. Fresco is shut down after the test so that a later initialize starts fresh.
 */
package app.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePipelineTest {

    @After
    public void shutDown() {
        Fresco.shutDown();
    }

    /** Only images of a known format go to the disk cache. */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 2×2 RGB image encoded as PNG bytes by ImageIO.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Polls 100 times at 100 ms, about 10 s. It returns true once a file ending in ".cnt" is found
     * exactly when cached is true and isInDiskCacheSync gives the same answer, and false if that
     * never happens.
     */
    private static boolean waitFor(ImagePipeline pipeline, Uri uri, File dir, boolean cached) throws Exception {
        for (int i = 0; i < 100; i++) {
            boolean fileFound;
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                fileFound = files.anyMatch(f -> f.toString().endsWith(".cnt"));
            }
            if (fileFound == cached && pipeline.isInDiskCacheSync(uri) == cached) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void prefetchesIntoTheAppDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The disk cache may hold 314572800 bytes, which is 300 × 1024 × 1024.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(app).setMaxCacheSize(314572800L).build())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
        assertTrue(Fresco.hasBeenInitialized());

        MockWebServer server = new MockWebServer();
        // One response is queued, so the server answers a single request.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        server.start();
        try {
            Uri uri = Uri.parse(server.url("/img.png").toString());
            ImagePipeline pipeline = Fresco.getImagePipeline();
            // Nothing is cached before the prefetch.
            assertFalse(pipeline.isInDiskCacheSync(uri));
            CountDownLatch done = new CountDownLatch(1);
            // Stays true unless a result arrives; a failure only releases the latch.
            boolean[] failed = {true};
            pipeline.prefetchToDiskCache(ImageRequestBuilder.newBuilderWithSource(uri)
                    .setRequestPriority(Priority.LOW).build(), this).subscribe(new BaseDataSubscriber<Void>() {
                        @Override
                        protected void onNewResultImpl(DataSource<Void> source) {
                            failed[0] = false;
                            done.countDown();
                        }

                        @Override
                        protected void onFailureImpl(DataSource<Void> source) {
                            done.countDown();
                        }
                    }, CallerThreadExecutor.getInstance());
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(failed[0]);
            // The file is written, and evicted, after the calls return.
            File cacheDir = new File(app.getCacheDir(), "image_cache");
            assertTrue(pipeline.isInDiskCacheSync(uri));
            assertTrue(waitFor(pipeline, uri, cacheDir, true));
            // After eviction, waitFor must see both the file and the pipeline's entry gone.
            pipeline.evictFromDiskCache(uri);
            assertTrue(waitFor(pipeline, uri, cacheDir, false));
        } finally {
            // The server is shut down even when an assertion fails.
            server.shutdown();
        }
    }
}
