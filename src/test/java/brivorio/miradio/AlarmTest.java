/*
 * Robolectric tests for the alarm screen and the playback service it triggers. Each test resets
 * and launches the shared Harness, opens ActivityDespertador, drives its time button, day dialog
 * and switch, then reads the alarm held by the shadow AlarmManager and feeds that alarm's saved
 * intent to the Reproductor service by hand to play what would ring. Expected times are recomputed
 * from the real clock, so the checks hold whatever day the tests run.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.alarm.AlarmScheduler;
import app.radio2.StationManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private ActivityDespertador alarm;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.launch();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private void openAlarm(boolean withStation) {
        // Written before the activity starts so it is present when the screen is created; without
        // it the switch is expected to stay off.
        if (withStation) {
            PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit()
                    .putString("pref_emisoraAlarma", new Gson().toJson(StationManager.getInstance().featured.get(0))).apply();
        }
        alarm = Harness.start(ActivityDespertador.class, new Intent(Harness.app(), ActivityDespertador.class)).get();
    }

    private void pickTime(int hour, int minute) {
        alarm.findViewById(R.id.btnHora).performClick();
        // The picker appears as a fragment, so the test waits for it and then calls its time-set
        // listener directly with the chosen hour and minute.
        Harness.idleUntil("the time picker", () -> alarm.getSupportFragmentManager().findFragmentByTag("miRadio_ARG_TimePicker") != null);
        TimePickerDialog picker = (TimePickerDialog) alarm.getSupportFragmentManager().findFragmentByTag("miRadio_ARG_TimePicker");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
    }

    private void pickDays(Integer... days) {
        alarm.findViewById(R.id.btnSeleccionarDias).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Indices are Monday-first, as the saved string in chosenDaysAreSavedAndShown shows: 0 and
        // 2 give 1,0,1,0,0,0,0.
        dialog.setSelectedIndices(days);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) Harness.app().getSystemService(Context.ALARM_SERVICE);
    }

    /** The next moment at hour:minute on one of the days (Monday = 0). */
    private static long next(int hour, int minute, int... mondayFirstDays) {
        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        // A time not after now moves to tomorrow, so a time already passed today, or exactly now,
        // is never picked.
        if (!at.after(now)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Steps forward one day at a time until the weekday is among the wanted days; with at
        // least one day in 0..6 it ends within seven steps.
        while (true) {
            int day = AlarmScheduler.toMondayFirst(at.get(Calendar.DAY_OF_WEEK));
            for (int wanted : mondayFirstDays) {
                if (wanted == day) {
                    // Seconds, matching the division of triggerAtTime by 1000, so millisecond
                    // differences do not fail the comparison.
                    return at.getTimeInMillis() / 1000;
                }
            }
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void anAlarmSetForTwoDaysRingsAtTheNextOfThemWithItsStation() {
        openAlarm(true);
        pickTime(6, 45);
        pickDays(0, 2);

        alarm.alarmSwitch.setChecked(true);

        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        // Expected time comes from next(): for example, on a Tuesday evening it is Wednesday at
        // 06:45.
        assertEquals(next(6, 45, 0, 2), scheduled.triggerAtTime / 1000);

        Reproductor player = Harness.service();
        // The saved intent of the PendingIntent is what the AlarmManager would deliver; passing it
        // to onStartCommand replays the alarm firing.
        player.onStartCommand(shadowOf(scheduled.operation).getSavedIntent(), 0, 1);
        Harness.idleUntil("the alarm station playing", () -> "Reproductor.Estado.Reproduciendo".equals(player.playbackState));
        assertEquals("Radio Uno", player.currentStation.title);
        assertTrue(AppSettings.getInstance().isAlarmActive(Harness.app()));
    }

    @Test
    public void aStationThatKeepsFailingGivesWayToTheBundledTone() {
        // No time or days are picked here; with this station playback must still reach
        // Reproduciendo, but the media item is the bundled asset tone while the title stays the
        // station's.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit()
                .putString("pref_emisoraAlarma", new Gson().toJson(StationManager.getInstance().groups.get(1).items.get(1))).apply();
        alarm = Harness.start(ActivityDespertador.class, new Intent(Harness.app(), ActivityDespertador.class)).get();
        alarm.alarmSwitch.setChecked(true);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager()).getNextScheduledAlarm();

        Reproductor player = Harness.service();
        player.onStartCommand(shadowOf(scheduled.operation).getSavedIntent(), 0, 1);
        Harness.idleUntil("the tone playing", () -> "Reproductor.Estado.Reproduciendo".equals(player.playbackState));

        assertEquals("Radio Caída", player.currentStation.title);
        assertEquals("asset:///alarma.mp3", player.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void chosenDaysAreSavedAndShown() {
        openAlarm(true);

        pickDays(0, 2);

        // Seven comma-separated flags, Monday first, 1 for a chosen day.
        assertEquals("1,0,1,0,0,0,0", PreferenceManager.getDefaultSharedPreferences(Harness.app()).getString("despertador_diasEspecificos", ""));
        assertEquals("Lunes, Miércoles", alarm.daysText.getText().toString());
    }

    @Test
    public void withNoDaysTheAlarmRingsOnceAndSwitchesItselfOff() {
        openAlarm(true);
        pickTime(7, 0);
        alarm.alarmSwitch.setChecked(true);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager()).getNextScheduledAlarm();

        Harness.service().onStartCommand(shadowOf(scheduled.operation).getSavedIntent(), 0, 1);
        // With no days picked, the ring switches the alarm off on the screen itself, so the test
        // waits on the switch rather than on the player.
        Harness.idleUntil("the switch off", () -> !alarm.alarmSwitch.isChecked());

        assertFalse(AppSettings.getInstance().isAlarmActive(Harness.app()));
        assertNull(shadowOf(alarmManager()).getNextScheduledAlarm());
        assertEquals("Radio Uno", Harness.service().currentStation.title);
    }

    @Test
    public void withoutAStationTheAlarmStaysOff() {
        openAlarm(false);

        alarm.alarmSwitch.setChecked(true);

        // setChecked(true) is reverted at once when no station is saved, and the toast text is
        // found through Harness.texts over the toast view.
        assertFalse(alarm.alarmSwitch.isChecked());
        assertNull(shadowOf(alarmManager()).getNextScheduledAlarm());
        assertTrue(Harness.texts(ShadowToast.getLatestToast().getView()).contains(alarm.getString(R.string.toast_seleccioneEmisora)));
    }

    @Test
    public void theTimeLeftIsToldInMinutesHoursOrTheDay() {
        Context context = Harness.app();
        long now = Calendar.getInstance().getTimeInMillis();
        AppSettings settings = AppSettings.getInstance();

        // 29 min 30 s ahead reads as 30 minutes and 2 h 29 min 30 s as 2 horas y 30 minutos, so
        // the extra 30 s counts as a full minute in both texts.
        settings.alarmMillis = now + (29 * 60 + 30) * 1000L;
        assertEquals("La radio se iniciará dentro de 30 minutos", AlarmScheduler.getTimeUntilAlarm(context));

        settings.alarmMillis = now + ((2 * 60 + 29) * 60 + 30) * 1000L;
        assertEquals("La radio se iniciará dentro de 2 horas y 30 minutos", AlarmScheduler.getTimeUntilAlarm(context));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 3);
        later.set(Calendar.HOUR_OF_DAY, 8);
        later.set(Calendar.MINUTE, 5);
        settings.alarmMillis = later.getTimeInMillis();
        // Three days ahead, the text names the weekday instead, taken from diasSemana with the
        // Monday-first index, followed by the time.
        String day = context.getResources().getStringArray(R.array.diasSemana)[AlarmScheduler.toMondayFirst(later.get(Calendar.DAY_OF_WEEK))];
        // The first argument is the failure message, so a mismatch prints the whole text.
        assertTrue(AlarmScheduler.getTimeUntilAlarm(context), AlarmScheduler.getTimeUntilAlarm(context).endsWith(day + " a las 08:05"));
    }
}
