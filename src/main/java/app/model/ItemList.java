/*
 * A list of stations with lookups by station id, each a linear scan that stops at the first
 * matching id.
 */
package app.model;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemList extends ArrayList<Station> {
    public boolean containsId(String id) {
        Iterator<Station> it = iterator();
        while (it.hasNext()) {
            if (it.next().id.equals(id)) return true;
        }
        return false;
    }

    /**
     * Removes only the first station with that id; an id not present leaves the list unchanged.
     */
    public void removeById(String id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).id.equals(id)) {
                remove(i);
                return;
            }
        }
    }

    public Station findById(String id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).id.equals(id)) return get(i);
        }
        return null;
    }

    public int indexOfId(String id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).id.equals(id)) return i;
        }
        return 0;
    }
}
