/*
 * Alarm screen: lets the user choose the station, time and days of a wake-up alarm and turn it on
 * or off. onCreate registers two broadcast receivers, wires the time, station, day, warning and
 * switch listeners, then fills the station card, day list and time from AppSettings and
 * AlarmScheduler. hour and minute hold the chosen time; setAlarmTime stores it and, with the
 * switch on, schedules through activateAlarm, which refuses without a stored station. The
 * receivers refresh the station card or turn the switch off, and onDestroy unregisters them.
 */
package brivorio.miradio.activities;

import app.radio.RadioXml;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.alarm.AlarmScheduler;
import app.image.ImageLoader;
import app.model.Station;
import app.settings.AppSettings;
import app.toast.ToastHelper;
import app.ui.listeners.AlarmToggleListener;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.DaysDialogListener;
import app.ui.listeners.OpenAlarmSearchListener;
import app.ui.listeners.TimePickerOpenListener;
import app.ui.listeners.WarningDialogListener;

import com.kyleduo.switchbutton.SwitchButton;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import brivorio.miradio.controles.TextoMarquesina;
import brivorio.miradioarg.R;

public class ActivityDespertador extends BaseServiceActivity {
    public static final int DEFAULT_CODE = 0;

    public ImageView stationImage;
    public TextoMarquesina stationName;
    /**
     * Placeholder text, hidden once an alarm station exists.
     */
    public TextoMarquesina stationHint;

