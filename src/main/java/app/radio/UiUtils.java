/*
 * View helpers: a color darkener and a null-guarded accessibility announcement.
 */
package app.radio;

import android.graphics.Color;
import android.view.View;

public class UiUtils {
    public static int darken(int baseColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        // Brightness scales to 80%, so 0.5 becomes 0.4; hue and saturation stay.
        hsv[2] *= 0.80f;
        return Color.HSVToColor(hsv);
    }

    public static void announceAccessibility(View view, CharSequence message) {
        if (view != null && message != null) {
            view.announceForAccessibility(message);
        }
    }
}
