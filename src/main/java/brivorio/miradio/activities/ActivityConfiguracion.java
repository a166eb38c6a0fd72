/*
 * Settings screen: shows the current value of each playback and startup preference from
 * AppSettings and hands every change to its own listener. onCreate loads the buffer size labels
 * from a string array, sets the label and each switch from its AppSettings getter, and only then
 * attaches the listeners. On Lollipop and later it paints the background and, in night mode, gives
 * all seven switches one shared colour list with a new unchecked colour. Navigating up or back
 * closes the screen with a slide animation.
 */
package brivorio.miradio.activities;

import app.radio.RadioXml;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.settings.AppSettings;
import app.ui.listeners.AudioFocusToggleListener;
import app.ui.listeners.AutoUpdateToggleListener;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.BufferSizeClickListener;
import app.ui.listeners.HeadphonesStopListener;
import app.ui.listeners.MetadataToggleListener;
import app.ui.listeners.SaveImagesToggleListener;
import app.ui.listeners.SoloWiFiListener;
import app.ui.listeners.StartTabToggleListener;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;
import java.util.List;

import brivorio.miradioarg.R;

public class ActivityConfiguracion extends BaseServiceActivity {
    public static final int DEFAULT_CODE = 0;

    public TextView bufferSizeView;
    /**
     * Labels from R.array.tamanosBuffer; the stored buffer setting is used as an index into this
     * list.
     */
    public List<String> bufferSizes;

    public SwitchButton headphonesSwitch;
    public SwitchButton saveImagesSwitch;
    public SwitchButton audioFocusSwitch;
    public SwitchButton startFavoritesSwitch;
    public SwitchButton wifiSwitch;
    public SwitchButton updateOnStartSwitch;
    public SwitchButton metadataSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  CARGO LOS CODIGOS DEL BUFFER DESDE EL ARRAY DE CADENAS
        bufferSizes = Arrays.asList(getResources().getStringArray(R.array.tamanosBuffer));

        // The layout is set after the labels are loaded; the labels themselves need no views.
        setContentView(R.layout.activity_configuracion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is enabled only when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        headphonesSwitch = findViewById(R.id.sbAuriculares);
        saveImagesSwitch = findViewById(R.id.sbGuardarImagenes);
        audioFocusSwitch = findViewById(R.id.sbUsarAudioFocus);
        startFavoritesSwitch = findViewById(R.id.sbInicioFavoritos);
        wifiSwitch = findViewById(R.id.sbWifi);
        updateOnStartSwitch = findViewById(R.id.sbActualizarAlInicio);
        metadataSwitch = findViewById(R.id.sbMetadata);

        // The label shown is bufferSizes.get(stored value), so the stored value must be a valid
        // index: with four labels, 0 to 3 work and any other value throws
        // IndexOutOfBoundsException.
        bufferSizeView = findViewById(R.id.btnSeleccionarBuffer);
        //  OBTENGO EL CODIGO DEL BUFFER DE LA VARIABLE GLOBAL
        bufferSizeView.setText(bufferSizes.get(AppSettings.getInstance().getBufferSize(getApplicationContext())));

        // The switches are set before their listeners are attached further down, so these initial
        // setChecked calls reach no change listener.
        headphonesSwitch.setChecked(AppSettings.getInstance().isHeadphones(getApplicationContext()));
        saveImagesSwitch.setChecked(AppSettings.getInstance().isSaveImages(getApplicationContext()));
        audioFocusSwitch.setChecked(AppSettings.getInstance().isAudioFocus(getApplicationContext()));
        startFavoritesSwitch.setChecked(AppSettings.getInstance().isStartTab(getApplicationContext()));
        wifiSwitch.setChecked(AppSettings.getInstance().isWifiOnly(getApplicationContext()));
        updateOnStartSwitch.setChecked(AppSettings.getInstance().isUpdateOnStart(getApplicationContext()));
        metadataSwitch.setChecked(AppSettings.getInstance().isId3Metadata(getApplicationContext()));

        // Below API 21 the layout's own background and the switches' default colours are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
            // listBackgroundColor fills the whole screen, while cardBackgroundColor is used for
            // the unchecked switch track.
            coordinatorLayout.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));

            //  COLOREO LOS SWITCHS SEGUN EL TEMA SELECCIONADO
            if(RadioXml.isNightMode(getApplicationContext())) {
                //  COLORES DE LOS STATUS
                int[][] states = new int[][] {
                        new int[] { android.R.attr.state_checked }, // checked
                        new int[] { -android.R.attr.state_checked } // unchecked
                };

                //  COLOR UNCHECKED
                int uncheckColor = RadioXml.cardBackgroundColor(getApplicationContext());

                // The checked colour is taken from headphonesSwitch's current back colour, with
                // accentColor as the fallback. Only the unchecked colour is replaced.
                int[] colors =  new int[] {
                        headphonesSwitch.getBackColor().getColorForState(new int[]{android.R.attr.state_checked}, RadioXml.accentColor(getApplicationContext())), // checked
                        uncheckColor // unchecked
                };

                //  ASIGNO LOS COLORES DE LOS STATUS Y DEL FONDO
                ColorStateList list = new ColorStateList(states, colors);

                //  ASINGO A CADA SWITCH SU COLOR
                headphonesSwitch.setBackColor(list);
                // headphonesSwitch's checked colour was read before its own list was replaced, so
                // every switch now shows that one checked colour, whatever its own was before.
                audioFocusSwitch.setBackColor(list);
                updateOnStartSwitch.setBackColor(list);
                saveImagesSwitch.setBackColor(list);
                startFavoritesSwitch.setBackColor(list);
                metadataSwitch.setBackColor(list);
                wifiSwitch.setBackColor(list);
            }
        }

        // Listeners go on last, after every switch holds its stored value.
        bufferSizeView.setOnClickListener(new BufferSizeClickListener(this));
        headphonesSwitch.setOnCheckedChangeListener(new HeadphonesStopListener(this));
        startFavoritesSwitch.setOnCheckedChangeListener(new StartTabToggleListener(this));
        wifiSwitch.setOnCheckedChangeListener(new SoloWiFiListener(this));
        updateOnStartSwitch.setOnCheckedChangeListener(new AutoUpdateToggleListener(this));
        metadataSwitch.setOnCheckedChangeListener(new MetadataToggleListener(this));
        saveImagesSwitch.setOnCheckedChangeListener(new SaveImagesToggleListener(this));
        audioFocusSwitch.setOnCheckedChangeListener(new AudioFocusToggleListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back: it closes the screen with the same animation and
        // consumes the event; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The same slide animation pair is applied after the system back handling closes the
        // screen.
        super.onBackPressed();

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }
}
