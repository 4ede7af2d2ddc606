/*
 * Shows picked images as bitmap thumbnails, each with a remove button, and leaves the removal
 * itself to its listener. A tap only reports the item's current position. The listener must take
 * the item out of the list and notify the adapter. setBitmapList swaps in a new list and redraws
 * every item.
 */
package app.talverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.talverix.R;

/** Thumbnails of the picked images, each with a remove button. Shares the list it is given. */
public class AdapterListGalleryImage extends RecyclerView.Adapter<AdapterListGalleryImage.ViewHolder> {

    public interface ClickListenerRemove {
        void OnRemove(int i);
    }

    /**
     * Not final, because setBitmapList replaces it. getBitmapList returns this same list, so edits
     * made through it change what is shown once the adapter is notified.
     */
    private List<CustomBitmap> bitmapList;
    private final ClickListenerRemove listener;

    public AdapterListGalleryImage(Context ctx, ArrayList<CustomBitmap> list, ClickListenerRemove listener) {
        this.bitmapList = list;
        this.listener = listener;
    }

    public List<CustomBitmap> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(List<CustomBitmap> list) {
        this.bitmapList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView remove;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            remove = v.findViewById(R.id.remove);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageBitmap(bitmapList.get(position).mBitmap);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a removal earlier in the list does not shift the reported
                // index. NO_POSITION is not passed on.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) listener.OnRemove(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }
}
