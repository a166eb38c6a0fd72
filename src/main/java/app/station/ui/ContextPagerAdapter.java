package app.station.ui;

import android.content.Context;

import c.l.c.o;
import c.l.c.s;

public class ContextPagerAdapter extends s {
    public final Context context;

    /**
     * fm and behavior go to the superclass unchanged; only the context is stored here.
     */
    public ContextPagerAdapter(o fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }
}
