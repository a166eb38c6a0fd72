/*
 * Keeps one shared set of radio station lists: featured, favorites, the catalog groups with their
 * tree form, and one combined list in play order. It also holds the adapters and layout managers
 * that show these lists. LoadLocalTask reads the lists from the saved XML files. UpdateTask first
 * downloads and saves new files, then reloads the same way. Both hold a class lock and rebuild the
 * lists in a fixed order: featured, groups, favorites, then syncFavorites and buildAllStations.
 * syncFavorites makes each favorite entry the same object as its featured or group entry, so a
 * flag set on one shows in every list. PlaylistResolver fetches a .pls or .m3u playlist and
 * broadcasts the stream URL found in it.
 */
package app.radio2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Catalog;
import app.model.ItemList;
import app.model.Station;
import app.model.TreeNode;
import app.radio.RadioXml;
import app.station.ui.FavoritesAdapter;
import app.station.ui.GroupStationAdapter;
import app.station.ui.StationListAdapter;
import app.analytics.AnalyticsManager;
import app.network.HttpClientFactory;
import app.settings.AppSettings;
import app.useragent.UserAgent;
import app.helpers.BroadcastHelper;

import androidx.preference.PreferenceManager;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.apache.commons.text.WordUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import brivorio.miradioarg.R;

/**
 * All lists and adapters are instance fields of the one object returned by getInstance. The static
 * helpers take that object as a parameter, and the nested tasks reach it through getInstance.
 */
public class StationManager {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    public static StationManager instance;

    /**
     * The most recently started load task, cancelled and replaced by the next loadLocal call that
     * is allowed to run.
     */
    public LoadLocalTask loadTask = null;
    public UpdateTask updateTask = null;
    public PlaylistResolver playlistTask = null;

    /**
     * Set to true in the task constructors and back to false only in onPostExecute. loadLocal and
     * startUpdate read these flags to refuse a second run while one is active.
     */
    public static boolean loading;
    public static boolean updating;

    /**
     * After syncFavorites, each entry is the same Station object as its entry in featured or
     * groups, not a copy.
     */
    public final ItemList favorites = new ItemList();
    public final ItemList featured = new ItemList();
    public final ItemList allStations = new ItemList();        // featured, local and internet stations in order

    /**
     * Rebuilt together with items by setGroups, so the two always describe the same catalogs.
     */
    public final ArrayList<Catalog> groups = new ArrayList<>();
    public ArrayList<TreeNode> items = new ArrayList<>();

    /**
     * Each adapter may still be null when a list changes, so the notify code checks for null
     * before calling it. notifyGroupExpanded and notifyGroupCollapsed are the exception.
     */
    public FavoritesAdapter favoritesAdapter;
    public StationListAdapter featuredAdapter;
    public GroupStationAdapter groupsAdapter;

    /**
     * Only one manager of each pair is created per setup call, chosen by the grid setting; the
     * other keeps whatever value it had before.
     */
    public LinearLayoutManager favoritesLinearManager;
    public GridLayoutManager favoritesGridManager;
    public LinearLayoutManager featuredLinearManager;
    public GridLayoutManager featuredGridManager;
    public LinearLayoutManager groupsLinearManager;
    public GridLayoutManager groupsGridManager;

    public static StationManager getInstance() {
        if (instance == null) {
            instance = new StationManager();
        }
        return instance;
    }

    /**
     * Does nothing while a load is running. Otherwise it cancels any previous task and starts a
     * new one on the thread pool, so it can run alongside an update; the class lock inside the
     * task keeps the two from working at the same time.
     */
    public void loadLocal(Context context) {
        if (!loading) {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new LoadLocalTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
        }
    }

    /**
     * While an update is running, this only resends the broadcast that shows the updating dialog,
     * instead of starting a second download.
     */
    public void startUpdate(Context context) {
        if (updating) {
            BroadcastHelper.send("ActivityPrincipal.MostrarDialogo.ActualizandoEmisoras", "App_Flavor", "miRadio_ARG", context);
            return;
        }

        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
        updateTask = new UpdateTask();
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
    }

