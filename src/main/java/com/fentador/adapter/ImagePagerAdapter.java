/*
 * Pages through a list of ImageModel entries, inflating one image view per page and removing it
 * when the pager drops that page. A name containing "http" is loaded as a remote URL, any other
 * non-empty name as a local file path, and an empty name is replaced by the default catalog
 * drawable. While clicks are enabled, tapping an image opens ImageSliderActivity with the full
 * list, the tapped index and the edit and show flags, under request code 35. The flags are read at
 * tap time, so the setters also affect pages already created.
 */
package com.fentador.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private AppCompatActivity activity;
    private ArrayList<ImageModel> images;
    private LayoutInflater inflater;
    /**
     * Size is taken once in the constructor, so items added to or removed from the list later are
     * not counted by getCount.
     */
    private int count;
    private boolean showFlag = true;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private boolean clickEnabled = true;
    private boolean editMode = false;

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public ImagePagerAdapter(AppCompatActivity activity, ArrayList<ImageModel> images, int position) {
        this.activity = activity;
        this.images = images;
        inflater = LayoutInflater.from(activity);
        count = this.images.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page layout itself as its key, so a page matches
        // its key only when both are the same view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.raw_image, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.img_pic);

        if (images.get(position).getImageName().contains("http")) {
            GlideHelper.with(activity)
                    .load(images.get(position).getImageName())
                    .placeholder(R.drawable.ic_design_catalog_default)
                    .error(R.drawable.ic_design_catalog_default)
                    .centerCrop()
                    .into(imageView);
        } else if (!StringUtils.isEmpty(images.get(position).getImageName())) {
            GlideHelper.with(activity)
                    .load(new File(images.get(position).getImageName()))
                    .centerCrop()
                    .into(imageView);
        } else {
            GlideHelper.with(activity)
                    .load(R.drawable.ic_design_catalog_default)
                    .centerInside()
                    .into(imageView);
        }


        imageView.setOnClickListener(v -> {
            if (clickEnabled) {
                Intent intent = new Intent(activity, ImageSliderActivity.class);
                intent.putExtra("extra_data", images);
                intent.putExtra("extra_index", position);
                intent.putExtra("extra_edit", editMode);
                intent.putExtra("extra_show", showFlag);
                activity.startActivityForResult(intent, 35);
            }
        });

        view.addView(imageLayout);
        return imageLayout;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }
}
