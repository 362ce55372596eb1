/*
 * Stand-in for sanvio.libs.view.SanvioImageView, a library no registry here serves: an image with
 * a progress bar while it loads from the cache, from a folder, or downloaded into that folder.
 */
package sanvio.libs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class SanvioImageView extends FrameLayout {

    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private int mDefaultResId;
    private Bitmap mBitmap;
    private String mOtherData = "";

    public SanvioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shown while nothing else is: before loading and when loading fails. */
    public void setDefaultImage(int resId) {
        mDefaultResId = resId;
        if (mBitmap == null) {
            mImageView.setImageResource(resId);
        }
    }

    public void setProgressBarSize(int px) {
        LayoutParams params = (LayoutParams) mProgressBar.getLayoutParams();
        params.width = px;
        params.height = px;
        mProgressBar.setLayoutParams(params);
    }

    public String getOtherData() {
        return mOtherData;
    }

    public void setOtherData(String otherData) {
        mOtherData = otherData;
    }

    public void DestoryImageView() {
        mBitmap = null;
        mImageView.setImageResource(mDefaultResId);
    }

    /**
     * Shows folder + fileName from the cache, else from the folder, else downloads downloadUrl +
     * fileName into the folder off the main thread and shows it then; onLoaded, when given, runs
     * once it is shown.
     */
    public void LoadImage(String folder, final String downloadUrl, final String fileName,
                          final Runnable onLoaded, final Map<String, Bitmap> imageCache) {
        final String path = folder + fileName;
        Bitmap bitmap = imageCache.get(path);
        if (bitmap == null && new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap != null) {
            show(bitmap, path, onLoaded, imageCache);
            return;
        }
        mProgressBar.setVisibility(VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try (InputStream in = new URL(downloadUrl + fileName).openStream()) {
                    new File(path).getParentFile().mkdirs();
                    Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    loaded = BitmapFactory.decodeFile(path);
                } catch (IOException e) {
                    Log.w("SanvioImageView", "download failed: " + downloadUrl + fileName, e);
                }
                final Bitmap downloaded = loaded;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(GONE);
                        // A recycled row may have been handed another file meanwhile.
                        if (downloaded != null && fileName.equals(mOtherData)) {
                            show(downloaded, path, onLoaded, imageCache);
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Bitmap bitmap, String path, Runnable onLoaded, Map<String, Bitmap> imageCache) {
        imageCache.put(path, bitmap);
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
