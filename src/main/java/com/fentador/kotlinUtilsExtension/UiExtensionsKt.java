/*
 * Static helpers that slide views in and out with a fade, load stored designs for a list of design
 * stock entries, and tint a SwitchCompat for its on or off state.
 */
package com.fentador.kotlinUtilsExtension;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.fentador.JobCardApplication;
import com.fentador.model.DesignModel;
import com.fentador.model.DesignStockModel;
import com.fentador.model.ImageModel;

import java.util.ArrayList;

public final class UiExtensionsKt {

    public static final void showView(View view) {
        // Only GONE (8) views are animated in; visible or INVISIBLE views are left as they are. A
        // view that has never been laid out may report a height of 0, and then it fades in without
        // sliding.
        if (view.getVisibility() == 8) {
            view.setVisibility(0);
            view.setAlpha(0.0f);
            view.setTranslationY(view.getHeight());
            view.animate().setDuration(200).translationY(0.0f).setListener(new AnimatorListenerAdapter() {
            }).alpha(1.0f).start();
        }
    }

    public static final void hideView(View view) {
        // Only VISIBLE (0) views are animated out; they become GONE only in onAnimationEnd, after
        // the 100 ms slide down and fade.
        if (view.getVisibility() == 0) {
            view.setVisibility(0);
            view.setAlpha(1.0f);
            view.setTranslationY(0.0f);
            view.animate().setDuration(100).translationY(view.getHeight()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(8);
                    super.onAnimationEnd(animation);
                }
            }).alpha(0.0f).start();
        }
    }

    /**
     * Looks up each stock entry's design in JobCardApplication.database, in input order. Entries
     * with no stored design are skipped, so the result can be shorter than the input, and every
     * returned design is marked as checked.
     */
    public static final ArrayList<DesignModel> loadDesignModels(ArrayList<DesignStockModel> arrayList) {
        ArrayList<DesignModel> arrayList2 = new ArrayList<>();
        if (arrayList.isEmpty()) {
            return arrayList2;
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            DesignModel designModel = JobCardApplication.database.getDesign(arrayList.get(i).getDesignId());
            if (designModel != null) {
                // Use the first image as the thumbnail when there is one
                if (designModel.getImage() != null && !designModel.getImage().isEmpty()) {
                    Object obj = designModel.getImage().get(0);
                    designModel.setImgUrl(((ImageModel) obj).getImageName());
                }
                designModel.setCheck(true);
                arrayList2.add(designModel);
            }
        }
        return arrayList2;
    }

    public static final void tintSwitch(SwitchCompat switchCompat, boolean z) {
        int i = Build.VERSION.SDK_INT;
        // The first colour of each pair is used when z is true; both colours are blended into the
        // thumb and track drawables with MULTIPLY.
        if (i >= 16) {
            switchCompat.getThumbDrawable().setColorFilter(Color.parseColor(z ? "#1fba97" : "#DFE0E3"), PorterDuff.Mode.MULTIPLY);
            switchCompat.getTrackDrawable().setColorFilter(Color.parseColor(z ? "#9fe2c4" : "#A7ADB4"), PorterDuff.Mode.MULTIPLY);
        }
    }
}
