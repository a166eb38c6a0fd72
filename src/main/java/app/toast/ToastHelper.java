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

    /**
     * Builds and shows a styled toast. A duracion of 1 gives Toast.LENGTH_LONG; any other value
     * gives LENGTH_SHORT.
     */
    public void showToast(Context context, String message, int duracion) {

        // The toast's settings: e text, c text colour, b background colour, a corner radius in
        // px, f text size, d length, g context.
        class Builder {
            final Context g;
            String e;
            int c, b, a, d;
            float f;

            Builder(Context context) {
                g = context;
            }
        }

        // The toast's view: i its root layout, f its text view, h the system toast that shows it,
        // g its gravity; the other fields are taken from the builder.
        class StyleableToast extends LinearLayout {
            LinearLayout i;
            TextView f;
            Toast h;
            final String e;
            final int a, b, c, d, g;

            StyleableToast(Builder builder) {
                super(builder.g);
                a = builder.a;
                b = builder.b;
                c = builder.c;
                d = builder.d;
                e = builder.e;
                g = Gravity.BOTTOM;
            }
        }

        Builder toast = new Builder(context);

        toast.e = message;
        toast.c = Color.WHITE;

        int colorResId;
        // Selección de color / tema a aplicar
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            // Unknown theme indexes fall through to the theme 1 color.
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
                // Themes 17 to 20 use their accent color in night mode and their primary color
                // otherwise.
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
        toast.b = ContextCompat.getColor(context, colorResId);

        // Esquinas redondeadas de 7 dps
        float cornerRadius = 7;
        DisplayMetrics displayMetrics = toast.g.getResources().getDisplayMetrics();
        // 7 dp is converted to pixels and truncated: at density 1.5 this is 10.5, stored as 10.
        toast.a = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, displayMetrics);

        toast.f = 16;

        toast.d = duracion;

        StyleableToast styleableToast = new StyleableToast(toast);

        // Vista del toast con fondo, radio de esquinas y colores configurados
        View view = LinearLayout.inflate(styleableToast.getContext(), R.layout.styleable_layout, null);
        // An inflated view with no parent is its own root. The layout root must be a LinearLayout
        // and its background a GradientDrawable, or the casts here and below throw
        // ClassCastException.
        styleableToast.i = (LinearLayout) view.getRootView();
        styleableToast.f = (TextView) view.findViewById(R.id.textview);

        // mutate() keeps the alpha and color changes from reaching other drawables loaded from the
        // same resource.
        GradientDrawable background = (GradientDrawable) styleableToast.i.getBackground().mutate();
        background.setAlpha(styleableToast.getResources().getInteger(R.integer.defaultBackgroundAlpha));
        // A negative radius or a zero color leaves the layout's own corner radius or background
        // color.
        if (styleableToast.a > -1) {
            background.setCornerRadius(styleableToast.a);
        }
        if (styleableToast.b != 0) {
            background.setColor(styleableToast.b);
        }
        styleableToast.i.setBackground(background);

        styleableToast.f.setText(styleableToast.e);
        if (styleableToast.c != 0) {
            styleableToast.f.setTextColor(styleableToast.c);
        }

        styleableToast.getResources().getDimension(R.dimen.toast_vertical_padding);
        styleableToast.getResources().getDimension(R.dimen.toast_horizontal_padding_icon_side);
        styleableToast.getResources().getDimension(R.dimen.toast_horizontal_padding_empty_side);
        styleableToast.getResources().getDimension(R.dimen.icon_size);

        Toast systemToast = new Toast(styleableToast.getContext());
        styleableToast.h = systemToast;
        int gravity = styleableToast.g;
        // Centered toasts get no vertical offset; other gravities keep the toast's default offset.
        systemToast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : systemToast.getYOffset());
        styleableToast.h.setDuration(styleableToast.d == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        styleableToast.h.setView(styleableToast.i);
        styleableToast.h.show();
    }
}
