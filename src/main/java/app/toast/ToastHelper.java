/*
 * Shows a custom toast with white text on a background in the selected theme's color. showToast
 * fills a local settings holder and copies it into a local LinearLayout subclass. It then inflates
 * a layout into that subclass, restyles the layout's background drawable and text, wraps the view
 * in a system Toast and shows it. Both local classes exist only inside the one call, and nothing
 * is kept between toasts.
 */
package app.toast;

import android.content.Context;

import androidx.core.content.ContextCompat;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.radio.RadioXml;
import app.settings.AppSettings;

import brivorio.miradioarg.R;

public class ToastHelper {

    public void showToast(Context context, String message, int duracion) {

        // The toast's settings; the corner radius is in px.
        class Builder {
            final Context context;
            String text;
            int textColor, backgroundColor, cornerRadius, length;
            float textSize;

            Builder(Context context) {
                this.context = context;
            }
        }

        // The toast's view: its root layout, its text view, the system toast that shows it and its
        // gravity; the other fields are taken from the builder.
        class StyleableToast extends LinearLayout {
            LinearLayout rootLayout;
            TextView textView;
            Toast toast;
            final String text;
            final int cornerRadius, backgroundColor, textColor, length, gravity;

            StyleableToast(Builder builder) {
                super(builder.context);
                cornerRadius = builder.cornerRadius;
                backgroundColor = builder.backgroundColor;
                textColor = builder.textColor;
                length = builder.length;
                text = builder.text;
                gravity = Gravity.BOTTOM;
            }
        }

        // Despite its name, this variable is the settings holder, not a toast.
        Builder toast = new Builder(context);

        toast.text = message;
        toast.textColor = Color.WHITE;

        // Unknown theme indices fall through to theme 1's color. Themes 17 to 20 use their accent
        // color instead of the primary one while RadioXml.isNightMode is true.
        int colorResId;
        // Selección de color / tema a aplicar
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            case 1:
            default:
                colorResId = R.color.TEMA_01_PRIMARY;
                break;

            case 2:
                colorResId = R.color.TEMA_02_PRIMARY;
                break;

            case 3:
                colorResId = R.color.TEMA_03_PRIMARY;
                break;

            case 4:
                colorResId = R.color.TEMA_04_PRIMARY;
                break;

            case 5:
                colorResId = R.color.TEMA_05_PRIMARY;
                break;

            case 6:
                colorResId = R.color.TEMA_06_PRIMARY;
                break;

            case 7:
                colorResId = R.color.TEMA_07_PRIMARY;
                break;

            case 8:
                colorResId = R.color.TEMA_08_PRIMARY;
                break;

            case 9:
                colorResId = R.color.TEMA_09_PRIMARY;
                break;

            case 10:
                colorResId = R.color.TEMA_10_PRIMARY;
                break;

            case 11:
                colorResId = R.color.TEMA_11_PRIMARY;
                break;

            case 12:
                colorResId = R.color.TEMA_12_PRIMARY;
                break;

            case 13:
                colorResId = R.color.TEMA_13_PRIMARY;
                break;

            case 14:
                colorResId = R.color.TEMA_14_PRIMARY;
                break;

            case 15:
                colorResId = R.color.TEMA_15_PRIMARY;
                break;

            case 16:
                colorResId = R.color.TEMA_16_PRIMARY;
                break;

            case 17:
                colorResId = RadioXml.isNightMode(context) ? R.color.TEMA_17_ACCENT : R.color.TEMA_17_PRIMARY;
                break;

            case 18:
                colorResId = RadioXml.isNightMode(context) ? R.color.TEMA_18_ACCENT : R.color.TEMA_18_PRIMARY;
                break;

            case 19:
                colorResId = RadioXml.isNightMode(context) ? R.color.TEMA_19_ACCENT : R.color.TEMA_19_PRIMARY;
                break;

            case 20:
                colorResId = RadioXml.isNightMode(context) ? R.color.TEMA_20_ACCENT : R.color.TEMA_20_PRIMARY;
                break;
        }
        toast.backgroundColor = ContextCompat.getColor(context, colorResId);

        // Esquinas redondeadas de 7 dps
        float cornerRadius = 7;
        DisplayMetrics displayMetrics = toast.context.getResources().getDisplayMetrics();
        // Converts 7 dp to pixels for the screen density and truncates: at density 2.75 this is
        // 19.25, stored as 19.
        toast.cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, displayMetrics);

        toast.textSize = 16;

        // The duration passes through unchanged here; later only Toast.LENGTH_LONG gives a long
        // toast, and any other value gives a short one.
        toast.length = duracion;

        StyleableToast styleableToast = new StyleableToast(toast);

        // Vista del toast con fondo, radio de esquinas y colores configurados
        View view = LinearLayout.inflate(styleableToast.getContext(), R.layout.styleable_layout, null);
        // getRootView of a view with no parent returns the view itself, so this is the inflated
        // layout's root, which must be a LinearLayout.
        styleableToast.rootLayout = (LinearLayout) view.getRootView();
        styleableToast.textView = view.findViewById(R.id.textview);

        // The cast needs the layout background to be a GradientDrawable. mutate() gives this view
        // its own drawable state, so the alpha, radius and color set below do not change other
        // users of the same drawable resource.
        GradientDrawable background = (GradientDrawable) styleableToast.rootLayout.getBackground().mutate();
        background.setAlpha(styleableToast.getResources().getInteger(R.integer.defaultBackgroundAlpha));
        if (styleableToast.cornerRadius > -1) {
            background.setCornerRadius(styleableToast.cornerRadius);
        }
        // A color of 0 leaves the layout's own background color in place; the same test guards the
        // text color.
        if (styleableToast.backgroundColor != 0) {
            background.setColor(styleableToast.backgroundColor);
        }
        styleableToast.rootLayout.setBackground(background);

        styleableToast.textView.setText(styleableToast.text);
        if (styleableToast.textColor != 0) {
            styleableToast.textView.setTextColor(styleableToast.textColor);
        }

        Toast systemToast = new Toast(styleableToast.getContext());
        styleableToast.toast = systemToast;
        int gravity = styleableToast.gravity;
        // Gravity is always BOTTOM here, so the system toast's default vertical offset is kept; a
        // CENTER gravity would use offset 0.
        systemToast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : systemToast.getYOffset());
        styleableToast.toast.setDuration(styleableToast.length == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        styleableToast.toast.setView(styleableToast.rootLayout);
        styleableToast.toast.show();
    }
}
