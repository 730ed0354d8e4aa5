/*
 * Binds invoice line items into rows showing item details, discount, taxable amount, GST and net
 * amount. Each line item may carry a nested list of colour and size lines. configure sets the
 * size, colour and intra-state flags, and setViewType sets a display mode; convert reads these on
 * every bind, so they must be set before the list shows or be followed by a notify. Per row,
 * convert picks a layout by item type and flags and builds an InvoiceItemColorAdapter for the
 * nested RecyclerView where needed. It then fills the shared discount and tax section: intra-state
 * rows show CGST and SGST, other rows show IGST only.
 */
package com.fentador.invoice;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.IGSTTaxBreakupModel;
import com.fentador.model.InvoiceItemModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public final class InvoiceItemAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<InvoiceItemModel, BaseViewHolder> {
    private final Context appContext;
    /**
     * Together with showColor, this decides between the flat single-line layout and the nested
     * list for design rows. It is set only through configure.
     */
    private boolean showSizes;
    private boolean showColor;
    /**
     * True shows the SGST row and fills the tax pair from the CGST and SGST breakups; false hides
     * that row and uses IGST.
     */
    private boolean intraState;
    /**
     * Only the value 1 makes the qty-per-set line visible on design rows.
     */
    private int viewType;

    public InvoiceItemAdapter(Context context, ArrayList<InvoiceItemModel> data) {
        super(R.layout.raw_invoice_item_adapter, data);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        this.appContext = context;
        new CustomTypefaceSpan(
                "",
                Typeface.createFromAsset(appContext.getAssets(), appContext.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan(
                "",
                Typeface.createFromAsset(appContext.getAssets(), appContext.getString(R.string.hind_vadodara_semi_bold)));
    }

    /**
     * Does not rebind; only rows bound afterwards pick up the new value.
     */
    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceItemModel invoiceItemModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(invoiceItemModel, "invoiceItemModel");
        ImageView imgItem = helper.getView(R.id.imgItem);
        // A null colour list throws here. An empty one skips all binding below, so the row's views
        // keep whatever the layout or an earlier binding set.
        Object obj = Objects.requireNonNull(invoiceItemModel.getColorList());
        Intrinsics.checkNotNullExpressionValue(obj, "Objects.requireNonNull<A…voiceItemModel.colorList)");
        if (!((Collection) obj).isEmpty()) {
            Integer itemType = invoiceItemModel.getItemType();
            // Any item type other than 1, null included, is bound as a material row. It shows the
            // material name, the unit header and the nested list.
            if (itemType == null || itemType != 1) {
                helper.setText(R.id.txtItemName, invoiceItemModel.getMaterialName());
                helper.setGone(R.id.txtDesignSet, false);
                helper.setText(R.id.txtSize, mContext.getString(R.string.unit));
                helper.setGone(R.id.txtColor, true);
                helper.setGone(R.id.layout_with_size_color, true);
                helper.setGone(R.id.layout_without_size_color, false);
                RecyclerView recyclerView = helper.getView(R.id.rvColor);
                Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
                helper.setGone(R.id.txtSize, true);
                InvoiceItemColorAdapter invoiceItemColorAdapter = new InvoiceItemColorAdapter(appContext, invoiceItemModel.getColorList());
                // The item type becomes the nested adapter's mode. Since it is not 1 here, the
                // nested rows show the unit column instead of colour and size.
                invoiceItemColorAdapter.configure(showSizes, false, invoiceItemModel.getItemType());
                recyclerView.setAdapter(invoiceItemColorAdapter);
                helper.setGone(R.id.relTaxableAmount, true);
                String imageUrl = invoiceItemModel.getImageName();
                if (StringUtils.isEmpty(imageUrl))
                    imageUrl = "http";
                AppUtils.loadImage(appContext, imageUrl, imgItem, R.drawable.material_place_holder);
            } else {
                // A design row with neither sizes nor colours is bound flat. Only the first colour
                // entry fills the quantity, price and amount fields, and the taxable amount block
                // is shown.
                if (!showSizes && !showColor) {
                    helper.setGone(R.id.layout_without_size_color, true);
                    helper.setGone(R.id.layout_with_size_color, false);
                    helper.setGone(R.id.relTaxableAmount, false);
                    Double quantity = invoiceItemModel.getColorList().get(0).getQuantity();
                    // The first entry's quantity must be non-null or this throws.
                    Intrinsics.checkNotNull(quantity);
                    helper.setText(R.id.txtQuantityValue, AppUtils.formatDecimalTwo(quantity.doubleValue()));
                    double price = invoiceItemModel.getColorList().get(0).getPrice();
                    helper.setText(R.id.txtPriceValue, AppUtils.formatDecimalTwo(price));
                    double amount = invoiceItemModel.getColorList().get(0).getAmount();
                    double discountAmount = invoiceItemModel.getColorList().get(0).getDiscountAmount();
                    // The amount shown is amount plus discount amount, which is the value before
                    // discount. For example, 90 and 10 show 100, formatted by formatDecimalTwo.
                    helper.setText(R.id.txtAmount, AppUtils.formatDecimalTwo(amount + discountAmount));
                } else {
                    helper.setGone(R.id.txtColor, showSizes);
                    helper.setGone(R.id.txtSize, showColor);
                    helper.setGone(R.id.layout_with_size_color, true);
                    helper.setGone(R.id.layout_without_size_color, false);
                    RecyclerView recyclerView = helper.getView(R.id.rvColor);
                    Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
                    helper.setGone(R.id.txtSize, showColor);
                    InvoiceItemColorAdapter invoiceItemColorAdapter = new InvoiceItemColorAdapter(appContext, invoiceItemModel.getColorList());
                    // The item type is 1 on this path, so the nested adapter runs in its
                    // colour/size mode with both flags passed on.
                    invoiceItemColorAdapter.configure(showSizes, showColor, invoiceItemModel.getItemType());
                    recyclerView.setAdapter(invoiceItemColorAdapter);
                    helper.setGone(R.id.relTaxableAmount, true);
                }
                // The qty-per-set line is visible only when viewType is 1; its text is set just
                // below either way.
                helper.setGone(R.id.txtDesignSet, viewType == 1);
                helper.setText(R.id.txtItemName, invoiceItemModel.getDesignNumber());
                helper.setText(R.id.txtDesignSet, "Qty Per Set: " + invoiceItemModel.getSetValue());
                String imageName = invoiceItemModel.getImageName();
                if (StringUtils.isEmpty(imageName))
                    imageName = "http";
                AppUtils.loadImage(appContext, imageName, imgItem, R.drawable.ic_design_catalog_default);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(appContext.getString(R.string.discount_hdr));
            stringBuilder.append("@");
            Double discount = invoiceItemModel.getDiscount();
            Intrinsics.checkNotNull(discount);
            // A discount of 5.0 gives "@5.0%"; zero or a negative value gives "@0%". A null
            // discount has already thrown at the check above.
            helper.setText(R.id.txtDiscountTitle, stringBuilder.append( discount > 0 ? (Object) invoiceItemModel.getDiscount() : Integer.valueOf(0)).append("%").toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append(appContext.getString(R.string.rupee_icon));
            stringBuilder.append(" ");
            Double discountAmount = invoiceItemModel.getDiscountAmount();
            Intrinsics.checkNotNull(discountAmount);
            helper.setText(R.id.txtDiscountValue, stringBuilder.append(AppUtils.formatDecimalTwo(discountAmount.doubleValue())).append(" ").append("(-)").toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append(appContext.getString(R.string.rupee_icon));
            stringBuilder.append(" ");
            Double taxableAmount = invoiceItemModel.getTaxableAmount();
            Intrinsics.checkNotNull(taxableAmount);
            double d = taxableAmount.doubleValue();
            Double discountAmount1 = invoiceItemModel.getDiscountAmount();
            Intrinsics.checkNotNull(discountAmount1);
            // The taxable amount is shown with the discount added back. For example, taxable 90
            // and discount 10 show 100 followed by "(+)".
            helper.setText(R.id.txtTaxableAmount, stringBuilder.append(AppUtils.formatDecimalTwo(d + discountAmount1.doubleValue())).append(" ").append("(+)").toString());
            helper.setGone(R.id.relSGST, intraState);
            Collection cGSTItems;
            Boolean _text;
            // Each breakup list used must be non-null; a null list leaves _text null and the check
            // throws. An empty list leaves that tax's views unchanged.
            if (intraState) {
                cGSTItems = invoiceItemModel.getCGSTBreakup();
                if (cGSTItems != null) {
                    cGSTItems = invoiceItemModel.getCGSTBreakup();
                    _text = cGSTItems.isEmpty();
                } else {
                    _text = null;
                }
                Intrinsics.checkNotNull(_text);
                // The size test repeats the isEmpty result. Only the first breakup entry's
                // percentage and amount are shown.
                if (!_text.booleanValue() && invoiceItemModel.getCGSTBreakup().size() > 0) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(appContext.getString(R.string.cgst));
                    stringBuilder.append("@");
                    IGSTTaxBreakupModel cgstTaxBreakupModel = invoiceItemModel.getCGSTBreakup().get(0);
                    Intrinsics.checkNotNull(cgstTaxBreakupModel);
                    // CGST is written into the IGST title and value views, and the SGST row holds
                    // the second tax.
                    helper.setText(R.id.txtIGSTTitle, stringBuilder.append(cgstTaxBreakupModel.getPercentage()).append("%").toString());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(appContext.getString(R.string.rupee_icon));
                    stringBuilder.append(" ");
                    cgstTaxBreakupModel = invoiceItemModel.getCGSTBreakup().get(0);
                    Intrinsics.checkNotNull(cgstTaxBreakupModel);
                    Double amount = cgstTaxBreakupModel.getAmount();
                    Intrinsics.checkNotNull(amount);
                    helper.setText(R.id.txtIGST, stringBuilder.append(AppUtils.formatDecimalTwo(amount.doubleValue())).append(" ").append("(+)").toString());
                }
                cGSTItems = invoiceItemModel.getSGSTBreakup();
                if (cGSTItems != null) {
                    cGSTItems = invoiceItemModel.getSGSTBreakup();
                    _text = cGSTItems.isEmpty();
                } else {
                    _text = null;
                }
                Intrinsics.checkNotNull(_text);
                if (!_text.booleanValue() && invoiceItemModel.getSGSTBreakup().size() > 0) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(appContext.getString(R.string.sgst));
                    stringBuilder.append("@");
                    IGSTTaxBreakupModel sgstTaxBreakupModel = invoiceItemModel.getSGSTBreakup().get(0);
                    Intrinsics.checkNotNull(sgstTaxBreakupModel);
                    helper.setText(R.id.txtSGSTTitle, stringBuilder.append(sgstTaxBreakupModel.getPercentage()).append("%").toString());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(appContext.getString(R.string.rupee_icon));
                    stringBuilder.append(" ");
                    sgstTaxBreakupModel = invoiceItemModel.getSGSTBreakup().get(0);
                    Intrinsics.checkNotNull(sgstTaxBreakupModel);
                    Double amount = sgstTaxBreakupModel.getAmount();
                    Intrinsics.checkNotNull(amount);
                    helper.setText(R.id.txtSGST, stringBuilder.append(AppUtils.formatDecimalTwo(amount.doubleValue())).append(" ").append("(+)").toString());
                }
            } else {
                cGSTItems = invoiceItemModel.getIGSTBreakup();
                if (cGSTItems != null) {
                    cGSTItems = invoiceItemModel.getIGSTBreakup();
                    _text = cGSTItems.isEmpty();
                } else {
                    _text = null;
                }
                Intrinsics.checkNotNull(_text);
                // Across states only the IGST views are filled; the relSGST row was hidden above.
                if (!_text.booleanValue() && invoiceItemModel.getIGSTBreakup().size() > 0) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(appContext.getString(R.string.igst));
                    stringBuilder.append(" ").append("@");
                    IGSTTaxBreakupModel igstTaxBreakupModel = invoiceItemModel.getIGSTBreakup().get(0);
                    Intrinsics.checkNotNull(igstTaxBreakupModel);
                    helper.setText(R.id.txtIGSTTitle, stringBuilder.append(igstTaxBreakupModel.getPercentage()).append("%").toString());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(appContext.getString(R.string.rupee_icon));
                    stringBuilder.append(" ");
                    igstTaxBreakupModel = invoiceItemModel.getIGSTBreakup().get(0);
                    Intrinsics.checkNotNull(igstTaxBreakupModel);
                    Double amount = igstTaxBreakupModel.getAmount();
                    Intrinsics.checkNotNull(amount);
                    helper.setText(R.id.txtIGST, stringBuilder.append(AppUtils.formatDecimalTwo(amount.doubleValue())).append(" ").append("(+)").toString());
                }
            }
            stringBuilder = new StringBuilder();
            stringBuilder.append(appContext.getString(R.string.rupee_icon));
            stringBuilder.append(" ");
            Double totalNetAmount = invoiceItemModel.getTotalNetAmount();
            Intrinsics.checkNotNull(totalNetAmount);
            // The net amount is shown as stored, with no discount added back, unlike the figures
            // above.
            helper.setText(R.id.txtNetAmount, stringBuilder.append(AppUtils.formatDecimalTwo(totalNetAmount.doubleValue())).toString());
        }
    }

    /**
     * A null intraState throws. Rows already bound are not refreshed, so call this before binding
     * or notify afterwards.
     */
    public final void configure(boolean showSizes, boolean showColor, Boolean intraState) {
        this.showSizes = showSizes;
        this.showColor = showColor;
        Intrinsics.checkNotNull(intraState);
        this.intraState = intraState;
    }
}
