/*
 * Carries out the chosen drawer menu action only after the drawer has finished closing, reading
 * the option the activity stored when an item was tapped. Each option logs an analytics event,
 * opens another screen or an external app, or builds a dialog; the sleep-timer and help dialogs
 * are kept in fields of the activity. The sleep-timer dialog passes its picker and minute list to
 * NumberPickerBindingListener for live label text and to SleepTimerConfirmListener for the final
 * choice. Sorting favorites is either done at once or deferred to MainPagerChangeListener through
 * a flag on the activity.
 */
package app.ui.listeners;

import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;

import app.analytics.AnalyticsManager;
import app.radio.RadioXml;
import app.radio2.NameComparator;
import app.radio2.StationManager;
import app.toast.ToastHelper;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityConfiguracion;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivityPrivacidad;
import brivorio.miradio.global.SesionApp;
import brivorio.miradioarg.R;

/**
 * Acts on activity.selectedMenuOption, the menu choice stored on the activity, then resets it to
 * NO_MENU_OPTION so the same action cannot run a second time.
 */
public class DrawerMenuListener  implements DrawerLayout.DrawerListener {

    /**
     * The hosting screen; every action reads its state, application context and resources from it,
     * and writes dialogs, flags and the pager position back to it.
     */
    public final ActivityPrincipal activity;

    public DrawerMenuListener(final ActivityPrincipal activity) {
        this.activity = activity;
    }
    