    /**
     * Clears items before reassigning it, so any code still holding the old items list finds it
     * empty rather than stale.
     */
    public static void setGroups(StationManager manager, ArrayList<Catalog> groups) {
        manager.groups.clear();
        manager.items.clear();
        manager.groups.addAll(groups);

        ArrayList<TreeNode> tree = new ArrayList<>();

        for (Catalog group : groups) {
            // The group image URL is decoded through the singleton, not through the manager passed
            // in. Each station becomes a child node under its group node.
            TreeNode groupNode = new TreeNode(group.name,
                    StationManager.getInstance().unscramble(group.imageUrl));

            for (Station station : group.items) {
                groupNode.children.add(new TreeNode(station));
            }
            tree.add(groupNode);
        }

        manager.items = tree;
    }

    /**
     * Applies a favorite change that toggleFavorite deferred because no featured list was loaded
     * yet. Then it replaces each favorite with the matching live object from featured or groups.
     */
    public static void syncFavorites(StationManager manager, Context context) {
        // check for a pending favorite change
        if (AppSettings.getInstance().pendingFavorite == null) {
            // The pending flag is read from preferences only once, on first use, and is then kept
            // in memory.
            AppSettings.getInstance().pendingFavorite = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PendienteFavorito", false);
        }
        if (AppSettings.getInstance().pendingFavorite) {
            // visible is the station's favorite mark. A marked station not yet in the list is
            // added, and an unmarked station that is in the list is removed.
            Station currentStation = AppSettings.getInstance().getCurrentStation(context);
            if (currentStation != null) {
                if (manager.favorites.containsId(currentStation.id)) {
                    if (!currentStation.visible) {
                        manager.favorites.removeById(currentStation.id);
                        // Saved here too, since the check below skips an empty list.
                        RadioXml.saveStations(context, manager.favorites, "favoritas.xml");
                    }
                } else if (currentStation.visible) {
                    manager.favorites.add(currentStation);
                }
            }
            AppSettings.getInstance().setPendingFavorite(context, false);
        }

        // Iterates over a copy because the loop removes entries from favorites and adds them back.
        ArrayList<Station> temp = new ItemList();
        temp.addAll(manager.favorites);

        // Each matched favorite is removed and re-added at the end. Because every entry is handled
        // in order, the final order is kept: with [A,B,C] the list becomes [B,C,A], then [C,A,B],
        // then [A,B,C].
        for (Station station : temp) {
            boolean inList = false;
            if (!manager.featured.containsId(station.id)) {
                // merge favorites from local stations
                for (Catalog groupTemp : manager.groups) {
                    if (groupTemp.items.containsId(station.id)) {
                        groupTemp.items.findById(station.id).visible = true;
                        inList = true;
                        manager.favorites.removeById(station.id);
                        manager.favorites.add(groupTemp.items.findById(station.id));
                        break;
                    }
                }
            } else {
                manager.featured.findById(station.id).visible = true;
                inList = true;
                manager.favorites.removeById(station.id);
                manager.favorites.add(manager.featured.findById(station.id));
            }

            // A favorite found in no list is dropped only when featured is non-empty. If the
            // featured file failed to load, favorites are kept rather than wiped.
            if (manager.hasFeatured() && !inList) {
                manager.favorites.removeById(station.id);
            }
        }

        // Saves only if there were favorites at the start, so an empty favorites file is not
        // rewritten on every load.
        if (temp.size() > 0) {
            RadioXml.saveStations(context, manager.favorites, "favoritas.xml");
        }
    }

