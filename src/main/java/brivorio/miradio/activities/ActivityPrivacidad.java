/*
 * Privacy screen: shows the layout's policy text and makes four text views respond to link taps.
 * On Lollipop and later it sets the themed background and picks the white or black logo by night
 * mode. Up and back close it with the same slide animation as the other screens.
 */
package brivorio.miradio.activities;

import app.radio.RadioXml;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.listeners.BaseServiceActivity;

import brivorio.miradioarg.R;

public class ActivityPrivacidad  extends BaseServiceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacidad);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // LinkMovementMethod makes links inside the text respond to taps; without it the links
        // show but taps do nothing.
        TextView link1 = findViewById(R.id.privacidad_Analytics);
        link1.setMovementMethod(LinkMovementMethod.getInstance());

        TextView link2 = findViewById(R.id.privacidad_Admob);
        link2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView link3 = findViewById(R.id.privacidad_Firebase);
        link3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView link4 = findViewById(R.id.direccionCorreoPrivacidad);
        link4.setMovementMethod(LinkMovementMethod.getInstance());

        // Below API 21 the background and logo stay as the layout sets them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
            coordinatorLayout.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));

            ImageView logo = findViewById(R.id.logo_moldesbros);
            // The white logo is used when isNightMode is true and the black one otherwise. This is the
            // same check that recolours switches on the other screens.
            if(RadioXml.isNightMode(getApplicationContext())) {
                logo.setImageResource(R.drawable.ic_imagen_logo_mb_transparente_blanco);
            }
            else {
                logo.setImageResource(R.drawable.ic_imagen_logo_mb_transparente_negro);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back: it closes the screen with the same animation and
        // consumes the event.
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
