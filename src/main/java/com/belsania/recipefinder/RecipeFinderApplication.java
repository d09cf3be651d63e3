/*
 * Sets up the process-wide helpers once, before any activity runs: APIClient with the application
 * context, the user session, the stored language preference, and the image loader with its default
 * configuration, which RecipeActivity's displayImage calls rely on.
 */
package com.belsania.recipefinder;

import android.app.Application;

import com.belsania.recipefinder.network.APIClient;
import com.belsania.recipefinder.utils.UserSession;
import com.belsania.recipefinder.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class RecipeFinderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        APIClient.init(this);
        UserSession.init();
        Utils.setUserLangToPreference(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
