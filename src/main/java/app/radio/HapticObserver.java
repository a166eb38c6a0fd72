/*
 * Keeps hapticEnabled in step with the system haptic_feedback_enabled setting through a
 * ContentObserver whose onChange rereads the value; onChange fires only once the observer is
 * registered with a content resolver.
 */
package app.radio;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticObserver {
    public final Context context;
    public Vibrator vibrator;
    public boolean hapticEnabled;
    public long changedAt;

    public final ContentObserver observer;

    public HapticObserver(Context context) {
        this.context = context;
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // An absent setting reads as 0, giving false.
                int feedback = Settings.System.getInt(HapticObserver.this.context.getContentResolver(), "haptic_feedback_enabled", 0);
                hapticEnabled = feedback == 1;
            }
        };
    }

}
