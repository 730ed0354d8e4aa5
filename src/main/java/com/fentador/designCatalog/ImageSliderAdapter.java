/*
 * Pager adapter for a swipeable image viewer, with one page for each ImageModel. Each page
 * inflates raw_image, hides the plain ImageView and shows the PhotoView instead. It then picks an
 * image source from the model's image name.
 */
package com.fentador.designCatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.digi.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {


    private Context context;
    private ArrayList<ImageModel> imageList;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, and getCount reads its current size, so the host must call
     * notifyDataSetChanged after changing it, as ViewPager requires.
     */
    public ImageSliderAdapter(Context context, ArrayList<ImageModel> imageList, int position) {
        this.context = context;
        this.imageList = imageList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated page itself as the key object, so a page matches
        // its key only when they are the same view.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated without attaching it; it is added to the container explicitly
        // below, as PagerAdapter expects.
        View view = inflater.inflate(R.layout.raw_image, container, false);
        ImageView image = view.findViewById(R.id.img_pic_detail);
        image.setVisibility(View.GONE);
        PhotoView imageView = view.findViewById(R.id.detail_image);
        imageView.setVisibility(View.VISIBLE);

        // Source rule: a name that contains "http" anywhere is loaded as a remote address with the
        // default catalog image as placeholder and error fallback.
        if (!StringUtils.isEmpty(imageList.get(position).getImageName()) && imageList.get(position).getImageName().contains("http")) {
            GlideHelper.with(context)
                    .load(imageList.get(position).getImageName())
                    .placeholder(R.drawable.ic_design_catalog_default)
                    .error(R.drawable.ic_design_catalog_default)
                    .into(imageView);
        } else {
            // Any other non-empty name is treated as a local file path, with no placeholder or
            // error image.
            if (!StringUtils.isEmpty(imageList.get(position).getImageName())) {
                GlideHelper.with(context)
                        .load(new File(imageList.get(position).getImageName()))
                        .into(imageView);
            } else {
                // An empty or null name shows the default catalog drawable.
                GlideHelper.with(context).load(R.drawable.ic_design_catalog_default)
                        .placeholder(R.drawable.ic_design_catalog_default)
                        .error(R.drawable.ic_design_catalog_default)
                        .into(imageView);
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added, so the pager's children match the pages it
        // keeps alive.
        container.removeView((View) object);
    }
}