    /**
     * Drawer movement and state changes need no handling; only the closed state triggers an
     * action.
     */
    @Override
    public void onDrawerStateChanged(int i) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    /**
     * Values outside 1 to 11, including NO_MENU_OPTION, match no case and only reach the reset
     * at the end.
     */
    @Override
    public void onDrawerClosed(View view) {

        // runs the menu option that was chosen before the drawer closed
        switch (activity.selectedMenuOption) {
            // Option 1: logs the event first, then asks the shared StationManager to refresh the
            // station list with the application context.
            case 1: {
                final Bundle bundle = new Bundle();
                bundle.putString("Accion", "Actualizar Emisoras");
                AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", bundle);
                StationManager.getInstance().startUpdate(activity.getApplicationContext());
                break;
            }
            case 2: {
                // Option 2 is a toggle: when the session says a sleep timer is running it is
                // cancelled, otherwise a picker dialog lets the user start one.
                if (((SesionApp) activity.getApplicationContext()).sleepTimerActive) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("Accion", "Cancelar Apagado Automático");
                    AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", bundle);
                    // The icon and the session flag are cleared even when the playback service is
                    // not bound; only the stopSleepTimer call needs the binding, so reproductor is
                    // touched only then.
                    activity.updateAlarmIcon(null, false);
                    ((SesionApp) activity.getApplicationContext()).sleepTimerActive = false;
                    if (activity.serviceBound) {
                        activity.reproductor.stopSleepTimer();
                    }
                } else {
                    final View dialogView = View.inflate(activity, R.layout.activity_principal_dialogo_apagado_automatico, null);
                    final NumberPicker picker = dialogView.findViewById(R.id.number_picker);
                    final TextView txtTiempoApagado = dialogView.findViewById(R.id.textoDialogoApagado);

                    final ArrayList<String> minutesList = new ArrayList<>();
                    // Builds the choices 5, 10, … 180 as strings, 36 entries, so picker index i
                    // stands for (i + 1) * 5 minutes; index 2 means 15.
                    for (int i = 5; i <= 180; i += 5)
                        minutesList.add(String.valueOf(i));

                    // Pre-fills the label for the first entry, 5, before the picker moves; since 5
                    // is not 1 the plural minutes string is chosen.
                    txtTiempoApagado.setText(String.format("%s%s%s",
                            activity.getResources().getString(R.string.msjApagadoAutParte1), minutesList.get(0),
                            (Integer.parseInt(minutesList.get(0)) == 1
                                    ? activity.getResources().getString(R.string.txtMinuto)
                                    : activity.getResources().getString(R.string.txtMinutos))));

                    final String[] minutesArray = minutesList.toArray(new String[minutesList.size()]);

                    // The picker works on indexes 0 to 35 and shows the strings in their place;
                    // the confirm listener turns the chosen index back into minutes through the
                    // same list.
                    picker.setMinValue(0);
                    picker.setMaxValue(minutesList.size() - 1);
                    picker.setDisplayedValues(minutesArray);
                    picker.setValue(0);

                    // Rewrites the label as the picker moves, using the same minutes list so index
                    // and text agree.
                    final NumberPickerBindingListener onValueChangedListener
                            = new NumberPickerBindingListener(activity, txtTiempoApagado, minutesList);

                    picker.setOnValueChangedListener(onValueChangedListener);

                    final MaterialDialog.Builder alertDialogBuilder = new MaterialDialog.Builder(activity);

                    alertDialogBuilder.title(R.string.txtApagarEn);

                    alertDialogBuilder.customView(dialogView, true);

                    alertDialogBuilder.positiveText(R.string.msjAceptar);

                    // negativeText returns the same Builder, so the background and positive
                    // callback set through cancelBuilder end up in the dialog built from
                    // alertDialogBuilder.
                    final MaterialDialog.Builder cancelBuilder = alertDialogBuilder.negativeText(R.string.msjCancelar);

                    cancelBuilder.backgroundColor(RadioXml.cardBackgroundColor(activity.getApplicationContext()));

                    // The callback reads the picker's index only when the button is pressed, so
                    // the last selected value is used.
                    cancelBuilder.onPositive(new SleepTimerConfirmListener(activity, minutesList, picker));


                    // Kept on the activity so the open dialog can be reached outside this method.
                    activity.sleepPickerDialog = alertDialogBuilder.build();

                    activity.sleepPickerDialog.show();

                }
                break;
            }
            case 3: {
                // Option 3: a plain-text share of the app description plus its store link, offered
                // through a chooser whose title comes from resources.
                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                final String shareBody = activity.getApplicationContext().getResources().getString(R.string.accCompartirAppDesc_ARG) + "\n" + activity.getApplicationContext().getResources().getString(R.string.urlPlayStore_ARG);
                share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.accCompartirAppAsunto));
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                final Bundle bundle = new Bundle();
                bundle.putString("Accion", "Compartir App");
                AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", bundle);
                activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.accCompartirAppTitulo)));
                break;
            }
            case 4:
                // Options 4, 8, 10 and 11 start an activity from the application context, which
                // Android allows only with FLAG_ACTIVITY_NEW_TASK; the transition is then
                // overridden on the activity so the custom enter and exit animations play.
                Intent alarmIntent = new Intent(activity.getApplicationContext(), ActivityDespertador.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.getApplicationContext().startActivity(alarmIntent);

                activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;

            case 5:
                final Bundle url2 = new Bundle();
                url2.putString("Accion", "Ordenar Favoritos");
                AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", url2);
                // With start mode 2 the favorites are sorted, broadcast and saved at once.
                // Otherwise the pager moves to page 2, and sortFavoritesPending makes
                // MainPagerChangeListener run the same sort once scrolling settles.
                if (((SesionApp) activity.getApplicationContext()).getStartPage() == 2) {
                    // Sorting, then notifying, then saving means observers and favoritas.xml both
                    // get the new name order; MainPagerChangeListener repeats these exact steps in
                    // the deferred case.
                    final StationManager s = StationManager.getInstance();
                    final Context context = activity.getApplicationContext();
                    Collections.sort(s.favorites, NameComparator.instance);
                    s.notifyFavoritesChanged();
                    RadioXml.saveStations(context, s.favorites, "favoritas.xml");
                } else {
                    activity.sortFavoritesPending = true;
                    activity.pager.setCurrentItem(2);
                }
                break;
            case 6: {
                // Option 6: the event is logged before the launch, so it is counted even when no
                // app can open the link.
                final Bundle url = new Bundle();
                url.putString("Accion", "Puntuar App");
                AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", url);
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getApplicationContext().getResources().getString(R.string.urlMarket_ARG)));
                    activity.startActivity(intent1);
                } catch (android.content.ActivityNotFoundException anfe) {
                    // no app can open the store link; nothing to do
                }
                break;
            }

            case 7: {
                // Option 7: ACTION_SENDTO with a bare mailto: URI limits the handlers to mail
                // apps, with recipient, subject and body prefilled; when none is installed a short
                // toast says so instead of the exception escaping.
                final Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
                sendEmailIntent.setData(Uri.parse("mailto:"));
                sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_ARG));
                sendEmailIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.txtCuerpoEmail));
                final Bundle url3 = new Bundle();
                url3.putString("Accion", "Solicitar Emisora");
                AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", url3);
                try {
                    activity.startActivity(sendEmailIntent);
                } catch (final android.content.ActivityNotFoundException anfe) {
                    ToastHelper toast = new ToastHelper();
                    toast.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.noHayClientesCorreo), Toast.LENGTH_SHORT);
                }
                break;
            }
            case 8: {

                Intent intent2 = new Intent(activity.getApplicationContext(), ActivityPrivacidad.class);

                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.getApplicationContext().startActivity(intent2);

                activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            }
            case 9: {

                // Option 9: the help dialog; the link movement method makes links in the address
                // text respond to taps.
                @SuppressLint("InflateParams") final View dialogo = View.inflate(activity, R.layout.activity_principal_dialogo_ayuda, null);
                final TextView direccionCorreo = dialogo.findViewById(R.id.direccionCorreoAyuda);
                direccionCorreo.setMovementMethod(LinkMovementMethod.getInstance());

                // Only on API 21 and above is the logo swapped for the white or black version by
                // night mode; below that the layout's own image stays.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    final ImageView imageView = dialogo.findViewById(R.id.logo_moldesbros);
                    if (RadioXml.isNightMode(activity.getApplicationContext())) {
                        imageView.setImageResource(R.drawable.ic_imagen_logo_mb_transparente_blanco);
                    } else {
                        imageView.setImageResource(R.drawable.ic_imagen_logo_mb_transparente_negro);
                    }
                }

                final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

                builder.title(R.string.optAyuda);

                builder.customView(dialogo, true);

                builder.positiveText(R.string.msjAceptar);

                builder.backgroundColor(RadioXml.cardBackgroundColor(activity.getApplicationContext()));

                // Stored on the activity and shown; the event is logged after showing.
                activity.helpDialog = builder.build();
                activity.helpDialog.show();
                final Bundle url5 = new Bundle();
                url5.putString("Accion", "Ver Ayuda");
                AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", url5);
                break;
            }

            case 10: {

                final Intent intent3 = new Intent(activity.getApplicationContext(), ActivityConfiguracion.class);

                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.getApplicationContext().startActivity(intent3);

                activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            }

            case 11: {

                final Intent intent4 = new Intent(activity.getApplicationContext(), ActivityApariencia.class);

                intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.getApplicationContext().startActivity(intent4);

                activity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);

                break;
            }

        }

        // Sits after the switch, so it also runs right after case 2 shows its dialog; that
        // dialog's callbacks do not read this option value.
        activity.selectedMenuOption = ActivityPrincipal.NO_MENU_OPTION;
    }

}
