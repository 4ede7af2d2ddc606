/*
 * Binds places to cards showing the image, the name and the first category, and reports a card tap
 * with the place bound to it. It keeps its own copy of the given list: resetListData() empties it
 * and insertData() appends to it, notifying only the new range.
 */
package app.talverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.List;

import app.talverix.R;
import app.talverix.utils.Tools;
import app.talverix.data.Constant;
import app.talverix.model.Place;

/** Place cards: image, name and the first category. */
public class AdapterPlaceGrid extends RecyclerView.Adapter<AdapterPlaceGrid.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Place obj);
    }

    private final List<Place> items;
    private OnItemClickListener onItemClickListener;

    public AdapterPlaceGrid(Context ctx, RecyclerView recyclerView, List<Place> items) {
        // A copy, so reset and insert never change the caller's list.
        this.items = new ArrayList<>(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView category;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            category = v.findViewById(R.id.category);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Place p = items.get(position);
        holder.name.setText(p.name);
        // A null or empty category list leaves the label empty and hidden, so a reused card shows
        // no stale category.
        boolean hasCategory = p.categories != null && !p.categories.isEmpty();
        holder.category.setText(hasCategory ? p.categories.get(0).name : null);
        holder.category.setVisibility(hasCategory ? View.VISIBLE : View.GONE);
        // A relative image path gets the server address in front; a full http or https URL is used
        // as it is.
        Tools.displayImage(holder.image, Constant.getCompleteImageUrl(p.image));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the place at bind time. A rebind for another item sets a new listener,
                // so the tap matches what the card shows.
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void insertData(List<Place> list) {
        int start = items.size();
        items.addAll(list);
        // For example, 3 stored places and 2 new ones notify positions 3 and 4.
        notifyItemRangeInserted(start, list.size());
    }
}
