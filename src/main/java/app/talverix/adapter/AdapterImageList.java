/*
 * Binds a list of image URLs to square thumbnail cells and reports each tap with the tapped URL
 * and its position. The list is stored as given, not copied, so the caller's later changes show
 * once the adapter is notified. SquareImageView makes each cell's height follow its width.
 */
package app.talverix.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;


import java.util.List;

import app.talverix.R;
import app.talverix.utils.Tools;

/** Square gallery thumbnails of image URLs. */
public class AdapterImageList extends RecyclerView.Adapter<AdapterImageList.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, String url, int position);
    }

    /** An image as tall as it is wide (used by item_image_list.xml). */
    public static class SquareImageView extends AppCompatImageView {
        public SquareImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private final List<String> items;
    private OnItemClickListener onItemClickListener;

    public AdapterImageList(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Tools.displayImage(holder.image, items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so it stays right
                // after items move. NO_POSITION, returned while the item is being removed or the
                // data is changing, is ignored.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, items.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
