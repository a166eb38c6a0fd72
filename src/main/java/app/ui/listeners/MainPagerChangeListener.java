package app.ui.listeners;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.util.Collections;

import app.radio.RadioXml;
import app.radio2.NameComparator;
import app.radio2.StationManager;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

public class MainPagerChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    public final ActivityPrincipal activity;

    public MainPagerChangeListener(final ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, the page now shown becomes the session's startPage.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            ((SesionApp) this.activity.getApplicationContext()).startPage = this.activity.pager.getCurrentItem();
            // sortFavoritesPending is set by drawer option 5 before it moves to page 2. The deferred sort
            // runs once here, then the flag is cleared.
            if (activity.sortFavoritesPending) {
                StationManager s = StationManager.getInstance();
                final Context context = activity.getApplicationContext();
                Collections.sort(s.favorites, NameComparator.instance);
                s.notifyFavoritesChanged();
                RadioXml.saveStations(context, s.favorites, "favoritas.xml");
                activity.sortFavoritesPending = false;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateSortButtonVisibility();
    }

}
