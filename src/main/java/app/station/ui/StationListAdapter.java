/*
 * Shows the shared featured list from StationManager as cards, in a grid or row layout chosen by
 * the grid-mode setting, reading that list directly for every count and bind. Each card's colors,
 * favorite icon and equalizer follow the station's visible, selected and favorite flags. Clicking
 * a card broadcasts a play request, and clicking its favorite icon toggles the favorite.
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
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.model.Station;
import app.radio.RadioXml;
import app.radio2.StationManager;
import app.settings.AppSettings;

import brivorio.miradioarg.R;

public class StationListAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext().getApplicationContext();
        if (AppSettings.getInstance().isGridMode(context)) {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.card_grid_emisora, parent, false);
            // The card background is tinted only on API 21 and later; older devices keep the
            // layout's own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CardView cardView = view.findViewById(R.id.card_grid_emisora);
                cardView.setCardBackgroundColor(RadioXml.cardBackgroundColor(context));
            }
        } else {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.card_fila_emisora, parent, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CardView cardView = view.findViewById(R.id.card_fila_emisora);
                cardView.setCardBackgroundColor(RadioXml.cardBackgroundColor(parent.getContext().getApplicationContext()));
            }
        }

        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every visual state below is set in both branches, because recycled holders would
        // otherwise keep the previous station's icon, colors or animation.
        StationViewHolder stationViewHolder = (StationViewHolder) holder;
        Station station = StationManager.getInstance().featured.get(position);
        Context appContext = holder.itemView.getContext().getApplicationContext();

        stationViewHolder.nombre.setText(station.title);
        stationViewHolder.comentario.setText(station.subtitle);
        stationViewHolder.comentario.setSelected(true);

        ImageLoader.getInstance(appContext)
                .load(station.resolveUrl(), stationViewHolder.imagen, 20);

        // The visible flag picks the filled icon tinted with the accent color; otherwise the off
        // icon gets the lighter accent.
        if (StationManager.getInstance().featured.get(position).visible) {
            stationViewHolder.imagenFavorito.setImageResource(R.drawable.ic_vector_card_favorito);
            stationViewHolder.imagenFavorito.setColorFilter(RadioXml.accentColor(appContext), PorterDuff.Mode.SRC_ATOP);
        } else {
            stationViewHolder.imagenFavorito.setImageResource(R.drawable.ic_vector_card_favorito_off);
            stationViewHolder.imagenFavorito.setColorFilter(RadioXml.accentLightColor(appContext), PorterDuff.Mode.SRC_ATOP);
        }

        // A selected station's text colors depend on night mode and the special theme: day mode
        // without it gives a primary-dark title over a primary-colored subtitle. Unselected rows
        // use the primary and secondary text colors.
        if (StationManager.getInstance().featured.get(position).selected) {
            if (RadioXml.isNightMode(appContext)) {
                if (RadioXml.isSpecialTheme(appContext)) {
                    stationViewHolder.nombre.setTextColor(RadioXml.accentLightColor(appContext));
                    stationViewHolder.comentario.setTextColor(RadioXml.accentLightColor(appContext));
                } else {
                    stationViewHolder.nombre.setTextColor(RadioXml.primaryLightColor(appContext));
                    stationViewHolder.comentario.setTextColor(RadioXml.primaryLightColor(appContext));
                }
            } else {
                if (RadioXml.isSpecialTheme(appContext)) {
                    stationViewHolder.nombre.setTextColor(RadioXml.accentColor(appContext));
                    stationViewHolder.comentario.setTextColor(RadioXml.accentColor(appContext));
                } else {
                    stationViewHolder.nombre.setTextColor(RadioXml.primaryDarkColor(appContext));
                    stationViewHolder.comentario.setTextColor(RadioXml.primaryColor(appContext));
                }
            }
        } else {
            stationViewHolder.nombre.setTextColor(RadioXml.primaryTextColor(appContext));
            stationViewHolder.comentario.setTextColor(RadioXml.secondaryTextColor(appContext));
        }

        // The equalizer image must hold an AnimationDrawable or this cast throws; the favorite
        // flag starts and shows it, otherwise it is stopped and made INVISIBLE so the row keeps
        // its space.
        AnimationDrawable animationDrawable = (AnimationDrawable) stationViewHolder.ecualizador.getDrawable();
        if (StationManager.getInstance().featured.get(position).favorite) {
            animationDrawable.start();
            stationViewHolder.ecualizador.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            stationViewHolder.ecualizador.setVisibility(View.INVISIBLE);
        }

        // A new listener on each bind makes the icon toggle the station now bound here, not an
        // earlier one.
        stationViewHolder.imagenFavorito.setOnClickListener(
                new ToggleFavoriteListener(station, appContext)
        );
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so this count must match the list that onBindViewHolder
        // indexes into.
        return StationManager.getInstance().featured.size();
    }


    /**
     * Caches the card's child views once per inflated view; the tint and alpha chosen here follow
     * the theme at creation, not per bind.
     */
    public static class StationViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombre;
        public final TextView comentario;
        public final ImageView imagen;
        public final ImageView imagenFavorito;
        public final ImageView ecualizador;

        private StationViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext().getApplicationContext();
            nombre = itemView.findViewById(R.id.txtnombre_filaemisora);
            comentario = itemView.findViewById(R.id.txtcomentario_filaemisora);
            imagen = itemView.findViewById(R.id.imgemisora_filaemisora);
            imagenFavorito = itemView.findViewById(R.id.imgfavorito_filaemisora);
            ecualizador = itemView.findViewById(R.id.img_equalizer);

            if (RadioXml.isNightMode(context)) {
                // In night mode the station image is drawn at 180 of 255 alpha, dimming it.
                imagen.setImageAlpha(180);
                if (RadioXml.isSpecialTheme(context)) {
                    ecualizador.setColorFilter(RadioXml.primaryTextColor(context), PorterDuff.Mode.SRC_ATOP);
                } else {
                    ecualizador.setColorFilter(RadioXml.primaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                ecualizador.setColorFilter(RadioXml.primaryColor(context), PorterDuff.Mode.SRC_ATOP);
            }

            // The listener reads this holder's position at click time, so it serves every station
            // later bound here.
            itemView.setOnClickListener(new PlayFeaturedListener(this));
        }

    }
}
