/*
 * Sets up process-wide state once per app start, before any screen runs: the file root that pages
 * and downloads build their paths on, the default image loader, and two preference flags the
 * screens read. The device type is stored as "Pad" or "Phone" from the is_pad resource, so it
 * follows the screen size the resources were chosen for.
 */
package com.garmenex.EP;

import android.app.Application;
import android.util.Log;

import com.garmenex.EP.util.SystemMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import sanvio.libs.util.FileUtils;

public class App extends Application {

    public static String RootDir;

    @Override
    public void onCreate() {
        super.onCreate();
        RootDir = FileUtils.getFileRootDir(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SystemMethod.setSharedPreferences(this, "DeviceType", getResources().getBoolean(R.bool.is_pad) ? "Pad" : "Phone");
        // The M1 ad is tried once per launch: the screen that shows it clears the flag.
        SystemMethod.setBooleanSharedPreferences(this, "m1ad", true);
    }

    /** Records the screen for analytics; the analytics service is not rebuilt, so it is a log line. */
    public void sendTracker(String screen) {
        Log.i("App", "sendTracker " + screen);
    }
}
