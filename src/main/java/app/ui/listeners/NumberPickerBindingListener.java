/*
 * Each time the number picker's value changes, the label shows the list entry at the new value,
 * used as an index.
 */
package app.ui.listeners;

import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import brivorio.miradio.activities.ActivityPrincipal;

public final class NumberPickerBindingListener implements NumberPicker.OnValueChangeListener {


    /**
     * Actividad llamadora
     */
    private final ActivityPrincipal activity;

    /**
     * Contenedor del texto
     */
    private final TextView label;


    /**
     * This is a raw list read by position. Its entries must be Strings, and its size must exceed
     * the picker's largest value, or the cast or the get call below throws.
     */
    private final ArrayList items;

    public NumberPickerBindingListener(ActivityPrincipal activity, TextView label, ArrayList items) {
        this.activity = activity;
        this.label = label;
        this.items = items;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        label.setText((String) items.get(newValue));
    }
}
