/*
 * Shows StationManager's shared favorites list as cards that can be reordered by dragging.
 * getItemCount and onBindViewHolder read StationManager.getInstance().favorites directly, so the
 * adapter keeps no copy, and every change to that list needs a matching notify call. During a
 * drag, onItemMove only moves the rows on screen. The list itself is reordered, announced and
 * written out when the holder's onDragCompleted runs. Each bind rebuilds the icon, text colours,
 * equalizer and listeners from the station's visible, selected and favorite flags.
 */
package app.station.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.radio2.StationManager;
import app.drag.DragCompleteListener;
import app.drag.DragItemCallback;
import app.drag.ItemTouchAdapter;
import app.image.ImageLoader;
import app.model.Station;
import app.settings.AppSettings;
import app.radio.RadioXml;
import brivorio.miradio.controles.ImageViewDragAndDrop;
import brivorio.miradioarg.R;

public class FavoritesAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    /**
     * DragItemCallback is built with this adapter as its ItemTouchAdapter. The helper does nothing
     * until attachToRecyclerView is called on it. The touch listener set on each drag handle also
     * receives this adapter.
     */
    public final ItemTouchHelper lazyHelper = new ItemTouchHelper(new DragItemCallback(this));

    @Override
    public int getItemCount() {
        return StationManager.getInstance().favorites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteHolder viewHolder = (FavoriteHolder) holder;
        Station station = StationManager.getInstance().favorites.get(position);
        Context context = viewHolder.itemView.getContext().getApplicationContext();
        ImageView logoView = viewHolder.logoView;
        ImageView dragView = viewHolder.dragView;
        ImageView favoriteView = viewHolder.favoriteView;
        viewHolder.nameView.setText(station.title);
        viewHolder.commentView.setText(station.subtitle);
        // Selected state is what lets a TextView with marquee ellipsizing scroll, so a long
        // subtitle moves instead of staying cut off when the layout uses marquee.
        viewHolder.commentView.setSelected(true);
        ImageLoader.getInstance(context).load(station.resolveUrl(), logoView, 20);
        // Both branches set the drawable and the tint because holders are recycled, and a row
        // would otherwise keep the star of the station it showed before.
        if (StationManager.getInstance().favorites.get(position).visible) {
            favoriteView.setImageResource(R.drawable.ic_vector_card_favorito);
            favoriteView.setColorFilter(RadioXml.accentColor(context), PorterDuff.Mode.SRC_ATOP);
        } else {
            favoriteView.setImageResource(R.drawable.ic_vector_card_favorito_off);
            favoriteView.setColorFilter(RadioXml.accentLightColor(context), PorterDuff.Mode.SRC_ATOP);
        }
        // Highlight colour depends on two theme checks. Night with the special theme uses the
        // light accent, and night otherwise the light primary. Day with the special theme uses the
        // accent, and plain day uses the dark primary for the name and the primary for the
        // subtitle. Unselected rows fall back to the theme text colours.
        if (StationManager.getInstance().favorites.get(position).selected) {
            if (RadioXml.isNightMode(context)) {
                if (RadioXml.isSpecialTheme(context)) {
                    viewHolder.nameView.setTextColor(RadioXml.accentLightColor(context));
                    viewHolder.commentView.setTextColor(RadioXml.accentLightColor(context));
                } else {
                    viewHolder.nameView.setTextColor(RadioXml.primaryLightColor(context));
                    viewHolder.commentView.setTextColor(RadioXml.primaryLightColor(context));
                }
            } else if (RadioXml.isSpecialTheme(context)) {
                viewHolder.nameView.setTextColor(RadioXml.accentColor(context));
                viewHolder.commentView.setTextColor(RadioXml.accentColor(context));
            } else {
                viewHolder.nameView.setTextColor(RadioXml.primaryDarkColor(context));
                viewHolder.commentView.setTextColor(RadioXml.primaryColor(context));
            }
        } else {
            viewHolder.nameView.setTextColor(RadioXml.primaryTextColor(context));
            viewHolder.commentView.setTextColor(RadioXml.secondaryTextColor(context));
        }
        // The cast requires the equalizer image in both card layouts to be an AnimationDrawable,
        // or binding throws ClassCastException. INVISIBLE rather than GONE keeps the icon's space,
        // so the row does not shift when the flag changes.
        AnimationDrawable equalizer = (AnimationDrawable) viewHolder.equalizerView.getDrawable();
        if (StationManager.getInstance().favorites.get(position).favorite) {
            equalizer.start();
            viewHolder.equalizerView.setVisibility(View.VISIBLE);
        } else {
            equalizer.stop();
            viewHolder.equalizerView.setVisibility(View.INVISIBLE);
        }
        // New listeners are attached on every bind so a recycled holder never acts on the station
        // it showed before.
        favoriteView.setOnClickListener(new ToggleFavoriteAltListener(station, context));
        dragView.setOnTouchListener(new DragStartTouchListener(this, viewHolder));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only the rows on screen move here. The favorites list keeps its old order until
        // onDragCompleted reorders, notifies and saves it.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext().getApplicationContext();
        View view;
        CardView cardView;
        // The layout is picked when a holder is created, so a change of the setting affects only
        // holders made afterwards. Both layouts must use the same child ids, because
        // FavoriteHolder looks them up without knowing which one was inflated.
        if (AppSettings.getInstance().isGridMode(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_emisora_favorito, parent, false);
            cardView = view.findViewById(R.id.card_grid_emisora_favorito);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fila_emisora_favorito, parent, false);
            cardView = view.findViewById(R.id.card_fila_emisora_favorito);
        }
        // The card tint is applied only from API 21 up; older devices keep the layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setCardBackgroundColor(RadioXml.cardBackgroundColor(context));
        }
        return new FavoriteHolder(view);
    }

    /**
     * Caches the card's child views and applies the theme tints that do not depend on the station,
     * leaving onBindViewHolder to set what varies per row.
     */
    public static class FavoriteHolder extends RecyclerView.ViewHolder implements DragCompleteListener {
        public final TextView commentView;
        public final ImageViewDragAndDrop dragView;
        public final ImageView equalizerView;
        public final ImageView favoriteView;
        public final ImageView logoView;
        public final TextView nameView;

        public FavoriteHolder(View view) {
            super(view);
            Context context = view.getContext().getApplicationContext();
            this.nameView = view.findViewById(R.id.txtnombre_filaemisora);
            this.commentView = view.findViewById(R.id.txtcomentario_filaemisora);
            this.logoView = view.findViewById(R.id.imgemisora_filaemisora);
            this.favoriteView = view.findViewById(R.id.imgfavorito_filaemisora);
            this.dragView = view.findViewById(R.id.ic_drag_fila);
            this.dragView.setColorFilter(RadioXml.primaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
            this.equalizerView = view.findViewById(R.id.img_equalizer);
            this.equalizerView.setColorFilter(RadioXml.primaryColor(context), PorterDuff.Mode.SRC_ATOP);
            // At night the logo is drawn at alpha 180 of 255, and the equalizer takes the primary
            // text colour under the special theme or the light primary otherwise. By day the
            // equalizer keeps the primary colour.
            if (RadioXml.isNightMode(context)) {
                this.logoView.setImageAlpha(180);
                if (RadioXml.isSpecialTheme(context)) {
                    this.equalizerView.setColorFilter(RadioXml.primaryTextColor(context), PorterDuff.Mode.SRC_ATOP);
                } else {
                    this.equalizerView.setColorFilter(RadioXml.primaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                this.equalizerView.setColorFilter(RadioXml.primaryColor(context), PorterDuff.Mode.SRC_ATOP);
            }
            // A tap anywhere on the card goes to PlayFavoriteListener, which gets this holder and
            // the card view.
            view.setOnClickListener(new PlayFavoriteListener(this, view));
        }

        // Moves the dragged favorite to its new position and saves the new order.
        @Override
        public void onDragCompleted(int from, int to) {
            if (from != to) {
                StationManager manager = StationManager.getInstance();
                Context context = this.itemView.getContext().getApplicationContext();
                // remove returns the dragged station, which is then inserted at the target index
                // of the shortened list. For [A, B, C, D] with from 1 and to 3, removing B gives
                // [A, C, D], and adding at 3 gives [A, C, D, B]. A drop at the start position
                // skips the notify and the file write.
                manager.favorites.add(to, manager.favorites.remove(from));
                // notifyFavoritesChanged runs before the whole reordered list is passed to
                // RadioXml.saveStations under "favoritas.xml".
                manager.notifyFavoritesChanged();
                RadioXml.saveStations(context, manager.favorites, "favoritas.xml");
            }
        }
    }
}
