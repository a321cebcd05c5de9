/*
 * Loads images through one shared Picasso instance whose network client adds a bearer token when
 * the server asks for authentication, and whose memory cache is backed by an in-memory LruCache
 * plus PNG files in the app cache directory. Callers register a CCPicassoCallback per Uri with
 * load or startTestImageWithURL; Picasso callbacks and the global failure listener then funnel
 * into onSuccess or onFailure, which call that callback once and remove it. startTestImageWithURL
 * keeps an off-screen ImageView per URL string as the load target until stopTestImageWithURL drops
 * it. initWithContext must run before any loading, cancelling or invalidating call, because
 * picasso stays null until then.
 */
package com.fenvotor.android.Managers.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.utilities.CCUtils;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class CCImageDownloadManager
{
    /**
     * Created when the class loads, so getInstance never returns null, but the instance cannot
     * load anything until initWithContext has built picasso.
     */
    private static volatile CCImageDownloadManager sInstance = new CCImageDownloadManager();
    private Picasso picasso;

    // key: image URL, value: ImageView
    private HashMap<String, ImageView> globalImageArray = new HashMap<>();
    // key: cache key, value: Bitmap; the least recently used bitmaps go once they pass an eighth
    // of the heap
    private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        // Sizes entries in bytes so the limit is a byte budget: with a 256 MB heap the cache holds
        // about 32 MB, and a 1000x1000 ARGB_8888 bitmap counts as 4,000,000 bytes of it.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * Holds at most one callback per Uri; a later load of the same Uri replaces the earlier
     * callback, and onSuccess, onFailure and cancel remove the entry.
     */
    private HashMap<Uri, CCPicassoCallback> callbackMap = new HashMap<>();

    /**
     * Serves as Picasso's memory cache: lookups go to memoryCache first and then to a PNG file
     * named by normalizeKey, and stores write both places.
     */
    public class CustomImageCache implements Cache
    {
        private static final String CC_PICASSO_CACHE = "cc-picasso-cache";

        private final File mCacheDir;

        private CustomImageCache(Context context)
        {
            mCacheDir = defaultCacheDir(context);
        }

        /**
         * Returns null when the directory is missing and cannot be created, which leaves mCacheDir
         * null for every later file operation.
         */
        private File defaultCacheDir(Context context)
        {
            File cache = new File(context.getApplicationContext().getCacheDir(), CC_PICASSO_CACHE);
            if(!cache.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                if(!cache.mkdirs())
                {
                    //noinspection ReturnOfNull
                    return null;
                }
            }
            return cache;
        }

        @Override
        public Bitmap get(String url)
        {
            // Memory entries use the full url as key while the disk file uses the normalized name,
            // so two urls that differ only from "resize" onward share one file but get separate
            // memory entries; a disk hit is copied into memory so the next lookup skips decoding.
            Bitmap bitmap = memoryCache.get(url);
            if(bitmap == null)
            {
                String cacheKey = normalizeKey(url);
                File directory = new File(mCacheDir, cacheKey);
                bitmap = getBitmapFromFile(directory.getAbsolutePath());
                if(bitmap != null)
                {
                    memoryCache.put(url, bitmap);
                }
            }
            return bitmap;
        }

        private Bitmap getBitmapFromFile(String filePath) {
            File imageFile = new File(filePath);
            if (imageFile.exists()) {
                return BitmapFactory.decodeFile(filePath);
            }
            return null;
        }

        @Override
        public void set(String url, Bitmap bitmap)
        {
            // Null bitmaps are ignored, so nothing is written for them.
            if(bitmap == null)
            {
                return;
            }

            String cacheKey = normalizeKey(url);
            File directory = new File(mCacheDir, cacheKey);
            // Disk errors are caught inside the save helpers, so the memory put below still
            // happens when the file write fails.
            saveBitmapToFile(bitmap, directory.getAbsolutePath());

            memoryCache.put(url, bitmap);
        }

        private byte[] getBytesFromBitmap(Bitmap bitmap) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }

        /**
         * A null path writes nothing; an IOException is printed and swallowed, so callers see no
         * failure.
         */
        private void bitmapToFile(byte[] bitmapBytes, String filePath) {
            if (filePath == null) {
                return;
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                fileOutputStream.write(bitmapBytes, 0, bitmapBytes.length);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Fits the bitmap inside the bounds while keeping its aspect ratio: 4000x3000 (ratio
         * 1.333) becomes 1024x768 after the width step, and 1000x3000 (ratio 0.333) passes the
         * width step and becomes 341x1024 after the height step.
         */
        private Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float aspectRatio = (float) width / height;

            if (width > maxWidth) {
                width = maxWidth;
                height = (int) (width / aspectRatio);
            }

            if (height > maxHeight) {
                height = maxHeight;
                width = (int) (height * aspectRatio);
            }

            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        /**
         * Second attempt after running out of memory: shrinks the image to fit 1024x1024 before
         * encoding, and if that also runs out of memory the file is simply not written.
         */
        private void handleOutOfMemoryError(Bitmap bitmap, String filePath) {
            try {
                Bitmap resizedBitmap = resizeBitmap(bitmap, 1024, 1024);
                byte[] bitmapBytes = getBytesFromBitmap(resizedBitmap);
                bitmapToFile(bitmapBytes, filePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        /**
         * Encodes the RGB_565 copy from compressBitmap, which takes two bytes per pixel instead of
         * four, and falls back to the resized image only on OutOfMemoryError.
         */
        private void saveBitmapToFile(Bitmap bitmap, String filePath) {
            try {
                Bitmap originalBitmap = compressBitmap(bitmap);
                if (originalBitmap != null) {
                    byte[] bitmapBytes = getBytesFromBitmap(originalBitmap);
                    bitmapToFile(bitmapBytes, filePath);
                } else {
                    byte[] bitmapBytes = getBytesFromBitmap(bitmap);
                    bitmapToFile(bitmapBytes, filePath);
                }
            } catch (OutOfMemoryError e) {
                handleOutOfMemoryError(bitmap, filePath);
            }
        }

        @Override
        public int size()
        {
            // Reports the number of files in the cache directory, not bytes, and 0 when the
            // listing fails.
            String[] files = mCacheDir.list();
            if(null != files)
            {
                return files.length;
            }
            return 0;
        }

        @Override
        public int maxSize()
        {
            // Fixed value returned whatever the directory holds; nothing here evicts files when
            // size() passes it.
            return 1000;
        }

        @Override
        public void clear()
        {
            File tempDir = new File(mCacheDir.getAbsolutePath());
            // Deletes every file in the cache directory one by one, then empties the in-memory
            // cache as well.
            for (String s : tempDir.list())
            {
                File tempFile = new File(tempDir, s);
                if (tempFile.delete())
                {
                    CCAndroidLog.d(CC_PICASSO_CACHE, "Successfully Deleted Picasso");
                }
            }
            memoryCache.evictAll();
        }

        @Override
        public void clearKeyUri(String s)
        {
            // Uses the same normalized file name as set, so invalidating one url also removes the
            // file shared by its "resize" variants.
            String cacheKey = normalizeKey(s);
            File directory = new File(mCacheDir, cacheKey);
            if (directory.delete())
            {
                CCAndroidLog.d(CC_PICASSO_CACHE, "Successfully Deleted Picasso");
            }
            memoryCache.remove(s);
        }

        /**
         * Draws the bitmap onto a same-sized RGB_565 bitmap, which has no alpha channel and uses
         * 16 bits per pixel.
         */
        public Bitmap compressBitmap(Bitmap bitmap) {
            Bitmap ResultBitmap = Bitmap.createBitmap(bitmap.getWidth()
                    , bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(ResultBitmap);
            Paint p = new Paint();
            p.setFilterBitmap(true);
            c.drawBitmap(bitmap, 0, 0, p);
            return ResultBitmap;
        }

    }

    /**
     * onError receives the value of errorTimeout() as its attempt argument, and a null exception
     * when the failure comes from a per-view Picasso callback rather than the global listener.
     */
    public interface CCPicassoCallback
    {
        void onSuccess (Bitmap bitmap);
        void onError(Exception e, long attempt);
        long errorTimeout();
    }

    public static CCImageDownloadManager getInstance()
    {
        return sInstance;
    }

    /**
     * Cuts the key at the first "resize", so "X?resize=64" and "X?resize=128" both map to the name
     * built from "X?".
     */
    private String normalizeKey(String key)
    {
        String keyValue;
        int index = key.indexOf("resize");
        if(index >= 0)
        {
            keyValue = key.substring(0, index);
        }
        else
        {
            keyValue = key;
        }
        String name = String.format("%s.png", transform(keyValue));
        return name;
    }

    private String transform(String key)
    {
        // Strips every character outside A-Z, a-z and 0-9 and drops the first 15 that remain: 20
        // remaining characters leave the last 5, saved as those five plus ".png"; the key needs at
        // least 15 such characters or substring throws.
        return key.replaceAll("[^A-Za-z0-9]", "").substring(15);
    }


    private void onFailure(Uri url, Exception e)
    {
        // Drops the off-screen view for this url without cancelling, since the request has already
        // finished.
        stopTestImageWithURL(url, false);
        try
        {
            // The callback is removed even when its onError throws, because the catch removes it
            // too and swallows the exception.
            if(callbackMap.containsKey(url))
            {
                callbackMap.get(url).onError(e, callbackMap.get(url).errorTimeout());
                callbackMap.remove(url);
            }
        }
        catch(Exception ex)
        {
            callbackMap.remove(url);
        }
    }

    private void onSuccess(Uri url, Bitmap bitmap)
    {
        // Removing the entry after calling it means each registered callback hears of success at
        // most once.
        stopTestImageWithURL(url, false);
        if(callbackMap.containsKey(url))
        {
            callbackMap.get(url).onSuccess(bitmap);
            callbackMap.remove(url);
        }
    }

    public void cachedImage(String imageUrl, int width, int height, Target target) {
        RequestCreator creator;
        // Resizing and centre-cropping happen only when both dimensions are positive; otherwise
        // the image keeps its cached size.
        if (width > 0 && height > 0) {
            creator = picasso.load(imageUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(width, height)
                    .centerCrop();
        } else {
            // OFFLINE lets Picasso answer only from cached data, never from the network.
            creator = picasso.load(imageUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE);
        }
        creator.into(target);
    }

    public void cancel(final Uri url)
    {
        // Passing false avoids a loop, because stopTestImageWithURL with true calls back into
        // cancel.
        stopTestImageWithURL(url, false);

        if(callbackMap.containsKey(url))
        {
            callbackMap.remove(url);
        }

        // Matches the tag(url) set in doLoad and doLoadImage, so pending requests for this Uri
        // stop.
        picasso.cancelTag(url);
    }

    public void clearMemory()
    {
        // Only memory is cleared; the PNG files in the cache directory remain and can refill
        // memory on the next get.
        memoryCache.evictAll();
    }

    private void doLoad(final Uri url, final ImageView view, int width, int height, final CCPicassoCallback callback)
    {
        RequestCreator creator;
        Callback imageCallback;
        // Both branches skip Picasso's memory and HTTP caches, keep the current drawable as
        // placeholder and tag the request with the Uri so cancel can find it.
        if (width > 0 && height > 0) {
            creator = picasso.load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(view.getDrawable())
                    .noFade()
                    .resize(width, height)
                    .centerCrop()
                    .tag(url);

            imageCallback = new Callback() {
                @Override
                public void onSuccess() {
                    // The loaded image is read back from the view's drawable, which Picasso has
                    // just set as a BitmapDrawable.
                    BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    byte[] imageByteArray = out.toByteArray();
                    int size = imageByteArray.length;
                    Bitmap bitmapafterCompression = CommonMethods.compressImage(bitmap);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmapafterCompression.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    byte[] imageByteArrayCompression = outputStream.toByteArray();
                    int sizeCompression = imageByteArrayCompression.length;
                    // The sized branch delivers the bitmap as decoded, not the compressed copy.
                    getInstance().onSuccess(url, bitmap);
                }

                @Override
                public void onError() {
                    getInstance().onFailure(url, null);
                }
            };
        } else {
            creator = picasso.load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(view.getDrawable())
                    .noFade()
                    .tag(url);

            imageCallback = new Callback() {
                @Override
                public void onSuccess() {
                    BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    byte[] imageByteArray = out.toByteArray();
                    long size = imageByteArray.length;
                    Bitmap bitmapafterCompression = CommonMethods.compressImage(bitmap);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmapafterCompression.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    byte[] imageByteArrayCompression = outputStream.toByteArray();
                    long sizeCompression = imageByteArrayCompression.length;
                    // The unsized branch delivers the CommonMethods.compressImage result and logs
                    // the JPEG byte sizes at quality 100 and 50.
                    getInstance().onSuccess(url, bitmapafterCompression);
                    Log.e("bitmapSuccess=>",size+"=>"+sizeCompression);
                }

                // No per-view failure handling in the unsized branch.
                @Override
                public void onError() {
                    // Do nothing
                }
            };
        }

        // Picasso's into must run on the main thread, which is why load posts this method through
        // runOnUIThread.
        creator.into(view, imageCallback);
    }

    /**
     * Unlike load, this runs on the calling thread and does not register the callback, so results
     * reach only a callback stored earlier for the same Uri.
     */
    public void doLoadImage(final Uri url, final ImageView view, final CCPicassoCallback callback)
    {
        RequestCreator creator = picasso.load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(view.getDrawable())
                .noFade()
                .centerCrop()
                .tag(url);

        Callback imageCallback = new Callback() {
            @Override
            public void onSuccess() {
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                getInstance().onSuccess(url, bitmap);
            }

            @Override
            public void onError() {
                getInstance().onFailure(url, null);
            }
        };
        creator.into(view,imageCallback);
    }

    public void initWithContext(final Context context)
    {
        // Builds the Picasso instance only once; later calls with another context change nothing.
        if(picasso == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .authenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response)
                        {
                            // OkHttp calls the authenticator after an authentication challenge,
                            // and the token is read anew for each retry.
                            String authorization = "Bearer " + IdentityManager.getAccessToken(context);
                            return response.request().newBuilder().header("Authorization", authorization).build();
                        }
                    })
                    .connectTimeout(1, TimeUnit.SECONDS)
                    .build();

            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(new OkHttp3Downloader(okHttpClient));

            // Sends every Picasso load failure into onFailure, so registered callbacks hear of
            // errors even when the per-view callback ignores them.
            Picasso.Listener listener = new Picasso.Listener()
            {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e)
                {
                    onFailure(uri, e);
                }
            };

            builder.listener(listener);
            builder.memoryCache(new CustomImageCache(context));
            picasso = builder.build();
        }
    }

    public void load(final Uri url, final ImageView view, final int width, final int height, final CCPicassoCallback callback)
    {
        // The callback is registered before posting so it is in place when the load finishes; a
        // null callback leaves any existing entry for the Uri untouched.
        if(callback != null)
        {
            callbackMap.put(url, callback);
        }

        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback()
        {
            @Override
            public void run()
            {
                doLoad(url, view, width, height, callback);
            }
        });
    }

    /**
     * Invalidates the cached image for the specified key.
     */
    public void invalidate(final String key)
    {
        if(key != null)
        {
            picasso.invalidate(key);
        }
    }

    public void startTestImageWithURL(Context context, Uri url, int width, int height, CCPicassoCallback callback)
    {
        // Reuses one off-screen ImageView per URL string until stopTestImageWithURL removes it, so
        // repeated calls share a single target.
        ImageView targetImageView = globalImageArray.get(url.toString());
        if (targetImageView == null)
        {
            targetImageView = new ImageView(context);
            globalImageArray.put(url.toString(), targetImageView);
        }
        load(url, targetImageView, width, height, callback);
    }

    public void stopTestImageWithURL(Uri url, boolean stopAndReset)
    {
        // Acts only on URLs that still have a tracked view; with stopAndReset true it also cancels
        // the request and drops its callback.
        if (url != null && globalImageArray.get(url.toString()) != null)
        {
            globalImageArray.remove(url.toString());

            if (stopAndReset)
            {
                cancel(url);
            }
        }
    }

    public void storeImageToMemory(Bitmap bitmap, String name)
    {
        if(bitmap != null)
        {
            // Stores under the name plus a trailing newline, so "avatar" is kept under "avatar\n"
            // in the same LruCache that CustomImageCache uses.
            String key = String.format("%s\n", name);
            memoryCache.put(key, bitmap);
        }
    }
}
