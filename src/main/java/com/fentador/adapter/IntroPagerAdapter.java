/*
 * Supplies onboarding pages to a ViewPager. Each page inflates fragment_intro and fills a title, a
 * detail text and a background image, all picked by position from resource arrays and the image
 * table. The image table fixes the page count: six pages normally, two when compact. Page 1 shows
 * a strip that opens TrainingVideoListActivity, and pages after 3 move the title to the bottom
 * slot. The inflated view itself serves as the page key, which isViewFromObject and destroyItem
 * rely on.
 */
package com.fentador.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.trainingvideo.TrainingVideoListActivity;
import com.fentador.view.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> details = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private boolean compact;
    /**
     * One drawable per page. Its length is the page count, so the title and detail arrays need at
     * least that many entries or get() throws.
     */
    private int[] images = {R.drawable.intro_one_transparent,
            R.drawable.new_intro_two,
            R.drawable.new_intro_three,
            R.drawable.new_intro_four,
            R.drawable.new_intro_five,
            R.drawable.new_intro_six};

    public IntroPagerAdapter(Context con, int height, boolean isCompact) {
        context = con;
        compact = isCompact;
        // Compact mode keeps just the first two pages.
        if (isCompact)
            images = new int[]{R.drawable.intro_one_transparent,
                    R.drawable.new_intro_two};
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        details = Arrays.asList(con.getResources().getStringArray(R.array.intro_detail));
        titles = Arrays.asList(con.getResources().getStringArray(R.array.intro_title));
        // height feeds only this log, which prints 30% with integer math, e.g. 1920 gives 576.
        Logger.logErrorTrace("height " + ((height * 30) / 100));
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.fragment_intro, container,
                false);

        RelativeLayout rel_btm = (RelativeLayout) itemView.findViewById(R.id.rel_btm);
        LinearLayout rel_btm_new = (LinearLayout) itemView.findViewById(R.id.rel_btm_new);
        TextView txtIntroTitle = (com.digi.TextView) itemView.findViewById(R.id.intro_txt_title);
        TextView txtIntroTitleBtm = (com.digi.TextView) itemView.findViewById(R.id.intro_txt_title_btm);
        TextView txtIntroDetail = (com.digi.TextView) itemView.findViewById(R.id.intro_txt_detail);
        ImageView imgIntro = (ImageView) itemView.findViewById(R.id.ivBg);
        AppCompatImageView imgExport = (AppCompatImageView) itemView.findViewById(R.id.img_export_new);
        CircleImageView img_training = (CircleImageView) itemView.findViewById(R.id.img_training);
        imgExport.setColorFilter(ContextCompat.getColor(context, R.color.blue_color),
                PorterDuff.Mode.SRC_ATOP);
        txtIntroTitle.setText(titles.get(position));
        txtIntroTitleBtm.setText(titles.get(position));
        txtIntroDetail.setText(details.get(position));
        imgIntro.setImageResource(images[position]);
        // The training strip starts hidden; only page 1 shows it and fades it to full opacity,
        // while other pages animate it to transparent.
        rel_btm_new.setVisibility(View.GONE);
        if (position == 1) {
            rel_btm_new.setVisibility(View.VISIBLE);
            rel_btm_new.animate().alpha(1f);
        } else {
            rel_btm_new.animate().alpha(0f);
        }

        // Pages 4 and 5, reachable only when not compact, use the bottom title instead of the top
        // one.
        if (position > 3) {
            txtIntroTitleBtm.setVisibility(View.VISIBLE);
            txtIntroTitle.setVisibility(View.GONE);
        } else {
            txtIntroTitleBtm.setVisibility(View.GONE);
            txtIntroTitle.setVisibility(View.VISIBLE);
        }


        // Both the avatar and the strip open the training video list, but only on page 1; each
        // listener captures the final position.
        img_training.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (position == 1) {
                    Intent mIntent = new Intent(context, TrainingVideoListActivity.class);
                    context.startActivity(mIntent);
                }
            }
        });

        rel_btm_new.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (position == 1) {
                    Intent mIntent = new Intent(context, TrainingVideoListActivity.class);
                    context.startActivity(mIntent);
                }

            }
        });

        // Compact pages stretch the image to fill and hide both bottom blocks, overriding the
        // page-1 strip shown above.
        if (compact) {
            imgIntro.setScaleType(ImageView.ScaleType.FIT_XY);
            rel_btm.setVisibility(View.GONE);
            rel_btm_new.setVisibility(View.GONE);
        }

        // The page must be added to the container before it is returned; destroyItem removes the
        // same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
