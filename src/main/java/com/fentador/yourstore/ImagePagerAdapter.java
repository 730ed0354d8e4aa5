/*
 * Supplies ViewPager pages from a list of drawable resource ids, with one page for each id. Each
 * page view acts as its own page key, so instantiateItem, isViewFromObject and destroyItem all
 * work on that same view.
 */
package com.fentador.yourstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.fentador.R;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {

    /**
     * Drawable resource ids, one for each page; getCount is this list's size.
     */
    private final List<Integer> images;

    public ImagePagerAdapter(List<Integer> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing false keeps the inflater from attaching the view, so the explicit addView below
        // is the only place the page is added.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.raw_sliding_image, container,
                false);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.imageView);
        appCompatImageView.setImageDrawable(AppCompatResources.getDrawable(
                view.getContext(), ((Number) images.get(position)).intValue()));
        container.addView(view);
        // The returned view is the key that ViewPager later passes to isViewFromObject and
        // destroyItem.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough here, because each key is the page view itself.
        return view == object;
    }

    // Removes the page view from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
