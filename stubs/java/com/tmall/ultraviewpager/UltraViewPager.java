// Replacement for UltraViewPager (Tmall's pager library, not served here): a ViewPager whose pages
// take a share of its width (setMultiScreen), so neighbouring pages show beside the current one.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends ViewPager {
    private float pageRatio = 1f;

    public enum Orientation {
        HORIZONTAL
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each page takes this share (0..1] of the pager's width. */
    public void setMultiScreen(float ratio) {
        pageRatio = ratio > 0f && ratio <= 1f ? ratio : 1f;
        requestLayout();
    }

    /** The app always gives this pager a fixed height, so there is nothing to measure. */
    public void setAutoMeasureHeight(boolean enabled) {
    }

    /** The app's adapter, with each page given the pager's share of the width. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new PagerAdapter() {
            @Override
            public float getPageWidth(int position) {
                return pageRatio;
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }
        });
    }
}
