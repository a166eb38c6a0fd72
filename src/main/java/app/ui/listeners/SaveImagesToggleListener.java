/*
 * Applies the save-images toggle by writing the choice to AppSettings, to the saved
 * "GuardarImagenes" value and to an analytics property. Turning it off also empties the image
 * loader's in-memory Picasso cache. It then deletes each entry directly inside the "Imagenes"
 * folder of the app's internal files directory.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.AnalyticsManager;
import app.helpers.BroadcastHelper;
import app.image.ImageLoader;
import app.settings.AppSettings;
import java.io.File;
import brivorio.miradio.activities.ActivityConfiguracion;

public final class SaveImagesToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityConfiguracion activity;

    public SaveImagesToggleListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        final AppSettings settings = AppSettings.getInstance();
        Context context = activity.getApplicationContext();
        settings.saveImages = isSelected;
        BroadcastHelper.saveBoolean(context, "GuardarImagenes", isSelected);
        AnalyticsManager.getInstance(context).setUserProperty("GuardarImagenes", isSelected ? "Si" : "No");
        // Enabling only stores the flag. Disabling also clears the memory cache and deletes the saved
        // image files.
        if (!isSelected) {
            com.squareup.picasso.LruCache memoryCache = ImageLoader.getInstance(activity.getApplicationContext()).memoryCache;
            memoryCache.clear();
            // Borra las imagenes guardadas
            ImageLoader imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
            // listFiles returns null when the folder is absent or cannot be read, which the check
            // below covers. Only direct entries are listed, and File.delete fails on a non-empty
            // subfolder, so such a subfolder stays.
            File[] files = new File(imageLoader.context.getFilesDir(), "/Imagenes").listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

    }
}
