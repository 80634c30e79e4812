/*
 * Tests ImageLoader against a local HTTP server on a free port, with the loader's executor
 * replaced by a single thread so downloads run one at a time in submission order. One case checks
 * that a failed prefetch does not block a later display of the same URL; the other checks that a
 * view rebound to a cached URL keeps that image when an older download for the view finishes late.
 * Results are posted to the main looper, which settle drains.
 */
package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final ImageLoader loader = new ImageLoader();
    private final AtomicInteger flakyRequests = new AtomicInteger();
    /**
     * slowAsked tells the test the slow request has reached the server; slowRelease lets the
     * server answer it.
     */
    private final CountDownLatch slowAsked = new CountDownLatch(1), slowRelease = new CountDownLatch(1);
    private HttpServer server;

    /** Serves a small PNG; /flaky.png answers 404 the first time, /slow.png waits for slowRelease. */
    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 picks any free port; url reads the chosen one back from the server address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow.png")) {
                slowAsked.countDown();
                try {
                    slowRelease.await();
                } catch (InterruptedException ignored) {
                }
            }
            // getAndIncrement makes only the first request for the flaky path fail; every later
            // one gets the image.
            boolean fail = path.equals("/flaky.png") && flakyRequests.getAndIncrement() == 0;
            // Length -1 sends the 404 with no body; the 200 declares the PNG's exact length.
            exchange.sendResponseHeaders(fail ? 404 : 200, fail ? -1 : png.size());
            exchange.getResponseBody().write(fail ? new byte[0] : png.toByteArray());
            exchange.close();
        });
        server.start();
        // With one thread, settle's empty task completes only after every download queued before
        // it.
        loader.executor = Executors.newSingleThreadExecutor();
    }

    @After
    public void stopServer() {
        // Releasing the latch first lets a handler still waiting on it return before the server
        // stops.
        slowRelease.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Waits for the loader's queued downloads, then delivers their results. */
    private void settle() throws Exception {
        loader.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedPrefetchDoesNotStopALaterDisplay() throws Exception {
        loader.prefetch(url("/flaky.png"));
        settle();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(view, url("/flaky.png"));
        settle();
        assertNotNull(view.getDrawable());
    }

    @Test
    public void aRecycledViewKeepsItsCachedImageWhenAnOlderDownloadEnds() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A throwaway view loads cached.png first so the image is in memoryCache before the
        // recycled view asks for it.
        loader.displayImage(new ImageView(RuntimeEnvironment.getApplication()), url("/cached.png"));
        settle();
        loader.displayImage(view, url("/slow.png"));
        // Waiting until the server sees the slow request ensures that download is in flight before
        // the view is rebound.
        slowAsked.await();
        loader.displayImage(view, url("/cached.png"));
        slowRelease.countDown();
        settle();
        assertSame(loader.memoryCache.get(url("/cached.png")).drawable, view.getDrawable());
    }
}
