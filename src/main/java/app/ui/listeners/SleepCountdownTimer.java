/*
 * Countdown that rewrites a TextView with the time left on every tick, as mm:ss or hh:mm:ss;
 * CountDownTimer calls onTick at the interval given to the constructor until millisInFuture has
 * passed.
 */
package app.ui.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import brivorio.miradio.activities.ActivityPrincipal;

public class SleepCountdownTimer extends CountDownTimer {

    public final TextView timerText;

    public final ActivityPrincipal principal;

    /**
     * millisInFuture and countDownInterval go straight to CountDownTimer; texto receives every
     * update, so it must be non-null before the first tick.
     */
    public SleepCountdownTimer(ActivityPrincipal actividad, long millisInFuture, long countDownInterval, TextView texto) {
        super(millisInFuture, countDownInterval);
        principal=actividad;
        timerText=texto;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Hours wrap at 24 and are shown only when non-zero: 3,725,000 ms gives "01:02:05", 65,000
        // ms gives "01:05", 90,000,000 ms gives "01:00:00".
        long hours       = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24;
        long minutes     = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
        long seconds     = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;

        String hour="", minute, second, textToShow;

        //Verificamos si se cumplio una hora:
        if(hours>0)
            hour=String.format(Locale.US, "%02d", hours)+":";

        minute=String.format(Locale.US, "%02d", minutes)+":";
        second=hour+minute+String.format(Locale.US, "%02d", seconds);

        textToShow=second;

        //Actualizamos el valor actual:
        timerText.setText(textToShow);

    }

    /**
     * Nothing happens at the end, so the label keeps the last text onTick wrote.
     */
    @Override
    public void onFinish() {}
}
