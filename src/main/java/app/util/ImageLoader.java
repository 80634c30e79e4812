/*
 * Loads images into ImageViews through a 50-entry memory cache and a pool of 10 threads.
 * displayImage and prefetch record a pending target in imageViewUrls and download on the pool.
 * downloadImage posts each finished drawable to a Handler, whose handleMessage caches it and gives
 * it to one target waiting for that URL. imageViewUrls is guarded by its own lock, and the cache
 * is written only in handleMessage.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ImageLoader {

    /**
     * Replaces the process-wide default HttpsURLConnection socket factory each time an instance is
     * built. If TLS setup fails, the trace is printed and the previous default stays.
     */
    public ImageLoader() {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // no custom trust managers: server certificates are checked against the system store
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static ImageLoader instance;


    /**
     * Created lazily on the first call. The instance's no-argument Handler binds to the calling
     * thread's looper, so that first call must come from a looper thread, where messages are then
     * delivered.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private static final int DOWNLOAD_IMAGE = 3;

    public static class CachedImage {
        public String url;
        public Drawable drawable;

        public CachedImage(String url, Drawable drawable) {
            this.url = url;
            this.drawable = drawable;
        }
    }

    public static class ImageHandler extends Handler {
        /**
         * Held weakly, so a queued message does not keep the loader reachable.
         */
        public final WeakReference<ImageLoader> loaderRef;

        public ImageHandler(ImageLoader loader) {
            super();
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE: {
                    final ImageLoader loader = loaderRef.get();
                    final CachedImage cachedImage = (CachedImage) msg.obj;

                    // Locks the loader and then imageViewUrls for the cache write and the target
                    // lookup.
                    synchronized (loader) {

                        loader.memoryCache.put(cachedImage.url, cachedImage);
                        synchronized (loader.imageViewUrls) {
                            // Only the first target waiting on this URL is served. The break right
                            // after remove is required because the entry iterator cannot continue
                            // once the map has changed.
                            for (Map.Entry<Object, String> imageViewItem : loader.imageViewUrls.entrySet()) {
                                final Object key = imageViewItem.getKey();
                                if (imageViewItem.getValue().equals(cachedImage.url)) {
                                    // Prefetch entries are keyed by the URL string, so they are
                                    // removed without setting any image.
                                    if (key instanceof ImageView) {
                                        ((ImageView) key).setImageDrawable(cachedImage.drawable);
                                    }
                                    loader.imageViewUrls.remove(key);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public final Handler handler = new ImageHandler(this);
    public ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Access-ordered, so reads move an entry to the end. An insert that takes the size past 50
     * evicts the least recently used entry.
     */
    public final Map<String, CachedImage> memoryCache = new LinkedHashMap<String, CachedImage>(50, 0.75f, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, CachedImage> eldest) {
            return size() > 50;
        }
    };
    /**
     * Keys are ImageViews from displayImage or URL strings from prefetch; each value is the URL
     * that key is waiting for.
     */
    public final Map<Object, String> imageViewUrls = new HashMap<>();


    public void displayImage(final ImageView imageView, String url) {

        if (memoryCache.containsKey(url)) {
            // The view's pending entry for an older URL is dropped, so that download can't
            // overwrite this image.
            synchronized (imageViewUrls) {
                imageViewUrls.remove(imageView);
            }
            imageView.setImageDrawable(memoryCache.get(url).drawable);
            return;
        }

        synchronized (imageViewUrls) {
            // A pending prefetch for this URL is swapped for this view, so the running download
            // fills the view without a second request.
            if (imageViewUrls.containsKey(url)) {
                imageViewUrls.remove(url);
                imageViewUrls.put(imageView, url);
                return;
            }
        }

        // The view is registered on the pool thread just before its download starts, not at the
        // time of this call.
        Runnable sendImage = new Runnable() {
            @Override
            public void run() {
                synchronized (imageViewUrls) {
                    imageViewUrls.put(imageView, url);
                }
                downloadImage(1, url);
            }
        };

        executor.submit(sendImage);
    }

    public void prefetch(final String url) {

        // URLs already in the cache are not fetched again.
        if (memoryCache.containsKey(url)) {
            return;
        }

        Runnable loadImage = new Runnable() {
            @Override
            public void run() {
                synchronized (imageViewUrls) {
                    imageViewUrls.put(url, url);
                }
                downloadImage(1, url);
            }
        };

        executor.submit(loadImage);
    }

    // type 1 loads the image from a URL, type 2 decodes it from Base64 data
    @SuppressWarnings("SameParameterValue")
    public void downloadImage(int type, String url) {
        CachedImage cachedImage;

        switch (type) {
            case 1:
                HttpURLConnection urlConnection = null;
                Drawable drawable = null;

                try {
                    final URL mediaLocation = new URL(url);
                    urlConnection = (HttpURLConnection) mediaLocation.openConnection();
                    // Only an HTTP 200 response with a stream yields a drawable; any other code
                    // leaves it null.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        final InputStream mediaStream = urlConnection.getInputStream();
                        if (mediaStream != null) {
                            drawable = Drawable.createFromStream(mediaStream, null);
                        }
                    }
                } catch (Exception e) {
                    Log.e("AdsFamily", "URLCONNECTIONERROR", e);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // On a non-200 response or any error nothing is posted. A waiting prefetch entry is
                // dropped, so a later display of this URL starts a new request; views' entries stay.
                if (drawable == null) {
                    synchronized (imageViewUrls) {
                        imageViewUrls.remove(url);
                    }
                    return;
                }

                cachedImage = new CachedImage(url, drawable);
                break;


            case 2:
                // The encoded data itself becomes the cache key.
                byte[] bytes = Base64.decode(url, Base64.DEFAULT);

                Bitmap imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                cachedImage = new CachedImage(url, new BitmapDrawable(imageBitmap));

                break;

            // Unknown types post nothing.
            default:
                return;
        }

        // Posting moves the cache update and the view change onto the handler's thread.
        handler.obtainMessage(DOWNLOAD_IMAGE, cachedImage).sendToTarget();
    }

}
