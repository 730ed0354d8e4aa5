/*
 * Binds each DesignModel to one store list row, filling in its name, a price prefixed with "Rs.",
 * its status, its selection look, a status switch and an image. A status of exactly 1 counts as
 * active; every other value counts as inactive. The user's edit and delete rights decide whether
 * the switch and the more icon appear. Taps on the image, the more icon and the switch are
 * registered as child clicks, so the host's item-child click listener receives them.
 */
package com.fentador.yourstore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.EnhancedSwitch;

import java.util.ArrayList;

/**
 * <p>
 * Description: DesignAdapter class is used to show designs in the list in store.
 **/
public final class DesignAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {
    /**
     * These flags are static, so every DesignAdapter instance shares them. The static initializer
     * sets them once, when the class is first initialized.
     */
    private static boolean canEdit, canDelete;

    /**
     * Instantiates a new Your store product list adapter.
     *
     * @param mContext the m context
     * @param designs  the designs
     */
    public DesignAdapter(Context mContext, ArrayList<DesignModel> designs) {
        super(R.layout.raw_your_store_product_list, designs);
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignModel designModel) {
        assert helper != null;
        assert designModel != null;
        //setting design name and rate.
        helper.setText(R.id.txtDesignName, designModel.getDesignName());
        // The sale price is appended with Java string conversion, so the label reads "Rs."
        // followed directly by that value.
        helper.setText(R.id.txtDesignRate, "Rs." + designModel.getSalePrice());
        // Registering child clicks makes BaseQuickAdapter report these taps through its
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.imgDesign);
        helper.addOnClickListener(R.id.imgMore);
        helper.addOnClickListener(R.id.switchStatus);
        TextView txtStatusValue = helper.getView(R.id.txtStatusValue);
        AppCompatImageView imgDot = helper.getView(R.id.imgDot);
        CardView mainCard = helper.getView(R.id.mainCard);

        // Only a status of exactly 1 gives the green "active" label and dot; 0 or any other value
        // gives the red "inactive" pair.
        if (designModel.getStatus() == 1) {
            txtStatusValue.setText(mContext.getString(R.string.active));
            txtStatusValue.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            imgDot.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
        } else {
            txtStatusValue.setText(mContext.getString(R.string.inactive));
            txtStatusValue.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            imgDot.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
        }
        // A checked design shows the selection icon, and its card is raised to an elevation of 16
        // instead of 4. In this BaseViewHolder, passing true to setGone makes the view visible.
        if (designModel.isCheck()) {
            helper.setGone(R.id.imgSelection, true);
            mainCard.setCardElevation(16f);
        } else {
            helper.setGone(R.id.imgSelection, false);
            mainCard.setCardElevation(4f);
        }

        EnhancedSwitch swicthStatus = helper.getView(R.id.switchStatus);
        assert swicthStatus != null;
        // The switch and its blue tint follow the same rule as the status label, so status 1 gives
        // a checked switch.
        swicthStatus.setChecked(designModel.getStatus() == 1);
        AppUtils.tintSwitchBlue(swicthStatus, (designModel.getStatus() == 1));
        // The switch appears only with the edit right; the more icon appears when the user has
        // either the edit or the delete right.
        swicthStatus.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        helper.setGone(R.id.imgMore, canEdit || canDelete);

        //adding onItemChildClick
        helper.addOnClickListener(R.id.imgMore);
        // The inherited mContext loads the design image into imgDesign, with the default catalog
        // drawable as the placeholder.
        AppUtils.loadImage(mContext, designModel.getImageName(), helper.getView(R.id.imgDesign), R.drawable.ic_design_catalog_default);
    }

    static {
        // Both rights are checked under the "onlineStore" key when the class initializes. Rows
        // bound later reuse these values.
        canDelete = AppUtils.hasUserRight("onlineStore", "can_delete");
        canEdit = AppUtils.hasUserRight("onlineStore", "can_edit");
    }
}
