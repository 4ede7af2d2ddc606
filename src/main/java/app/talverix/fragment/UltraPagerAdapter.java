/*
 * Serves a ViewPager one inflated page per place, using the list reference it was given. Each page
 * view is its own key: instantiateItem adds the view to the container and returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view. For a change to
 * the list to show, the pager must be told through notifyDataSetChanged.
 */
package app.talverix.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;


import java.util.List;

import app.talverix.PlaceDetailActivity;
import app.talverix.R;
import app.talverix.utils.Tools;
import app.talverix.data.Constant;
import app.talverix.data.DatabaseHandler;
import app.talverix.model.Place;

/** Pages of highlighted places (their highlightedImage and name); a tap opens the place. */
public class UltraPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<Place> places;

    /** isMultiScr and db are taken for the caller's signature; the pages need neither. */
    public UltraPagerAdapter(Activity activity, boolean isMultiScr, List<Place> places, DatabaseHandler db) {
        this.activity = activity;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions from 0 to getCount() - 1.
        final Place place = places.get(position);
        // Inflated without attaching, then added by hand below. The pager expects the page to
        // already be in the container when this method returns.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_ultra_pager, container, false);
        final ImageView image = page.findViewById(R.id.image);
        TextView name = page.findViewById(R.id.name);
        name.setText(place.name);
        Tools.displayImage(image, Constant.getCompleteImageUrl(place.highlightedImage));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped image is passed as the shared element. The cast requires the activity
                // to be an AppCompatActivity.
                PlaceDetailActivity.Companion.navigate((AppCompatActivity) activity, image, place);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
