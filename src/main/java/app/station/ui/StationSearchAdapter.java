/*
 * Lists stations for a search screen and narrows them through an Android Filter. A query is folded
 * to lowercase ASCII and matched against each station's title, subtitle and key; publishResults
 * swaps the visible list, tells the SearchListener about empty states and refreshes. With an empty
 * query, showAll decides between the full list and nothing. Row clicks report the station to the
 * same listener.
 */
package app.station.ui;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.text.WordUtils;

import app.image.ImageLoader;
import app.model.ItemList;
import app.model.Station;
import app.radio.RadioXml;

import brivorio.miradioarg.R;

import java.text.Normalizer;
import java.util.Locale;

public class StationSearchAdapter extends RecyclerView.Adapter implements Filterable {

    public final SearchListener listener;
    public final ItemList allStations;
    /**
     * Replaced by each published filter result; it may be the same object as allStations when
     * showAll is set and the query is empty.
     */
    public ItemList visibleStations;
    public final boolean showAll;

    public StationSearchAdapter(ItemList stations, SearchListener listener, boolean showAll) {
        this.listener = listener;
        this.allStations = stations;
        // Before any filtering, showAll shares the given list and otherwise starts with an empty
        // list, so nothing appears until a query is typed.
        this.visibleStations = showAll ? stations : new ItemList();
        this.showAll = showAll;
    }

    @Override
    public int getItemCount() {
        return visibleStations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder searchHolder = (SearchViewHolder) holder;

        Station station = visibleStations.get(position);
        searchHolder.nombre.setText(station.title);
        searchHolder.comentario.setText(station.subtitle);
        searchHolder.comentario.setSelected(true);
        // The key is title-cased after each listed delimiter, so 'buenos aires/la plata' becomes
        // 'Buenos Aires/La Plata'.
        searchHolder.donde.setText(
                WordUtils.capitalizeFully(station.key, '.', ',', ' ', '/', '¿', '¡', '-', '(')
        );

        ImageLoader.getInstance(holder.itemView.getContext().getApplicationContext())
                .load(station.resolveUrl(), searchHolder.imagen, 20);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_fila_emisora_busqueda, parent, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CardView cardView = v.findViewById(R.id.card_fila_emisora_busqueda);
            cardView.setCardBackgroundColor(RadioXml.cardBackgroundColor(parent.getContext().getApplicationContext()));
        }
        return new SearchViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return new StationFilter(this);
    }

    /**
     * Callbacks from this adapter: a row selection, and the empty-state flags computed after each
     * published filter.
     */
    public interface SearchListener {
        void onStationSelected(Station station);

        void onEmptyStateChanged(boolean noResults, boolean queryEmpty);
    }


    /**
     * Wraps the filtered list as the FilterResults value that publishResults unpacks.
     */
    public static class FilterResultsHolder {
        public final ItemList emisoras;

        public FilterResultsHolder(ItemList emisoras) {
            this.emisoras = emisoras;
        }
    }


    public static class StationFilter extends Filter {
        private final StationSearchAdapter adapter;

        public StationFilter(StationSearchAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence pattern) {
            // Decomposing to NFD and dropping non-ASCII strips accents, so a typed 'Música'
            // becomes 'musica' and matches a title 'MUSICA' or 'música'.
            String filterPattern = Normalizer.normalize(pattern.toString(), Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "").toLowerCase(Locale.US);
            // Runs off the UI thread, so the shown list is replaced only in publishResults.
            ItemList visibleStations;

            if (filterPattern.isEmpty()) {
                visibleStations = adapter.showAll ? adapter.allStations : new ItemList();
            } else {
                ItemList result = new ItemList();
                // Fields are tried in the order title, subtitle, key; continue stops after the
                // first match, so a station is added at most once.
                for (Station station : adapter.allStations) {
                    String name = Normalizer.normalize(station.title, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                    if (name.toLowerCase(Locale.US).contains(filterPattern)) {
                        result.add(station);
                        continue;
                    }
                    String description = Normalizer.normalize(station.subtitle, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                    if (description.toLowerCase(Locale.US).contains(filterPattern)) {
                        result.add(station);
                        continue;
                    }
                    String location = Normalizer.normalize(station.key, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                    if (location.toLowerCase(Locale.US).contains(filterPattern)) {
                        result.add(station);
                    }
                }
                visibleStations = result;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = new FilterResultsHolder(visibleStations);
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence pattern, FilterResults results) {
            adapter.visibleStations = ((FilterResultsHolder) results.values).emisoras;
            // noResults is set only for a non-empty query with no matches: 'xyz' matching nothing
            // gives noResults true and queryEmpty false.
            boolean queryEmpty = pattern.equals("");
            boolean noResults = !queryEmpty && adapter.visibleStations.size() == 0;
            adapter.listener.onEmptyStateChanged(noResults, queryEmpty);
            // A full refresh is used because the whole visible list object may have been swapped.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Non-static so each holder reaches its adapter, which the row click listener needs to find
     * the listener and visible list.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        final StationSearchAdapter adapter = StationSearchAdapter.this;
        public final TextView nombre;
        public final TextView donde;
        public final ImageView imagen;
        public final TextView comentario;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.txt_nombre);
            donde = itemView.findViewById(R.id.txt_donde);
            imagen = itemView.findViewById(R.id.img_emisora);
            comentario = itemView.findViewById(R.id.txt_comentario);

            if (RadioXml.isNightMode(itemView.getContext().getApplicationContext())) {
                // Night mode dims the station image to 180 of 255 alpha.
                imagen.setImageAlpha(180);
            }
            itemView.setOnClickListener(new SearchHolderClickListener(this));
        }
    }

}
