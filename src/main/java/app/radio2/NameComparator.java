package app.radio2;

import app.model.Station;

import java.util.Comparator;

/**
 * Orders stations by title ignoring case. A null title on either side throws NullPointerException.
 */
public final class NameComparator implements Comparator<Station> {
    public final static NameComparator instance = new NameComparator();

    @Override
    public final int compare(Station class_element1, Station class_element2) {
        // Ordeno insensiblemente a las mayúsculas/minusculas
        return class_element1.title.compareToIgnoreCase(class_element2.title);
    }
}
