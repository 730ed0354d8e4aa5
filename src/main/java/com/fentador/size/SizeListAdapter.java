/*
 * Binds each SizeModel to a size row with an editable rate field and a nested list of category
 * prices derived from that rate. convert fills the row, computes each category entry's price from
 * the size rate, and attaches a DiscountPriceWatcher to the rate field. When the user edits the
 * rate, the watcher stores it in the model at its bound position and calls refreshCategoryPrices,
 * which recomputes the prices and rebinds the nested list. The rate field's plain tag and its
 * keyed tag carry the bound position and the active watcher between binds of a recycled view.
 */
package com.fentador.size;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.adapter.DesignCategoryAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import java.util.List;
import java.util.Objects;

public class SizeListAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {

    /**
     * Used for string and color resources, the image tint and the nested layout managers and
     * adapters.
     */
    private Context context;

    public SizeListAdapter(Context context, List<SizeModel> sizeModels) {
        // Every row is inflated from raw_size_category, and sizeModels becomes the adapter data
        // that getData() returns.
        super(R.layout.raw_size_category, sizeModels);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SizeModel item1) {

        double rate = item1.getSizeRate();
        String discountRate;
        // A rate of zero or less leaves the field empty instead of showing a formatted zero.
        if (rate > 0) {
            discountRate = AppUtils.formatDecimalTwo(item1.getSizeRate());
        } else {
            discountRate = "";
        }
        helper.setText(R.id.edt_discount_price, discountRate);
        // A size with an empty name shows the default_design string instead.
        helper.setText(R.id.txt_size_name, StringUtils.isEmpty(item1.getSizeName()) ? context.getResources().getString(R.string.default_design) : item1.getSizeName());
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.img_copy);
        // The copy icon shows only on the first row, and only when there is more than one size to
        // copy to; in this library setVisible(false) makes the view invisible but it keeps its
        // space.
        helper.setVisible(R.id.img_copy, helper.getLayoutPosition() == 0 && getData().size() > 1);
        // The delete button depends only on the user's can_delete right for designcatalog, not on
        // the row.
        helper.setVisible(R.id.btn_delete, AppUtils.hasUserRight("designcatalog", "can_delete"));
        RelativeLayout relativeLayout = helper.getView(R.id.rl_item);
        // The row for the last entry, or any row when getData() is empty, gets no bottom margin. Every
        // other row gets a 1-unit bottom margin.
        if ((getData().size() - 1 == helper.getLayoutPosition()) || (getData().size() == 0)) {
            AppUtils.setMarginsCompat(relativeLayout, 0, 0, 0, 0);
        } else {
            AppUtils.setMarginsCompat(relativeLayout, 0, 0, 0, 1);
        }
        EditText edtDiscountPrice = helper.getView(R.id.edt_discount_price);
        // The tag holds helper.getLayoutPosition() from this bind. The watcher only writes back when the tag still
        // equals the position it captured here.
        edtDiscountPrice.setTag(helper.getLayoutPosition());
        // The watcher from an earlier bind of this recycled view is kept under the keyed tag;
        // removing it stops old watchers from piling up and each writing to the position it was
        // created for.
        Object previousWatcher = edtDiscountPrice.getTag(R.id.edt_discount_price);
        if (previousWatcher instanceof TextWatcher) {
            edtDiscountPrice.removeTextChangedListener((TextWatcher) previousWatcher);
        }
        // The watcher captures the position from this bind, which the tag check in
        // afterTextChanged compares against.
        DiscountPriceWatcher discountPriceWatcher = new DiscountPriceWatcher(helper, edtDiscountPrice, helper.getLayoutPosition());
        edtDiscountPrice.addTextChangedListener(discountPriceWatcher);
        // Stored so the next bind of this view can find and remove it.
        edtDiscountPrice.setTag(R.id.edt_discount_price, discountPriceWatcher);
        AppCompatImageView imageView = helper.getView(R.id.img_copy);
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.label_text_color), PorterDuff.Mode.SRC_ATOP);
        double recommendedPrice;

        // Prices are computed only for sizes that have category entries; a missing or empty list
        // skips the loop and the nested list setup.
        if (item1.getSizeWizeCategoryList() != null && item1.getSizeWizeCategoryList().size() > 0) {
            if (item1.getSizeRate() > 0) {
                recommendedPrice = item1.getSizeRate();
            } else {
                recommendedPrice = 0;
            }
            // Discount type 2 is a flat amount; any other type is a percentage of the size rate
            for (int j = 0; j < item1.getSizeWizeCategoryList().size(); j++) {
                // An entry is recomputed only when the rate is positive and the entry has an empty
                // design category map id; otherwise it keeps the price it already has.
                if (recommendedPrice > 0 && StringUtils.isEmpty(item1.getSizeWizeCategoryList().get(j).getDesignCategoryMapId())) {
                    if (item1.getSizeWizeCategoryList().get(j).getDiscountType() == 2) {

                        if (item1.getSizeWizeCategoryList().get(j).isAddedIntoMRP() == 1) {
                            // Flat amount added: rate 200 and discount 15 give round(215) = 215.
                            item1.getSizeWizeCategoryList().get(j).setPrice(Math.round(recommendedPrice + item1
                                    .getSizeWizeCategoryList().get(j).getDiscount()));
                        } else {
                            // Flat amount taken off: rate 200 and discount 15 give 185.
                            item1.getSizeWizeCategoryList().get(j).setPrice(Math.round(recommendedPrice - item1
                                    .getSizeWizeCategoryList().get(j).getDiscount()));
                        }

                    } else if (item1.getSizeWizeCategoryList().get(j).isAddedIntoMRP() == 1) {
                        // Percentage added: rate 200 and discount 10 give 200 + 2 × 10 = 220.
                        long rateToShow = Math.round(recommendedPrice + (recommendedPrice / 100) * item1
                                .getSizeWizeCategoryList().get(j).getDiscount());
                        item1.getSizeWizeCategoryList().get(j).setPrice(rateToShow);

                    } else {
                        // Percentage taken off: rate 200 and discount 10 give 200 − 20 = 180.
                        long rateToShow = Math.round(recommendedPrice - (recommendedPrice / 100) * item1
                                .getSizeWizeCategoryList().get(j).getDiscount());
                        item1.getSizeWizeCategoryList().get(j).setPrice(rateToShow);
                    }
                } else {
                    item1.getSizeWizeCategoryList().get(j).setPrice(item1.getSizeWizeCategoryList().get(j).getPrice());
                }
            }
            RecyclerView rvCategoryWise = helper.getView(R.id.rv_size_wise_category);
            // A new layout manager and a new DesignCategoryAdapter are set on every bind, so the
            // nested list always shows the list object the current item holds.
            rvCategoryWise.setLayoutManager(new LinearLayoutManager(context));
            DesignCategoryAdapter designCategoryAdapter = new DesignCategoryAdapter(context,
                    item1.getSizeWizeCategoryList());
            designCategoryAdapter.setSelected(true);
            rvCategoryWise.setAdapter(designCategoryAdapter);
        }
        // The category section shows whenever the size has entries, but the list inside it also
        // needs the size to be active.
        helper.setGone(R.id.lnr_size_wise_category, (null != item1.getSizeWizeCategoryList() && item1.getSizeWizeCategoryList().size() > 0));

        helper.setGone(R.id.rv_size_wise_category, (null != item1.getSizeWizeCategoryList() &&
                item1.getSizeWizeCategoryList().size() > 0 && item1.isActive()));

        // Only inactive sizes show the deleted notice, and their card gets the background_line
        // color instead of white.
        helper.setGone(R.id.txt_deleted, !item1.isActive());
        helper.setText(R.id.txt_deleted, "This size is deleted from your size-list.");

        CardView card_view = helper.getView(R.id.card_view);

        if (item1.isActive()) {
            card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            card_view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.background_line));
        }

        Logger.logErrorTrace("isActive  " + item1.isActive());
    }

    /**
     * Called from DiscountPriceWatcher after it has stored a new rate in the model. Unlike the
     * loop in convert, this one recomputes every entry, with no check on the design category map
     * id, and still runs when the rate is zero; then a percentage entry becomes 0 and a flat entry
     * becomes plus or minus its discount, except that flat-added entries are set to 0.
     */
    private void refreshCategoryPrices(SizeModel model, int editTextPosition, final BaseViewHolder baseViewHolder) {

        // A null model or a null category list leaves the row unchanged.
        if (model == null || model.getSizeWizeCategoryList() == null) return;
        double recommendedPrice;
        // Does nothing unless baseViewHolder.getLayoutPosition() still equals the position the watcher was created
        // with.
        if (baseViewHolder.getLayoutPosition() == editTextPosition) {

            if (model.getSizeRate() > 0) {
                recommendedPrice = model.getSizeRate();
            } else {
                recommendedPrice = 0;
            }

            for (int j = 0; j < model.getSizeWizeCategoryList().size(); j++) {
                if (model.getSizeWizeCategoryList().get(j).getDiscountType() == 2) {

                    if (model.getSizeWizeCategoryList().get(j).isAddedIntoMRP() == 1) {
                        if (recommendedPrice > 0) {
                            model.getSizeWizeCategoryList().get(j).setPrice(Math.round(recommendedPrice + model
                                    .getSizeWizeCategoryList().get(j).getDiscount()));
                        } else {
                            model.getSizeWizeCategoryList().get(j).setPrice(recommendedPrice);
                        }
                    } else {
                        model.getSizeWizeCategoryList().get(j).setPrice(Math.round(recommendedPrice - model
                                .getSizeWizeCategoryList().get(j).getDiscount()));
                    }

                } else if (model.getSizeWizeCategoryList().get(j).isAddedIntoMRP() == 1) {
                    long rateToShow = Math.round(recommendedPrice + (recommendedPrice / 100) * model
                            .getSizeWizeCategoryList().get(j).getDiscount());
                    model.getSizeWizeCategoryList().get(j).setPrice(rateToShow);

                } else {
                    long rateToShow = Math.round(recommendedPrice - (recommendedPrice / 100) * model
                            .getSizeWizeCategoryList().get(j).getDiscount());
                    model.getSizeWizeCategoryList().get(j).setPrice(rateToShow);

                }
            }


            // With an empty list the prices loop does nothing and the nested list keeps its
            // current adapter.
            if (null != model.getSizeWizeCategoryList() && model.getSizeWizeCategoryList().size() > 0) {
                RecyclerView rvCategoryWise = baseViewHolder.getView(R.id.rv_size_wise_category);
                rvCategoryWise.setLayoutManager(new LinearLayoutManager(context));
                DesignCategoryAdapter designCategoryAdapter = new DesignCategoryAdapter(context,
                        model.getSizeWizeCategoryList());
                designCategoryAdapter.setSelected(true);
                rvCategoryWise.setAdapter(designCategoryAdapter);
            }
        }
    }


    /**
     * Listens to one row's rate field and keeps the holder, the field and the position from the
     * bind that created it, so an edit can be written to the matching SizeModel.
     */
    private class DiscountPriceWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        private BaseViewHolder holder;


        private DiscountPriceWatcher(BaseViewHolder baseViewHolder, EditText editText, int position) {
            this.editText = editText;
            this.position = position;
            this.holder = baseViewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }


        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // A lone "." becomes "0." with the cursor at the end. That setText calls this method
            // again, and the nested call parses "0." as 0.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Ignores the change when the tag and the captured position differ, or when the
            // position is past the end of getData().
            if (((int) editText.getTag()) == position && position <= getData().size() - 1) {
                // This watcher is only attached to edt_discount_price, so the switch has one live
                // case.
                switch (editText.getId()) {
                    case R.id.edt_discount_price:

                        // Only edits made while the field has focus are written back. convert sets
                        // the field's text before it removes the old watcher, and when the field
                        // is not focused this check keeps that text from being written into the
                        // model.
                        if (editText.isFocused()) {
                            double rate;
                            if (editText.getText().toString().trim().length() > 0) {
                                // An empty or blank field counts as a rate of 0.
                                rate = Double.parseDouble(editText.getText().toString().trim());
                            } else {
                                rate = 0;
                            }

                            getData().get(position).setSizeRate(rate);

                            // The tag equals position here, so refreshCategoryPrices gets the
                            // bound position and goes on only if the holder still sits at it.
                            refreshCategoryPrices(getData().get(position), ((int) editText.getTag()), holder);
                        }

                        break;
                    default:
                        break;
                }
            }


        }
    }
}