    public TextView timeText;
    public TextView daysText;
    public SwitchButton alarmSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_despertador);

        // Registered in onCreate and unregistered in onDestroy; the pair must stay matched, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(stationSelectedReceiver, new IntentFilter("Activity.Despertador.Emisora.Seleccionada"));
        registerReceiver(disableSwitchReceiver, new IntentFilter("Activity.Despertador.Desactivar.Switch"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Button btnAlarmTime = findViewById(R.id.btnHora);
        final Button btnAlarmStation = findViewById(R.id.btnEmisora);
        final Button btnAlarmDays = findViewById(R.id.btnSeleccionarDias);
        final ImageView warningIcon = findViewById(R.id.ic_warning);

        alarmSwitch = findViewById(R.id.swichStatus);
        stationImage = findViewById(R.id.imgemisora_filaemisora);
        stationHint = findViewById(R.id.txtnombre_filaemisora);
        stationName = findViewById(R.id.txtnombre_emisoraseleccionada);
        daysText= findViewById(R.id.txtDiasSeleccionados);
        timeText= findViewById(R.id.txtHora);

        warningIcon.setOnClickListener(new WarningDialogListener(this));
        // The switch listener is attached before the switch is set from the stored state, so
        // setChecked(true) below reaches it.
        alarmSwitch.setOnCheckedChangeListener(new AlarmToggleListener(this));
        btnAlarmStation.setOnClickListener(new OpenAlarmSearchListener(this));
        btnAlarmTime.setOnClickListener(new TimePickerOpenListener(this));
        btnAlarmDays.setOnClickListener(new DaysDialogListener(this));

        //  ACTUALIZO LA MINIATURA DE LA EMISORA SELECCIONADA
        updateStationView();

        //  ACTUALIZO LOS DIAS DE FUNCIONAMIENTO DE LA ALARMA
        updateDaysLabel();

        //  ACTUALIZO EL horario DE LA ALARMA
        Calendar calendar = Calendar.getInstance();
        // When the alarm is active, hour and minute come from the stored alarm millis; e.g. a
        // stored 07:30 gives hour 7 and minute 30.
        if (AppSettings.getInstance().isAlarmActive(getApplicationContext())) {
            calendar.setTimeInMillis(AppSettings.getInstance().getAlarmMillis(getApplicationContext()));
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            alarmSwitch.setChecked(true);
        }
        else {
            // With no active alarm the current time is taken and passed to setAlarmTime, which
            // schedules only if the switch is already checked.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            setAlarmTime(hour, minute);
        }

        // Locale.US keeps ASCII digits and %02d pads to two places, e.g. hour 7 and minute 5 give
        // "07:05".
        timeText.setText(String.format(Locale.US, "%02d", hour) + ':' + String.format(Locale.US, "%02d", minute));

        // Below API 21 the layout's own background and card colours are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
            final CardView cardTime = findViewById(R.id.card_time);
            final CardView cardStation = findViewById(R.id.card_station);
            final CardView cardDays = findViewById(R.id.card_dias);

            coordinatorLayout.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));
            cardTime.setCardBackgroundColor(RadioXml.cardBackgroundColor(getApplicationContext()));
            cardStation.setCardBackgroundColor(RadioXml.cardBackgroundColor(getApplicationContext()));
            cardDays.setCardBackgroundColor(RadioXml.cardBackgroundColor(getApplicationContext()));

            //  COLOREO EL SWITCHS SEGUN EL TEMA SELECCIONADO
            if(RadioXml.isNightMode(getApplicationContext())) {
                //  COLOREO EL STATIONS-VIEW
                stationImage.setImageAlpha(180);

                //  COLORES DE LOS STATUS
                int[][] states = new int[][] {
                        new int[] { android.R.attr.state_checked }, // checked
                        new int[] { -android.R.attr.state_checked } // unchecked
                };

                //  COLOR UNCHECKED
                int uncheckColor = RadioXml.listBackgroundColor(getApplicationContext());

                // Same scheme as the settings screen, but the unchecked colour here comes from
                // listBackgroundColor rather than cardBackgroundColor.
                int[] colors =  new int[] {
                        alarmSwitch.getBackColor().getColorForState(new int[]{android.R.attr.state_checked}, RadioXml.accentColor(getApplicationContext())), // checked
                        uncheckColor // unchecked
                };

                //  ASIGNO LOS COLORES DE LOS STATUS Y DEL FONDO
                ColorStateList list = new ColorStateList(states, colors);
                // Only the unchecked colour changes; the checked colour is the one the switch
                // already had, or the accent colour.
                alarmSwitch.setBackColor(list);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //  CIERRO EL DIALOGO SI ESTA ABIERTO
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Unregistered after super.onDestroy; both receivers were registered in onCreate.
        unregisterReceiver(stationSelectedReceiver);
        unregisterReceiver(disableSwitchReceiver);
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

    /**
     * Stores the time in the fields and through AlarmScheduler, then reschedules only when the
     * switch is on.
     */
    public final void setAlarmTime(int hour, int minute) {
        // Kept so the time picker reopens at the chosen time.
        this.hour = hour;
        this.minute = minute;
        // The time is stored even with the switch off, so turning the switch on later uses it.
        AlarmScheduler.setAlarmTime(getApplicationContext(), hour, minute);

        if(alarmSwitch.isChecked()) {
            new ToastHelper().showToast(getApplicationContext(), AlarmScheduler.getTimeUntilAlarm(getApplicationContext()), Toast.LENGTH_SHORT);

            activateAlarm();
        }
    }

    /**
     * Without a stored alarm station the switch is turned back off and a toast asks for a station;
     * otherwise the alarm is scheduled and the time left is shown.
     */
    public final void activateAlarm() {
        if(AppSettings.getInstance().getAlarmStation(getApplicationContext()) == null) {
            // The null check lets this run even if the switch view is not bound.
            if(alarmSwitch != null) {
                alarmSwitch.setChecked(false);
            }

            new ToastHelper().showToast(getApplicationContext(), getResources().getString(R.string.toast_seleccioneEmisora), Toast.LENGTH_SHORT);
        }
        else {
            AlarmScheduler.scheduleAlarm(getApplicationContext());

            new ToastHelper().showToast(getApplicationContext(), AlarmScheduler.getTimeUntilAlarm(getApplicationContext()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Starts from the "no day selected" text and, when days are stored, replaces it with their
     * names joined by ", "; e.g. stored days {1, 3} give the names at positions 1 and 3 of
     * R.array.diasSemana.
     */
    public final void updateDaysLabel() {
        StringBuilder diasRepeticion = new StringBuilder(getResources().getString(R.string.txtningun_dia_seleccionado));

        Integer[] dias = AlarmScheduler.getAlarmDays(getApplicationContext());
        //  SI HAY AL MENOS UN DIA ALMACENADO
        if (dias.length > 0) {
            //  REESTABLEZCO LA VARIABLE COMO VACIA
            diasRepeticion = new StringBuilder();

            //  OBTENGO LOS STRINGS DE DIAS DE LA SEMANA DEL STRINGS.XML
            List<String> dayNames = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.diasSemana));

            // Each stored day is used as an index into the day names, so it must lie within that
            // array.
            for(int k = 0; k < dias.length; k++) {
                diasRepeticion.append(dayNames.get(dias[k]));

                //  SEPARO CADA DIA CON UN ","
                if (k != dias.length - 1) {
                    diasRepeticion.append(", ");
                }
            }
        }

        daysText.setText(diasRepeticion.toString());
    }

    /**
     * With no stored station nothing changes, so the hint and layout defaults stay as they are.
     */
    public final void updateStationView() {
        Station station = AppSettings.getInstance().getAlarmStation(getApplicationContext());

        if (station != null) {
            stationImage.setVisibility(View.VISIBLE);
            stationHint.setVisibility(View.GONE);
            stationName.setText(station.title);
            stationName.setVisibility(View.VISIBLE);

            String imagePath = station.resolveUrl();
            ImageLoader.getInstance(getApplicationContext()).load(imagePath, stationImage, 20);
        }
    }

    /**
     * Set in onCreate and by setAlarmTime; they hold the time last chosen.
     */
    public int hour;
    public int minute;
    /**
     * May be null; onDestroy checks before dismissing it.
     */
    public MaterialDialog dialog;

    /**
     * Reacts to the broadcast sent after a pick in ActivityBuscadorDespertador.
     */
    public final BroadcastReceiver stationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //  BROADCAST ENVIADO POR ActivityBuscadorDespertador
            String appFlavor = null;
            // A null intent or a missing extra leaves appFlavor null, and the check below then
            // ignores the broadcast.
            boolean isExtra = (intent != null && intent.hasExtra("App_Flavor"));
            if(isExtra) {
                appFlavor = intent.getStringExtra("App_Flavor");
            }

            if (null != appFlavor && appFlavor.equals("miRadio_ARG")) {
                //  ACTUALIZO LA MINIATURA DE LA EMISORA SELECCIONADA
                updateStationView();
            }
        }
    };

    /**
     * Turns the alarm switch off when a broadcast with the matching flavor tag arrives.
     */
    public final BroadcastReceiver disableSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //  VERIFICO DE DONDE VIENE EL BROADCAST
            String appFlavor = null;
            boolean isExtra = (intent != null && intent.hasExtra("App_Flavor"));
            if(isExtra) {
                appFlavor = intent.getStringExtra("App_Flavor");
            }

            if (null != appFlavor && appFlavor.equals("miRadio_ARG")) {
                if (alarmSwitch != null) {
                    alarmSwitch.setChecked(false);
                }
            }
        }
    };
}
