/*
 * Orders stations alphabetically by title, ignoring letter case, through one shared instance; a
 * null station or null title throws NullPointerException.
 */
package app.radio2;

import app.model.Station;

import java.util.Comparator;

public final class NameComparator implements Comparator<Station> {
    public final static NameComparator instance = new NameComparator();

    @Override
    public final int compare(Station first, Station second) {
        // Ordeno insensiblemente a las mayúsculas/minusculas
        return first.title.compareToIgnoreCase(second.title);
    }
}
