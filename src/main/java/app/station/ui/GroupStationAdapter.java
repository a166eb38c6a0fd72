/*
 * Shows the flattened tree in StationManager.getInstance().items, where each TreeNode is either a
 * group header or a station row. A node's kind value serves directly as the RecyclerView view
 * type. onCreateViewHolder turns that type into a GroupHolder or StationHolder in grid or row
 * layout, and onBindViewHolder fills it from the node at the same position. Group taps go to
 * GroupToggleListener with the shared items list, and station favorite taps to a listener holding
 * this adapter and the position. Nothing here changes items, so code that changes it must notify
 * the adapter.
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

import java.util.ArrayList;

import app.radio2.StationManager;
import app.image.ImageLoader;
import app.model.TreeNode;
import app.settings.AppSettings;
import app.radio.RadioXml;
import brivorio.miradioarg.R;

public class GroupStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public int getItemCount() {
        return StationManager.getInstance().items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the node's kind keeps view type and holder class in step. onCreateViewHolder
        // makes a GroupHolder for NODE_CATEGORY and a StationHolder for every other value, so the
        // casts below hold for both cases handled.
        return StationManager.getInstance().items.get(position).kind;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext().getApplicationContext();
        ArrayList<TreeNode> items = StationManager.getInstance().items;
        TreeNode node = items.get(position);
        // Any kind other than the two cases is left unbound, and its StationHolder keeps the
        // layout's default content.
        switch (node.kind) {
            case TreeNode.NODE_CATEGORY:
                GroupHolder groupHolder = (GroupHolder) holder;
                ImageLoader.getInstance(context).load(node.imageUrl, groupHolder.groupImageView, 0);
                groupHolder.titleView.setText(node.name);
                groupHolder.titleView.setSelected(true);
                // An empty children list picks the collapse icon and a highlighted title, tinted
                // by the night and special theme checks. A non-empty list picks the expand icon in
                // light primary with the normal text colour. Both branches set icon, tint and
                // colour, so a recycled header never keeps another group's state.
                if (node.children.size() == 0) {
                    groupHolder.expandIconView.setImageResource(R.drawable.ic_vector_card_grupo_colapsar);
                    if (RadioXml.isNightMode(context)) {
                        if (RadioXml.isSpecialTheme(context)) {
                            groupHolder.expandIconView.setColorFilter(RadioXml.accentColor(context), PorterDuff.Mode.SRC_ATOP);
                            groupHolder.titleView.setTextColor(RadioXml.accentColor(context));
                        } else {
                            groupHolder.expandIconView.setColorFilter(RadioXml.primaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
                            groupHolder.titleView.setTextColor(RadioXml.primaryLightColor(context));
                        }
                    } else {
                        groupHolder.expandIconView.setColorFilter(RadioXml.primaryDarkColor(context), PorterDuff.Mode.SRC_ATOP);
                        groupHolder.titleView.setTextColor(RadioXml.primaryDarkColor(context));
                    }
                } else {
                    groupHolder.expandIconView.setImageResource(R.drawable.ic_vector_card_grupo_expandir);
                    groupHolder.expandIconView.setColorFilter(RadioXml.primaryLightColor(context), PorterDuff.Mode.SRC_ATOP);
                    groupHolder.titleView.setTextColor(RadioXml.primaryTextColor(context));
                }
                // The listener gets the node and the same items list this adapter reads, not a
                // copy of it.
                groupHolder.rootView.setOnClickListener(new GroupToggleListener(node, items, context));
                return;
            case TreeNode.NODE_STATION:
                StationHolder stationHolder = (StationHolder) holder;
                stationHolder.nameView.setText(node.item.title);
                stationHolder.commentView.setText(node.item.subtitle);
                stationHolder.commentView.setSelected(true);
                // Station rows follow the same rules as the favorites cards: filled or outline
                // star by visible, highlight colours by selected, and a running equalizer by
                // favorite.
                ImageLoader.getInstance(context).load(node.item.resolveUrl(), stationHolder.logoView, 20);
                if (node.item.visible) {
                    stationHolder.favoriteView.setImageResource(R.drawable.ic_vector_card_favorito);
                    stationHolder.favoriteView.setColorFilter(RadioXml.accentColor(context), PorterDuff.Mode.SRC_ATOP);
                } else {
                    stationHolder.favoriteView.setImageResource(R.drawable.ic_vector_card_favorito_off);
                    stationHolder.favoriteView.setColorFilter(RadioXml.accentLightColor(context), PorterDuff.Mode.SRC_ATOP);
                }
                if (node.item.selected) {
                    if (RadioXml.isNightMode(context)) {
                        if (RadioXml.isSpecialTheme(context)) {
                            stationHolder.nameView.setTextColor(RadioXml.accentLightColor(context));
                            stationHolder.commentView.setTextColor(RadioXml.accentLightColor(context));
                        } else {
                            stationHolder.nameView.setTextColor(RadioXml.primaryLightColor(context));
                            stationHolder.commentView.setTextColor(RadioXml.primaryLightColor(context));
                        }
                    } else if (RadioXml.isSpecialTheme(context)) {
                        stationHolder.nameView.setTextColor(RadioXml.accentColor(context));
                        stationHolder.commentView.setTextColor(RadioXml.accentColor(context));
                    } else {
                        stationHolder.nameView.setTextColor(RadioXml.primaryDarkColor(context));
                        stationHolder.commentView.setTextColor(RadioXml.primaryColor(context));
                    }
                } else {
                    stationHolder.nameView.setTextColor(RadioXml.primaryTextColor(context));
                    stationHolder.commentView.setTextColor(RadioXml.secondaryTextColor(context));
                }
                // The equalizer image must be an AnimationDrawable in both station layouts or the
                // cast throws. Stopping it for other rows also halts an animation left running
                // from the station the holder showed before.
                AnimationDrawable equalizer = (AnimationDrawable) stationHolder.equalizerView.getDrawable();
                if (node.item.favorite) {
                    equalizer.start();
                    stationHolder.equalizerView.setVisibility(View.VISIBLE);
                } else {
                    equalizer.stop();
                    stationHolder.equalizerView.setVisibility(View.INVISIBLE);
                }
                // The listener receives this adapter and the position at bind time, so it refers
                // to whatever sat at that index when this bind ran.
                stationHolder.favoriteView.setOnClickListener(new GroupStationFavoriteListener(this, node, context, position));
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext().getApplicationContext();
        // The inflater comes from the parent's context, so inflated cards use the activity theme.
        // The null checks below make a missing inflater leave view and cardView null instead of
        // failing in findViewById.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        CardView cardView;
        // View type 0 is a group header, anything else a station row.
        if (viewType == TreeNode.NODE_CATEGORY) {
            // Grid mode is read on every holder creation, so holders made after a setting change
            // use the new layout while existing ones keep theirs.
            if (AppSettings.getInstance().isGridMode(context)) {
                if (inflater != null) {
                    view = inflater.inflate(R.layout.card_grid_grupo, parent, false);
                } else {
                    view = null;
                }
                if (view != null) {
                    cardView = view.findViewById(R.id.card_grid_grupo);
                } else {
                    cardView = null;
                }
            } else {
                if (inflater != null) {
                    view = inflater.inflate(R.layout.card_fila_grupo, parent, false);
                } else {
                    view = null;
                }
                if (view != null) {
                    cardView = view.findViewById(R.id.card_fila_grupo);
                } else {
                    cardView = null;
                }
            }
            // The card tint is set only on API 21 and up and only when a card view was found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cardView != null) {
                cardView.setCardBackgroundColor(RadioXml.cardBackgroundColor(parent.getContext().getApplicationContext()));
            }
            return new GroupHolder(view);
        }
        // Reached for every view type other than NODE_CATEGORY, so unknown kinds also get a
        // station card.
        if (AppSettings.getInstance().isGridMode(context)) {
            if (inflater != null) {
                view = inflater.inflate(R.layout.card_grid_emisora, parent, false);
            } else {
                view = null;
            }
            if (view != null) {
                cardView = view.findViewById(R.id.card_grid_emisora);
            } else {
                cardView = null;
            }
        } else {
            if (inflater != null) {
                view = inflater.inflate(R.layout.card_fila_emisora, parent, false);
            } else {
                view = null;
            }
            if (view != null) {
                cardView = view.findViewById(R.id.card_fila_emisora);
            } else {
                cardView = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cardView != null) {
            cardView.setCardBackgroundColor(RadioXml.cardBackgroundColor(parent.getContext().getApplicationContext()));
        }
        return new StationHolder(view);
    }

    /**
     * Unlike the favorites card there is no drag handle. Only theme tints that do not depend on
     * the station are set here, and per-row state comes from onBindViewHolder.
     */
    public static class StationHolder extends RecyclerView.ViewHolder {
        public final TextView commentView;
        public final ImageView equalizerView;
        public final ImageView favoriteView;
        public final ImageView logoView;
        public final TextView nameView;

        public StationHolder(View view) {
            super(view);
            Context context = view.getContext().getApplicationContext();
            this.nameView = view.findViewById(R.id.txtnombre_filaemisora);
            this.commentView = view.findViewById(R.id.txtcomentario_filaemisora);
            this.logoView = view.findViewById(R.id.imgemisora_filaemisora);
            this.favoriteView = view.findViewById(R.id.imgfavorito_filaemisora);
            this.equalizerView = view.findViewById(R.id.img_equalizer);
            // At night the logo is drawn at alpha 180 of 255, and the equalizer takes the primary
            // text colour under the special theme or the light primary otherwise. By day the
            // equalizer uses the primary colour.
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
            // A tap anywhere on the row goes to PlayGroupStationListener with this holder and its
            // view.
            view.setOnClickListener(new PlayGroupStationListener(this, view));
        }
    }

    /**
     * rootView is the whole inflated card, where onBindViewHolder attaches the group toggle
     * listener, so a tap anywhere on the header toggles the group.
     */
    public static class GroupHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView expandIconView;
        public final ImageView groupImageView;
        public final View rootView;

        public GroupHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txttitulo_filagrupo);
            this.expandIconView = view.findViewById(R.id.imgiconoexpandido_filagrupo);
            this.groupImageView = view.findViewById(R.id.imggrupo_filagrupo);
            // Only the group image is dimmed at night, to alpha 180 of 255; title and icon colours
            // are set on each bind.
            if (RadioXml.isNightMode(view.getContext().getApplicationContext())) {
                this.groupImageView.setImageAlpha(180);
            }
            this.rootView = view;
        }
    }
}
