/*
 * Downloads image files from an AWS bucket to a local path on a fixed pool of five threads,
 * merging concurrent requests for the same image. getBitmap returns the file straight away if it
 * already exists on disk. Otherwise it registers the caller's listener under a key built from the
 * image type and the MD5 of the uri, and only the first registration for that key starts a
 * download. When the download finishes or fails, each listener in that key's list is notified
 * under the shared lock and the entry is removed, so a later request for the key starts afresh.
 */
package com.melsatra.loadImage;

import android.util.Log;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoadHelper {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static LoadHelper       IMAGE_lOADER;
    private final Executor         pool = Executors.newFixedThreadPool(5);
    /**
     * Maps a cache key to the listeners waiting on it; while a key is present, a download for it
     * is in flight.
     */
    private final Map<String, List<LoaderProgess>> loader = new HashMap<String, List<LoaderProgess>>();
    /**
     * Monitor held around every read and change of loader.
     */
    private final Object           lock = 1;

    public static final String FOLDER_THUMB = "thumb";
    public static final String FOLDER_IMAGE = "image";

    public static LoadHelper getInstance() {
        if (IMAGE_lOADER == null){
            IMAGE_lOADER = new LoadHelper();
        }
        return IMAGE_lOADER;

    }

    public interface LoaderProgess {
        public void onStrat(String key);

        public void onProgess(String key, int bytesTransferred);

        public void onLoaderError(String key, String error);

        public void onLoaderDone(String key, File bitmap);
    }

    public static String getCacheKey(String md5, String imageType) {
        // For example, imageType "thumb" and md5 "ab12" give "thumbab12"; a null imageType becomes
        // the prefix "null" through String.valueOf.
        return new StringBuilder(String.valueOf(imageType)).append(md5).toString();
    }

    private void loaderImage(final String path, final AmazonClientManager clientManager, final String bucket,
                             final String objectKey, final LoaderProgess loaderProgess, final String uri, final String imageType){
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Built the same way as in getBitmap, so the notifications reach the listeners
                // registered there.
                final String key = getCacheKey(ImageUtil.md5(uri), imageType);
                try {
                    File f = new File(path);
                    boolean suc = NVBusinessUtilA.downloadAWSFile(clientManager, bucket, objectKey, f);
                    // Success needs both the true result and a file present at path; anything else
                    // is reported as "download failed".
                    if (suc && f != null && f.exists()) {
                        onLoaderDone(key, f);
                    } else {
                        onLoaderError(key, "download failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message passed to listeners may be null.
                    onLoaderError(key, e.getMessage());
                }
            }
        });
    }

    private void onLoaderError(String key, String error){
        synchronized (lock) {
            List<LoaderProgess> ls = loader.get(key);
            if (ls != null) {
                for (LoaderProgess l : ls) {
                    l.onLoaderError(key, error);
                }
            }
            // Removed after notifying, so the next getBitmap for this key counts as first and
            // downloads again.
            loader.remove(key);
        }
    }

    private void onLoaderDone(String key, File bitmap){
        synchronized (lock) {
            List<LoaderProgess> ls = loader.get(key);
            Log.v("ImageLoader", "s:" + (ls != null ? ls.size() : 0) + "url load done:" + key);
            if (ls != null) {
                for (LoaderProgess l : ls) {
                    l.onLoaderDone(key, bitmap);
                }
            }
            loader.remove(key);
        }
    }

    public File getBitmap(final String uri, final String path, final AmazonClientManager clientManager, final String bucket,
                          final String objectKey, final LoaderProgess loaderProgess, final String imageType) {
        // An empty or null path returns null without registering the listener or downloading.
        if (path == null || path.length() == 0) {
            return null;
        }
        String key = getCacheKey(ImageUtil.md5(uri), imageType);

        // An existing file short-circuits, and the listener is not called at all.
        File f = getLocalFile(path);
        if (f != null) {
            return f;
        }
        // Only the first listener for a key starts the download; later ones just wait for it
        boolean isLoading = addListener(key, loaderProgess);
        if (!isLoading) {
            loaderImage(path, clientManager, bucket, objectKey, loaderProgess, uri, imageType);
        }
        // Null tells the caller the file will arrive through the listener.
        return null;
    }

    private File getLocalFile(String path){
        File f = new File(path);
        if (f != null && f.exists()) {
            return f;
        }
        return null;
    }

    private boolean addListener(String key, LoaderProgess l){
        boolean isLoading = true;
        if (l == null) {
            throw new RuntimeException("Please set Asynchronous image loading listening LoaderProgess");
        }
        synchronized (lock) {
            List<LoaderProgess> ls = loader.get(key);
            if (ls == null) {
                isLoading = false;
                ls = new ArrayList<LoaderProgess>();
                loader.put(key, ls);
            }
            // A listener already waiting on this key is kept only once and gets onStrat only once;
            // listeners joining a running download also get onStrat.
            if (!ls.contains(l)) {
                ls.add(l);
                l.onStrat(key);
            }
        }
        // True means another request had already started the download.
        return isLoading;
    }

}