    /**
     * Builds the order featured, then every group other than Internet in catalog order, then the
     * Internet group or groups last.
     */
    public static void buildAllStations(StationManager manager) {
        manager.allStations.clear();

        ArrayList<Station> locales = new ItemList();
        ArrayList<Station> internet = new ItemList();
        ArrayList<Station> localsSorted = new ItemList();

        for (Catalog group : manager.groups) {
            // Accents are stripped and the name uppercased with a fixed locale, so "Internet" and
            // "ÍNTERNET" both match. The default locale is not used because some locales uppercase
            // "i" differently.
            String normalized = Normalizer.normalize(group.name, Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "")
                    .toUpperCase(Locale.US);
            // Every group whose normalized name is INTERNET is moved to the end, not just the
            // first.
            if (normalized.equals("INTERNET")) {
                internet.addAll(group.items);
            } else {
                locales.addAll(group.items);
            }
        }

        localsSorted.addAll(manager.featured);
        localsSorted.addAll(locales);
        localsSorted.addAll(internet);
        manager.allStations.addAll(localsSorted);
    }

    /**
     * Sets the flag on the featured and favorites entries with a single-row refresh each. It then
     * sets it on the first group that holds the station and refreshes the whole groups adapter. It
     * stops at that first group.
     */
    public void setStationSelected(Station station, Boolean selected) {
        if (featured.containsId(station.id)) {
            Station tempStation = featured.findById(station.id);
            tempStation.selected = selected;
            int pos = featured.indexOfId(station.id);
            if (featuredAdapter != null) {
            	featuredAdapter.notifyItemChanged(pos);
            }
        }
        if (favorites.containsId(station.id)) {
            Station tempStation = favorites.findById(station.id);
            tempStation.selected = selected;
            int pos = favorites.indexOfId(station.id);
            if (favoritesAdapter != null) {
            	favoritesAdapter.notifyItemChanged(pos);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).items.containsId(station.id)) {
                Station tempStation = groups.get(i).items.findById(station.id);
                groups.get(i).items.findById(tempStation.id).selected = selected;
                notifyGroupsChanged();
                return;
            }
        }
    }

    public void setStationPlaying(Station station, Boolean playing) {
        // Same lookup order as setStationSelected, but it sets the favorite field, and a null
        // station is ignored.
        if (station != null) {

            // Because favorites share objects with featured and groups after syncFavorites,
            // setting the flag through several lists changes the same object more than once, which
            // has no extra effect.
            if (featured.containsId(station.id)) {
                Station tempStation = featured.findById(station.id);
                tempStation.favorite = playing;
                int pos = featured.indexOfId(station.id);
                if (featuredAdapter != null) {
                    featuredAdapter.notifyItemChanged(pos);
                }
            }
            if (favorites.containsId(station.id)) {
                Station tempStation = favorites.findById(station.id);
                tempStation.favorite = playing;
                int pos = favorites.indexOfId(station.id);
                if (favoritesAdapter != null) {
                    favoritesAdapter.notifyItemChanged(pos);
                }
            }
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).items.containsId(station.id)) {
                    Station tempStation = groups.get(i).items.findById(station.id);
                    groups.get(i).items.findById(tempStation.id).favorite = playing;
                    notifyGroupsChanged();
                    return;
                }
            }
        }
    }

    // Undoes the label scrambling: regroups the characters, then maps each one through a substitution table.
    public String unscramble(String str) {
        // strAux collects the characters at odd indexes in order. strAuxB collects the characters
        // at even indexes in reverse order, since each is inserted at the front.
        StringBuilder strAux = new StringBuilder();
        StringBuilder strAuxB = new StringBuilder();

        // Example "abcde": x=0 appends b and inserts a; x=2 appends d and inserts c in front,
        // giving "ca"; x=4 is the last index of an odd length, so e is appended. The result is
        // "bde" + "ca" = "bdeca".
        for (int x = 0; x <= str.length() - 1; x += 2) {
            if (x == str.length() - 1) {
                strAux.append(str.substring(str.length() - 1));
            } else {
                strAux.append(str.substring(x + 1, x + 2));
                strAuxB.insert(0, str.substring(x, x + 1));
            }
        }

        // An empty string skips the loop and returns empty. A null string throws
        // NullPointerException at str.length().
        str = strAux + strAuxB.toString();

        int cad = str.length() - 1;
        StringBuilder strFin = new StringBuilder();

        // Each character is mapped by a single lookup, so a mapped output is never mapped again.
        for (int i = 0; i <= cad; i++) {
            String strLetra = str.substring(i, i + 1);
            switch (strLetra) {
                case ".":
                    strFin.append("c");
                    break;
                case "/":
                    strFin.append("a");
                    break;
                case "0":
                    strFin.append("9");
                    break;
                case "1":
                    strFin.append("8");
                    break;
                case "2":
                    strFin.append("7");
                    break;
                case "3":
                    strFin.append("6");
                    break;
                case "4":
                    strFin.append("5");
                    break;
                case "5":
                    strFin.append("4");
                    break;
                case "6":
                    strFin.append("3");
                    break;
                case "7":
                    strFin.append("2");
                    break;
                case "8":
                    strFin.append("1");
                    break;
                case "9":
                    strFin.append("0");
                    break;
                case "a":
                    strFin.append("/");
                    break;
                case "b":
                    strFin.append(":");
                    break;
                case "c":
                    strFin.append(".");
                    break;
                case "d":
                    strFin.append("z");
                    break;
                case "e":
                    strFin.append("y");
                    break;
                case "f":
                    strFin.append("x");
                    break;
                case "g":
                    strFin.append("w");
                    break;
                case "h":
                    strFin.append("v");
                    break;
                case "i":
                    strFin.append("u");
                    break;
                case "j":
                    strFin.append("t");
                    break;
                case "k":
                    strFin.append("s");
                    break;
                case "l":
                    strFin.append("r");
                    break;
                case "m":
                    strFin.append("q");
                    break;
                case "n":
                    strFin.append("p");
                    break;
                case "o":
                    strFin.append("o");
                    break;
                case "p":
                    strFin.append("n");
                    break;
                case "q":
                    strFin.append("m");
                    break;
                case "r":
                    strFin.append("l");
                    break;
                case "s":
                    strFin.append("k");
                    break;
                case "t":
                    strFin.append("j");
                    break;
                case "u":
                    strFin.append("i");
                    break;
                case "v":
                    strFin.append("h");
                    break;
                case "w":
                    strFin.append("g");
                    break;
                case "x":
                    strFin.append("f");
                    break;
                case "y":
                    strFin.append("e");
                    break;
                case "z":
                    strFin.append("d");
                    break;
                case ":":
                    strFin.append("b");
                    break;
                // Characters not in the table, such as uppercase letters and other punctuation,
                // are copied through unchanged.
                default:
                    strFin.append(str, i, i + 1);
                    break;
            }
        }
        return strFin.toString();
    }

    /**
     * groupsAdapter is not null-checked here, so the groups list must already have its adapter.
     * Example: firstPosition 5 and count 3 refresh row 4 and insert rows 5 to 7.
     */
    public void notifyGroupExpanded(int firstPosition, int count) {
        // The group row is one less than the first station position passed in.
        groupsAdapter.notifyItemChanged(firstPosition - 1);
        groupsAdapter.notifyItemRangeInserted(firstPosition, count);
    }

    /**
     * Mirror of notifyGroupExpanded. With firstPosition 5 and count 3, it refreshes row 4 and
     * removes rows 5 to 7.
     */
    public void notifyGroupCollapsed(int firstPosition, int count) {
        groupsAdapter.notifyItemChanged(firstPosition - 1);
        groupsAdapter.notifyItemRangeRemoved(firstPosition, count);
    }

    /**
     * Uses the application context, so the stored layout managers do not keep an activity alive.
     * The column count is fixed from the orientation at the time of this call.
     */
    public void setupFavoritesRecycler(RecyclerView recyclerView) {
        Context appContext = recyclerView.getContext().getApplicationContext();

        if (AppSettings.getInstance().isGridMode(appContext)) {
            favoritesGridManager = new GridLayoutManager(appContext, getColumnCount(appContext));
            recyclerView.setLayoutManager(favoritesGridManager);
        } else {
            favoritesLinearManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(favoritesLinearManager);
        }

        // The adapter is created once and reused by every later RecyclerView. Only the layout
        // manager and the lazy helper attachment are redone on each call.
        if (favoritesAdapter == null) {
            favoritesAdapter = new FavoritesAdapter();
        }

        favoritesAdapter.lazyHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(favoritesAdapter);
    }

    /**
     * A non-empty featured list is taken as the sign that the station lists are loaded.
     */
    public boolean hasFeatured() {
        return featured.size() > 0;
    }

    /**
     * Flips the station's favorite mark and tells the service the new state. Analytics are logged
     * only when a station is marked. If lists are loaded, it updates them at once; otherwise it
     * stores the change for syncFavorites to apply on the next load.
     */
    public void toggleFavorite(Station currentStation, Context context) {
        boolean newVisible = !currentStation.visible;
        currentStation.visible = newVisible;

        context.sendBroadcast(new Intent("Servicio.Marcar.Emisora.Favorita")
                .putExtra("String_Extra", currentStation.id)
                .putExtra("Boolean_Extra", newVisible)
                .putExtra("App_Flavor", "miRadio_ARG"));

        if (currentStation.visible) {
            Bundle params = new Bundle();
            params.putString("Emisora", currentStation.title);
            AnalyticsManager.getInstance(context).logEvent("Favorito", params);
        }

        if (hasFeatured()) {
            // Membership is toggled by whether the id is already present, not by newVisible.
            if (favorites.containsId(currentStation.id)) {
                favorites.removeById(currentStation.id);
            } else {
                favorites.add(currentStation);
            }
            if (featured.containsId(currentStation.id)) {
                featured.findById(currentStation.id).visible = newVisible;
                if (featuredAdapter != null) {
                    featuredAdapter.notifyDataSetChanged();
                }
            } else {
                // Only the first group that holds the station is updated, and then the whole
                // groups list is refreshed.
                for (int i = 0; i < groups.size(); i ++) {
                    if (groups.get(i).items.containsId(currentStation.id)) {
                        Station tempStation = groups.get(i).items.findById(currentStation.id);
                        groups.get(i).items.findById(tempStation.id).visible = newVisible;
                        notifyGroupsChanged();
                        break;
                    }
                }
            }
            notifyFavoritesChanged();
            RadioXml.saveStations(context, favorites, "favoritas.xml");
            context.sendBroadcast(new Intent("Activity.Marca.Favorito")
                    .putExtra("App_Flavor", "miRadio_ARG"));
        } else {
            // Both the flag and the station are persisted, so the change survives until the next
            // load runs syncFavorites.
            AppSettings.getInstance().setPendingFavorite(context, true);
            AppSettings.getInstance().setCurrentStation(context, currentStation);
        }
        // The notification update is sent in both branches.
        context.sendBroadcast(new Intent("Servicio.Actualizar.Notificacion")
                .putExtra("String_Extra", "Notificacion.Origen.Marcar.Favorito")
                .putExtra("App_Flavor", "miRadio_ARG"));
    }

    public final void notifyFavoritesChanged() {
        if (favoritesAdapter != null) {
            favoritesAdapter.notifyDataSetChanged();
        }
    }

    public final void notifyGroupsChanged() {
        if (groupsAdapter != null) {
            groupsAdapter.notifyDataSetChanged();
        }
    }

    public final int getColumnCount(Context context) {
        // 3 columns in portrait, 6 in any other orientation.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 6;
    }

    /**
     * Uses the raw AsyncTask types. The single parameter is a Context array, and the same Context
     * is returned so onPostExecute can send broadcasts on the main thread.
     */
    public static class LoadLocalTask extends AsyncTask {

        /**
         * The flag is set on the thread that creates the task, before execute, so a second
         * loadLocal call right after already sees it.
         */
        public LoadLocalTask() {
            loading = true;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Context[] contexts = (Context[]) params;
            Context context = contexts[0];
            // Loads and updates hold this lock while they read or write the files and the
            // shared lists, so they never clear and refill them at the same time.
            synchronized (StationManager.class) {
                // Order matters: featured and groups must be filled before syncFavorites can match
                // favorites against them, and buildAllStations needs all three.
                ItemList featuredStations = RadioXml.loadFeaturedStations(context);
                getInstance().featured.clear();
                getInstance().featured.addAll(featuredStations);
                setGroups(getInstance(), RadioXml.loadLocalStations(context));
                ItemList favorites = RadioXml.loadFavoriteStations(context);
                getInstance().favorites.clear();
                getInstance().favorites.addAll(favorites);

                syncFavorites(getInstance(), context);
                buildAllStations(getInstance());
            }
            return context;
        }

        @Override
        public void onPostExecute(Object result) {
            Context context = (Context) result;
            // Always reports "OK"; this task has no failure message.
            context.sendBroadcast(new Intent("Activity.FinProceso.Cargar.Emisoras.Local")
                    .putExtra("String_Extra", "OK")
                    .putExtra("App_Flavor", "miRadio_ARG"));
            BroadcastHelper.send("Activity.Inicializar.Paginas", "App_Flavor", "miRadio_ARG", context);
            // Cleared only here, after both broadcasts have been sent.
            loading = false;
        }
    }

    public static class UpdateTask extends AsyncTask {
        /**
         * Result text set in doInBackground and sent in onPostExecute.
         */
        public String message;

        public UpdateTask() {
            updating = true;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Context[] contexts = (Context[]) params;
            // Sent before taking the lock, so the dialog shows even while a running load still
            // holds it.
            BroadcastHelper.send("ActivityPrincipal.MostrarDialogo.ActualizandoEmisoras", "App_Flavor", "miRadio_ARG", contexts[0]);
            Context context = contexts[0];
            // Same lock as LoadLocalTask.
            synchronized (StationManager.class) {
                // Both flags start true. The local file is fetched only after the featured file
                // succeeds, and the combined check below requires both to succeed.
                boolean featuredDownloaded = true;
                boolean localsDownloaded = true;
                // Starts as the failure text and is replaced only after both files are parsed and
                // saved.
                String Mensaje = context.getResources().getString(R.string.msjImposibleActualizar);

                try {
                    // download featured stations
                    String urlDestacados = context.getResources().getString(R.string.urlfichDestacadas_ARG);
                    featuredDownloaded = RadioXml.downloadFile(context, urlDestacados, "tmp_destacadas.xml");
                    if (featuredDownloaded) {
                        // download local stations
                        String urlEmisoras = context.getResources().getString(R.string.urlfichLocales_ARG);
                        localsDownloaded = RadioXml.downloadFile(context, urlEmisoras, "tmp_locales.xml");
                    }

                    if (featuredDownloaded && localsDownloaded) {
                        // parse downloaded files
                        File xmlTemp = new File(context.getFilesDir() + "/Emisoras/tmp_destacadas.xml");
                        File xmlLocal = new File(context.getFilesDir() + "/Emisoras/tmp_locales.xml");

                        // The featured stations come from the Emisora elements. Their label comes
                        // from a string resource, capitalized fully after each of the listed
                        // delimiter characters.
                        ItemList stationList = RadioXml.parseStations(RadioXml.loadDocument(xmlTemp.getAbsoluteFile().toString()).getElementsByTagName("Emisora"), WordUtils.capitalizeFully(context.getResources().getString(R.string.msjDestacadas), new char[] {'.', ',', ' ', '/', '¿', '¡', '-', '(' }), false);

                        ArrayList<Catalog> groups = RadioXml.parseGroups(RadioXml.loadDocument(xmlLocal.getAbsoluteFile().toString()));

                        // The temporary files are deleted before the results are saved, so a
                        // failure while saving leaves no temporary copy.
                        xmlTemp.delete();
                        xmlLocal.delete();

                        RadioXml.saveStations(context, stationList, "destacadas.xml");
                        RadioXml.saveLocalStations(context, groups);

                        Mensaje = context.getResources().getString(R.string.msjEmisorasActualizas);
                        // The update time is stored in lastUpdateTime and persisted under
                        // "UltActualizacion".
                        AppSettings.getInstance().lastUpdateTime = Calendar.getInstance().getTimeInMillis();
                        long ultActualizacion = AppSettings.getInstance().lastUpdateTime;
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("UltActualizacion", ultActualizacion).apply();
                    }
                } catch (Exception e) {
                    AnalyticsManager.getInstance(context).recordException(e);
                    Mensaje = context.getResources().getString(R.string.msjImposibleActualizar);
                }

                message = Mensaje;
                // Reloads from the saved files whether the update succeeded or not. After a
                // failure, the lists show the previously saved data.
                ItemList featuredStations = RadioXml.loadFeaturedStations(contexts[0]);
                getInstance().featured.clear();
                getInstance().featured.addAll(featuredStations);
                setGroups(getInstance(), RadioXml.loadLocalStations(contexts[0]));
                ItemList favorites = RadioXml.loadFavoriteStations(contexts[0]);
                getInstance().favorites.clear();
                getInstance().favorites.addAll(favorites);

                syncFavorites(getInstance(), contexts[0]);
                buildAllStations(getInstance());
            }
            return contexts[0];
        }

        @Override
        public void onPostExecute(Object result) {
            Context context = (Context) result;
            context.sendBroadcast(new Intent("Activity.FinProceso.Actualizar.Emisoras")
                    .putExtra("String_Extra", message)
                    .putExtra("App_Flavor", "miRadio_ARG"));

            BroadcastHelper.send("Activity.Inicializar.Paginas", "App_Flavor", "miRadio_ARG", context);
            // Cleared only after the result broadcast, so startUpdate keeps refusing new runs
            // until the result is out.
            updating = false;
        }
    }

    /**
     * streamUrl stays null when the download fails, the body is empty, the extension is neither
     * pls nor m3u, or no matching line is found.
     */
    public static class PlaylistResolver extends AsyncTask {

        public String streamUrl;
        public final String playlistUrl;
        public final String extension;

        public PlaylistResolver(String url) {
            playlistUrl = url;
            extension = playlistUrl.substring(playlistUrl.length() - 3).toLowerCase(Locale.US);
        }

        @Override
        public Object doInBackground(Object[] params) {
            Context[] contexts = (Context[]) params;

            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(new URL(playlistUrl));
                requestBuilder.addHeader("User-Agent", UserAgent.USER_AGENT);

                Call call = new HttpClientFactory().createClient(null, null).newCall(requestBuilder.build());

                Response response = call.execute();

                ResponseBody playlistBody = response.body();
                // A missing body is treated as empty text, so the loop reads nothing and streamUrl
                // stays null.
                String bodyText = playlistBody != null ? playlistBody.string() : "";

                BufferedReader reader = new BufferedReader(new StringReader(bodyText));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (extension.equals("pls")) {
                        if (line.trim().toUpperCase(Locale.US).startsWith("FILE1=")) {
                            streamUrl = line.trim().substring(6);
                            break;
                        }
                    }
                    // For .m3u the first line not starting with "#" is taken as the stream URL.
                    // Blank lines are passed over, so they are never taken as the stream URL.
                    if (line.trim().isEmpty()) { continue; }
                    if (extension.equals("m3u")) {
                        if (!line.trim().startsWith("#")) {
                            streamUrl = line.trim();
                            break;
                        }
                    }
                }

                response.close();
            } catch (Exception e) {
                // Errors are only printed. The result broadcast below is still sent, with whatever
                // streamUrl holds.
                e.printStackTrace();
            }
            return contexts[0];
        }

        @Override
        public void onPostExecute(Object result) {
            Context context = (Context) result;
            // Receivers must handle a null String_Extra when no stream URL was found.
            Intent intent = new Intent("Servicio.Url.Obtenida.Desde.Lista.Multimedia");
            intent.putExtra("String_Extra", streamUrl)
                    .putExtra("App_Flavor", "miRadio_ARG");
            context.sendBroadcast(intent);
        }
    }
}
