/*
 * Binds news items to rows and drives paging from the scroll position. A scroll listener, added to
 * the RecyclerView in the constructor, asks the load-more listener for the next page when the last
 * row comes into view. The loading flag blocks further requests until setLoaded() or insertData()
 * clears it. New pages are appended with insertData(), and resetListData() empties the list for a
 * fresh start.
 */
package app.talverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.talverix.R;
import app.talverix.utils.Tools;
import app.talverix.data.Constant;
import app.talverix.model.NewsInfo;

/** News rows: image, title, date and (when flag is set) the brief content; asks for more at the end. */
public class AdapterNewsInfo extends RecyclerView.Adapter<AdapterNewsInfo.ViewHolder> {

    /** News items per server page, as the Home screen requests them. */
    public static final int NEWS_PAGE_SIZE = 40;

    public interface OnItemClickListener {
        void onItemClick(View view, NewsInfo obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    private final List<NewsInfo> items;
    private final boolean flag;
    /**
     * True from a load-more request until setLoaded() or insertData() runs. If neither is called,
     * no further page is asked for.
     */
    private boolean loading = false;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterNewsInfo(Context ctx, RecyclerView recyclerView, List<NewsInfo> items, boolean flag) {
        // A copy, so later changes to the caller's list do not reach the adapter. getItems() hands
        // out this copy.
        this.items = new ArrayList<>(items);
        this.flag = flag;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // GridLayoutManager is a LinearLayoutManager too.
                if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) return;
                int lastVisible = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                // An empty list never triggers a request, so the first page has to be loaded some
                // other way.
                if (!loading && onLoadMoreListener != null && !AdapterNewsInfo.this.items.isEmpty()
                        && lastVisible == getItemCount() - 1) {
                    loading = true;
                    // Integer division: 40 rows give 1 and 80 give 2, while a partly filled page
                    // such as 60 rows still gives 1.
                    onLoadMoreListener.onLoadMore(getItemCount() / NEWS_PAGE_SIZE);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoaded() {
        loading = false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView date;
        final TextView briefContent;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            date = v.findViewById(R.id.date);
            briefContent = v.findViewById(R.id.brief_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_info, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NewsInfo n = items.get(position);
        holder.title.setText(n.title);
        // last_update is read as milliseconds since the epoch. A new formatter is made for each
        // bound row.
        holder.date.setText(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(n.last_update)));
        holder.briefContent.setText(n.brief_content);
        // The brief is always set, but it is shown only when the adapter was built with flag set
        // to true.
        holder.briefContent.setVisibility(flag ? View.VISIBLE : View.GONE);
        Tools.displayImage(holder.image, Constant.getCompleteImageUrl(n.image));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the item matches the row's current place. NO_POSITION is
                // ignored.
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

    public List<NewsInfo> getItems() {
        return items;
    }

    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void insertData(List<NewsInfo> list) {
        int start = items.size();
        items.addAll(list);
        // Announces only the appended range; for example, 40 rows plus 40 new ones notify
        // positions 40 to 79. Clearing loading here re-enables load-more.
        notifyItemRangeInserted(start, list.size());
        loading = false;
    }
}
