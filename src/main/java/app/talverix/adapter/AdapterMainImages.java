/*
 * Pager adapter that inflates one ImageView per page, loads that page's URL through Tools and uses
 * the view itself as the page's key object.
 */
package app.talverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;


import java.util.List;

import app.talverix.R;
import app.talverix.utils.Tools;

/** Pages of full-width images (the place details' header). */
public class AdapterMainImages extends PagerAdapter {

    private final Context ctx;
    private final List<String> items;

    public AdapterMainImages(Context ctx, List<String> items) {
        this.ctx = ctx;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view it added, so the key and the view
        // are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = (ImageView) LayoutInflater.from(ctx).inflate(R.layout.item_main_image, container, false);
        Tools.displayImage(image, items.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added. A page shown again later is inflated and
        // loaded anew.
        container.removeView((View) object);
    }
}
