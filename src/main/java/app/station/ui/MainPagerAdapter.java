/*
 * Supplies the main pager with three ListFragment pages and their titles from string resources.
 */
package app.station.ui;

import android.content.Context;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.ListFragment;
import brivorio.miradioarg.R;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public final Context context;

    public MainPagerAdapter(FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    /**
     * Three pages: featured, the catalogue of groups and favourites.
     */
    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Page p shows list p + 1 of ListFragment ("String_Extra" 1, 2 or 3).
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the position
        // yet. The list number travels in the fragment's arguments, which survive recreation.
        ListFragment fragment = new ListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("String_Extra", position + 1);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int[] titles = { R.string.msjDestacadas, R.string.msjCatalogo, R.string.msjFavoritas };
        // The position indexes a three-entry array matching getCount, and any other position
        // throws ArrayIndexOutOfBoundsException.
        return context.getString(titles[position]);
    }
}
