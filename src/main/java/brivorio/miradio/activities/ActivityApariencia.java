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
import app.ui.listeners.AppearanceOption11Listener;
import app.ui.listeners.AppearanceOption14Listener;
import app.ui.listeners.AppearanceOption17Listener;
import app.ui.listeners.AppearanceOption1Listener;
import app.ui.listeners.AppearanceOption20Listener;
import app.ui.listeners.AppearanceOption5Listener;
import app.ui.listeners.AppearanceOption7Listener;
import app.ui.listeners.AppearanceOption8Listener;
import app.ui.listeners.AppearanceOption9Listener;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.ThemeBackground1Listener;
import app.ui.listeners.ThemeBackground2Listener;
import app.ui.listeners.ThemeOption10Listener;
import app.ui.listeners.ThemeOption12ClickListener;
import app.ui.listeners.ThemeOption13Listener;
import app.ui.listeners.ThemeOption15ClickListener;
import app.ui.listeners.ThemeOption16ClickListener;
import app.ui.listeners.ThemeOption18Listener;
import app.ui.listeners.ThemeOption19Listener;
import app.ui.listeners.ThemeOption2Listener;
import app.ui.listeners.ThemeOption3Listener;
import app.ui.listeners.ThemeOption4ClickListener;
import app.ui.listeners.ThemeOption6ClickListener;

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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.coordinator_layout).setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));

        View.OnClickListener[] themeListeners = new View.OnClickListener[] {
                new AppearanceOption1Listener(this), new ThemeOption2Listener(this), new ThemeOption3Listener(this),
                new ThemeOption4ClickListener(this), new AppearanceOption5Listener(this), new ThemeOption6ClickListener(this),
                new AppearanceOption7Listener(this), new AppearanceOption8Listener(this), new AppearanceOption9Listener(this),
                new ThemeOption10Listener(this), new AppearanceOption11Listener(this), new ThemeOption12ClickListener(this),
                new ThemeOption13Listener(this), new AppearanceOption14Listener(this), new ThemeOption15ClickListener(this),
                new ThemeOption16ClickListener(this), new AppearanceOption17Listener(this), new ThemeOption18Listener(this),
                new ThemeOption19Listener(this), new AppearanceOption20Listener(this)
        };
        View.OnClickListener[] backgroundListeners = new View.OnClickListener[] {
                new ThemeBackground1Listener(this), new ThemeBackground2Listener(this)
        };

        markOptions((ViewGroup) findViewById(R.id.contenedor_temas), themeListeners, AppSettings.getInstance().getThemeIndex(getApplicationContext()));
        markOptions((ViewGroup) findViewById(R.id.contenedor_fondos), backgroundListeners, AppSettings.getInstance().getBackgroundIndex(getApplicationContext()));
    }

    // Option n (1-based) gets listener n; the current one is marked with a check.
    private void markOptions(ViewGroup options, View.OnClickListener[] listeners, int current) {
        for (int i = 0; i < listeners.length; i++) {
            TextView option = (TextView) options.getChildAt(i);
            option.setOnClickListener(listeners[i]);
            if (i + 1 == current) {
                option.setText("\u2713 " + option.getText());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }
}
