/*
 * Builds the appearance screen in onCreate: sets the toolbar with an up arrow, paints the root
 * with the list background colour from RadioXml, and hands the theme and background listener
 * arrays to markOptions, which attaches them by child position and prefixes the saved choice with
 * a check mark. Leaving through the up arrow or back plays the same pair of slide animations.
 */
package brivorio.miradio.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.radio.RadioXml;
import app.settings.AppSettings;
import app.ui.listeners.ThemeOption11Listener;
import app.ui.listeners.ThemeOption14Listener;
import app.ui.listeners.ThemeOption17Listener;
import app.ui.listeners.ThemeOption1Listener;
import app.ui.listeners.ThemeOption20Listener;
import app.ui.listeners.ThemeOption5Listener;
import app.ui.listeners.ThemeOption7Listener;
import app.ui.listeners.ThemeOption8Listener;
import app.ui.listeners.ThemeOption9Listener;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.ThemeBackground1Listener;
import app.ui.listeners.ThemeBackground2Listener;
import app.ui.listeners.ThemeOption10Listener;
import app.ui.listeners.ThemeOption12Listener;
import app.ui.listeners.ThemeOption13Listener;
import app.ui.listeners.ThemeOption15Listener;
import app.ui.listeners.ThemeOption16Listener;
import app.ui.listeners.ThemeOption18Listener;
import app.ui.listeners.ThemeOption19Listener;
import app.ui.listeners.ThemeOption2Listener;
import app.ui.listeners.ThemeOption3Listener;
import app.ui.listeners.ThemeOption4Listener;
import app.ui.listeners.ThemeOption6Listener;

import brivorio.miradioarg.R;

/**
 * Appearance screen: the 20 colour themes and the light or dark background, each option wired to
 * the listener of its number; the current choices are marked.
 */
public class ActivityApariencia extends BaseServiceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apariencia);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.coordinator_layout).setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));

        // Order matters: markOptions pairs element i with child i of the container, so this array
        // must follow the layout order of the theme views.
        View.OnClickListener[] themeListeners = new View.OnClickListener[] {
                new ThemeOption1Listener(this), new ThemeOption2Listener(this), new ThemeOption3Listener(this),
                new ThemeOption4Listener(this), new ThemeOption5Listener(this), new ThemeOption6Listener(this),
                new ThemeOption7Listener(this), new ThemeOption8Listener(this), new ThemeOption9Listener(this),
                new ThemeOption10Listener(this), new ThemeOption11Listener(this), new ThemeOption12Listener(this),
                new ThemeOption13Listener(this), new ThemeOption14Listener(this), new ThemeOption15Listener(this),
                new ThemeOption16Listener(this), new ThemeOption17Listener(this), new ThemeOption18Listener(this),
                new ThemeOption19Listener(this), new ThemeOption20Listener(this)
        };
        View.OnClickListener[] backgroundListeners = new View.OnClickListener[] {
                new ThemeBackground1Listener(this), new ThemeBackground2Listener(this)
        };

        markOptions(findViewById(R.id.contenedor_temas), themeListeners, AppSettings.getInstance().getThemeIndex(getApplicationContext()));
        markOptions(findViewById(R.id.contenedor_fondos), backgroundListeners, AppSettings.getInstance().getBackgroundIndex(getApplicationContext()));
    }

    // Option n (1-based) gets listener n; the current one is marked with a check.
    private void markOptions(ViewGroup options, View.OnClickListener[] listeners, int current) {
        for (int i = 0; i < listeners.length; i++) {
            // getChildAt returns null past the last child and the cast needs a TextView, so the
            // container must hold at least as many TextView children as there are listeners, or
            // this throws.
            TextView option = (TextView) options.getChildAt(i);
            option.setOnClickListener(listeners[i]);
            // i is 0-based and the saved index is 1-based: with current 5 the fifth child (i = 4)
            // is marked; a current of 0 or above the array length marks none.
            if (i + 1 == current) {
                option.setText("\u2713 " + option.getText());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish comes first and overridePendingTransition right after it, so the custom slide
            // replaces the default exit animation.
            finish();
            overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the same transition pair as the up arrow
        // follows it, so both ways out look alike.
        super.onBackPressed();

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }
}
