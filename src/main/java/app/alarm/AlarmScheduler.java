/*
 * Schedules and cancels a wake-up alarm through the system AlarmManager, and formats how long
 * remains until it fires. The alarm time is kept in AppSettings as absolute milliseconds, along
 * with a seven-entry day mask. setAlarmTime turns an hour and minute into the next matching
 * instant. scheduleAlarm hands that instant to AlarmManager, and refreshAlarm or updateAlarm move
 * a past instant forward to the next active day. Every schedule and cancel uses
 * getAlarmPendingIntent, so they all address the same pending intent; the file also holds small
 * HTTP, argument and logging helpers that do not touch the alarm.
 */
package app.alarm;

import androidx.preference.PreferenceManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiAvailability;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import okhttp3.HttpUrl;

import app.analytics.AnalyticsManager;
import app.settings.AppSettings;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import brivorio.miradio.servicio.Reproductor_AR;
import brivorio.miradioarg.R;

public class AlarmScheduler {
    /* Creación de alarma de despertador */
    public static void scheduleAlarm(Context context) {
        // Only the switch from inactive to active sets the flag and logs an analytics event;
        // rescheduling an alarm that is already active logs nothing.
        if(!AppSettings.getInstance().isAlarmActive(context)) {
            AppSettings.getInstance().setAlarmActive(context, true);

            Bundle params = new Bundle();
            params.putString("Accion", "Activar Despertador");

            AnalyticsManager.getInstance(context).logEvent("Usuario", params);
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            // Any pending alarm is cancelled first. The pending intent built here matches the
            // earlier one, so an old time does not stay set beside the new one.
            alarmMgr.cancel(getAlarmPendingIntent(context));
        }

        long milisCuandoSonara = AppSettings.getInstance().getAlarmMillis(context);

        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device. API 23 and up need
            // setExactAndAllowWhileIdle to fire during Doze, 19 to 22 use setExact for exact
            // timing, and older levels use set, which was already exact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milisCuandoSonara, getAlarmPendingIntent(context));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, milisCuandoSonara, getAlarmPendingIntent(context));
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, milisCuandoSonara, getAlarmPendingIntent(context));
            }
        }
    }

    /**
     * Does nothing while the alarm is inactive. A stored time already in the past is advanced
     * through updateAlarm; a future time is registered again only when forceScheduleAlarm is true.
     */
    public static void refreshAlarm(Context context, boolean forceScheduleAlarm) {

        if (AppSettings.getInstance().isAlarmActive(context)) {
            long currentMillis = Calendar.getInstance().getTimeInMillis();

            boolean isTimeToCheckAlarm = AppSettings.getInstance().isAlarmActive(context) && AppSettings.getInstance().getAlarmMillis(context) < currentMillis;
            if (isTimeToCheckAlarm) {
                updateAlarm(context);
            } else if (forceScheduleAlarm) {
                scheduleAlarm(context);
            }
        }
    }

    /**
     * An all-zero day mask means no active day, so the alarm is cancelled and two broadcasts, each
     * tagged with the App_Flavor extra, ask listeners to turn off the switch and hide the icon.
     * Otherwise the hour and minute of the stored time are reused to compute the next occurrence,
     * which is then scheduled.
     */
    public static void updateAlarm(Context context) {
        String diasActivos = AppSettings.getInstance().getAlarmDays(context);
        if(diasActivos.equals("0,0,0,0,0,0,0")) {
            cancelAlarm(context);

            // Apago Switch Alarma
            Intent intent = new Intent("Activity.Despertador.Desactivar.Switch");
            intent.putExtra("App_Flavor", "miRadio_ARG");
            context.sendBroadcast(intent);

            // Oculto Icono Alarma
            intent = new Intent("Activity.Ocultar.Icono.Despertador");
            intent.putExtra("App_Flavor", "miRadio_ARG");
            context.sendBroadcast(intent);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(AppSettings.getInstance().getAlarmMillis(context));

            setAlarmTime(context, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            scheduleAlarm(context);
        }
    }

    /* Cancelación de alarma de despertador */
    public static void cancelAlarm(Context context) {
        // The active flag is cleared before cancelling, so a later scheduleAlarm counts as a new
        // activation and logs again.
        AppSettings.getInstance().setAlarmActive(context, false);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            alarmMgr.cancel(getAlarmPendingIntent(context));
        }

        Bundle params = new Bundle();
        params.putString("Accion", "Cancelar Despertador");

        AnalyticsManager.getInstance(context).logEvent("Usuario", params);
    }

    // Sin servicios de Google Play disponibles pero con servicios móviles de Huawei
    public static boolean useHuaweiServices(Context context) {
        // True only when Google Play services are not available, the API level is at least 19 and Huawei Mobile
        // Services report 0. A null context gives false. AnalyticsManager uses this same test to
        // pick its provider.
        return !(context != null && GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (context != null && HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0);
    }

    /**
     * The same action, component and request code 0 on each call make these pending intents match,
     * which lets cancel remove what scheduleAlarm set; FLAG_UPDATE_CURRENT keeps one pending
     * intent and updates it in place.
     */
    public static PendingIntent getAlarmPendingIntent(Context context) {
        Intent intent = new Intent("Servicio.Action.Iniciar.Despertador", null, context, Reproductor_AR.class);

        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Calcula el próximo momento en que sonará el despertador para la hora y minuto dados,
     * según los días activos, y lo guarda en las preferencias.
     */
    public static void setAlarmTime(Context context, int hora, int minuto) {
        // If either value is -1, the stored time is left untouched.
        if ((hora != -1) && (minuto != -1)) {
            // The candidate is today at the given time, with seconds set to 0. It moves to
            // tomorrow when that time is not later than now to the minute, so it lies in the
            // future before the weekday search.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hora);
            calendar.set(Calendar.MINUTE, minuto);
            calendar.set(Calendar.SECOND, 0);

            // Hora del despertador es menor a la del sistema, asumo que me refiero a mañana:
            if (calendar.get(Calendar.HOUR_OF_DAY) < Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                calendar.add(Calendar.DAY_OF_MONTH, 1);

            // Hora del despertador está a una hora igual a la del sistema, también evalúo para mañana:
            if (calendar.get(Calendar.HOUR_OF_DAY) == Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                if (calendar.get(Calendar.MINUTE) <= Calendar.getInstance().get(Calendar.MINUTE)) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

            ArrayList<Integer> diasActivosLista = new ArrayList<>(
                    Arrays.asList(getAlarmDays(context)));

            // Calculo el proximo dia que debo de despertarme
            int HoySemana = toMondayFirst(calendar.get(Calendar.DAY_OF_WEEK));
            // Starting at 6 works because no active day is more than six days ahead. Example: at
            // Wednesday 10:30 an alarm for 07:00 first moves to Thursday (3); with Monday (0) and
            // Saturday (5) active, the walk reaches Saturday after 2 steps and Monday after 4, so
            // the date moves 2 days, to Saturday 07:00.
            int DiferenciaDiscreta = 6; // Minima diferencia
            // With no active day, the candidate date is kept unchanged.
            if (diasActivosLista.size() > 0) {
                for (int DiaActivo : diasActivosLista) {
                    int Dia = HoySemana;
                    int Diferencia = 0;
                    while (Dia != DiaActivo) {
                        Dia++;
                        Diferencia++;
                        if (Dia >= 7) Dia = 0;
                    }
                    if (Diferencia < DiferenciaDiscreta) DiferenciaDiscreta = Diferencia;
                }

                // Adding days through DAY_OF_YEAR relies on the lenient Calendar to roll into the
                // next year, e.g. day 364 plus 3 in a 365-day year becomes 2 January.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + DiferenciaDiscreta);
            }
            // The result is written both to the in-memory field of AppSettings and to default
            // shared preferences under pref_milisCuandoSonara; apply() saves asynchronously.
            long milisCuandoSonara = AppSettings.getInstance().alarmMillis = calendar.getTimeInMillis();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_milisCuandoSonara", milisCuandoSonara).apply();
        }
    }

    /**
     * Returns the result of Log.d, the number of bytes written, under the greenDAO tag.
     */
    public static int logDebug(String str) {
        return Log.d("greenDAO", str);
    }

    /**
     * Semana comienza en lunes
     * 0 = Lunes
     * 1 = Martes
     * 2 = Miercoles
     * 3 = Jueves
     * 4 = Viernes
     * 5 = Sabado
     * 6 = Domingo
     */
    public static int toMondayFirst(int dayOfWeek) {
        // Maps Calendar's Sunday-first values 1 to 7 onto the Monday-first 0 to 6 used by the day
        // mask; any other value is returned unchanged.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return 6; // 1 - Domingo
            case Calendar.MONDAY:
                return 0; // 2 - Lunes
            case Calendar.TUESDAY:
                return 1; // 3 - Martes
            case Calendar.WEDNESDAY:
                return 2; // 4 - Miercoles
            case Calendar.THURSDAY:
                return 3; // 5 - Jueves
            case Calendar.FRIDAY:
                return 4; // 6 - Viernes
            case Calendar.SATURDAY:
                return 5; // 7 - Sabado
        }
        return dayOfWeek;
    }

    /**
     * Semana comienza en lunes
     * 0 = Lunes
     * 1 = Martes
     * 2 = Miercoles
     * 3 = Jueves
     * 4 = Viernes
     * 5 = Sabado
     * 6 = Domingo
     */
    public static Integer[] getAlarmDays(Context context) {
        // The stored mask holds seven comma-separated flags, Monday first, and only entries equal
        // to "1" count; fewer than seven entries throw ArrayIndexOutOfBoundsException. Example:
        // "1,0,0,0,1,1,0" yields [0, 4, 5], in ascending order.
        String diasActivos = AppSettings.getInstance().getAlarmDays(context);

        String[] arrayDiasActivos = diasActivos.split(",");
        ArrayList<Integer> diasActivosLista = new ArrayList<>();

        for (int indiceDiaActivo = 0; indiceDiaActivo < 7; indiceDiaActivo++) {
            if (arrayDiasActivos[indiceDiaActivo].equals("1")) {
                diasActivosLista.add(indiceDiaActivo);
            }
        }

        int contador = diasActivosLista.size();
        Integer[] dias = new Integer[contador];
        for (int indiceArregloDias = 0; indiceArregloDias < contador; indiceArregloDias++) {
            dias[indiceArregloDias] = diasActivosLista.get(indiceArregloDias);
        }

        return dias;
    }

    /**
     * Builds the message from string resources. At 24 hours or more it names the alarm's weekday
     * and its time as HH:mm; below that it gives the remaining hours and minutes.
     */
    public static String getTimeUntilAlarm(Context context) {
        String strTiempoRestante;

        Calendar ahora = Calendar.getInstance();
        long tiempoParaSonar = AppSettings.getInstance().getAlarmMillis(context); // En mili segundos
        long difference = tiempoParaSonar - ahora.getTimeInMillis();

        // toHours truncates, so 23 h 59 min left still takes the shorter branch.
        long hours = TimeUnit.MILLISECONDS.toHours(difference);
        if(hours >= 24) {
            String TEXTO_DIA = "";

            // The calendar now holds the alarm time, so the weekday and HH:mm below are the
            // alarm's, not the current ones. Index 5 or 6 (Saturday, Sunday) picks the weekend
            // prefix.
            ahora.setTimeInMillis(tiempoParaSonar);

            // Día de la semana en que sonará
            int DiaSemana = toMondayFirst(ahora.get(Calendar.DAY_OF_WEEK));

            // Si es: Sábado o Domingo
            if((DiaSemana == 5) || (DiaSemana == 6)) {
                TEXTO_DIA = context.getResources().getString(R.string.miRadioSeIniciaraFinDeSemana);
            }
            else {
                TEXTO_DIA = context.getResources().getString(R.string.miRadioSeIniciaraEntreSemana);
            }

            // The day name comes from a string array indexed by the Monday-first value, so that
            // array must list Monday first; hour and minute are zero-padded with Locale.US digits.
            return TEXTO_DIA + Arrays.asList(context.getResources().getStringArray(R.array.diasSemana)).get(DiaSemana)  + context.getResources().getString(R.string.txtA_Las) + String.format(Locale.US, "%02d", ahora.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.US, "%02d", ahora.get(Calendar.MINUTE));
        } else {
            // Example: 1 h 59 min 30 s left gives hours 1 and minutes 59. Adding one makes 60,
            // which rolls over to 0 and hours 2, so the text shows two hours and no minutes.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(difference) % 60;

            minutes += 1; // Redondeo hacia arriba el minuto en curso

            if (minutes == 60) {
                minutes = 0;
                hours += 1; // Aumento una hora cuando minutes llega a 60
            }

            strTiempoRestante = context.getResources().getString(R.string.txtSeIniciaraDentroDe);

            // The hour word has singular and plural forms, each with a variant used when minutes
            // follow; with no full hour, only minutes are shown.
            if (hours > 0) {
                strTiempoRestante += hours;
                if (hours == 1) {
                    if (minutes == 0)
                        strTiempoRestante += context.getResources().getString(R.string.txtHora);
                    else
                        strTiempoRestante += context.getResources().getString(R.string.txtHoraY);
                } else {
                    if (minutes == 0) {
                        strTiempoRestante += context.getResources().getString(R.string.txtHoras);
                    } else {
                        strTiempoRestante += context.getResources().getString(R.string.txtHorasY);
                    }
                }
                if (minutes > 0) {
                    strTiempoRestante += minutes;
                    if (minutes == 1) {
                        strTiempoRestante += context.getResources().getString(R.string.txtMinuto);
                    } else {
                        strTiempoRestante += context.getResources().getString(R.string.txtMinutos);
                    }
                }
            } else {
                strTiempoRestante += minutes;
                if (minutes == 1) {
                    strTiempoRestante += context.getResources().getString(R.string.txtMinuto);
                } else {
                    strTiempoRestante += context.getResources().getString(R.string.txtMinutos);
                }
            }
        }

        return strTiempoRestante;
    }

    /**
     * Métodos HTTP que requieren cuerpo en la petición
     */
    public static boolean hasBody(String method) {
        // Method names are compared case-sensitively and must not be null; DELETE and MOVE count
        // as having a body here.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * Devuelve true si el método no es GET ni HEAD
     */
    public static boolean hasNoBody(String method) {
        // Every method except GET and HEAD gives true, including ones hasBody rejects, such as
        // OPTIONS.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static String getUrlWithQuery(HttpUrl url) {
        // Uses the encoded forms, so escapes are kept: path /a%20b with query x=1 gives
        // /a%20b?x=1. A null query means none, while a present but empty one still adds the ?.
        final String path = url.encodedPath();
        final String query = url.encodedQuery();
        return (query != null)
                ? path + "?" + query
                : path;
    }

    public static String stripDashes(String param) {
        if (param == null)
            return null;

        // The double-dash test must come first, or --name would lose only one dash. Only one
        // prefix is removed: ---x gives -x.
        if (param.startsWith("--")) {
            return param.substring(2, param.length());
        } else if (param.startsWith("-")) {
            return param.substring(1, param.length());
        } else {
            return param;
        }
    }

    /**
     * Returns the byte count from Log.w under the same greenDAO tag as logDebug.
     */
    public static int logWarning(String str, Throwable th) {
        return Log.w("greenDAO", str, th);
    }
}
