/*
 * Binds CustomScannerActivity's view fields to views found by id in the given source view. Any
 * absent or wrongly typed view fails with an error naming the field. The save button gets a
 * debouncing click listener that calls onSaveClick. Lookups need the activity's layout to be set
 * first.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.fentador.R;

public class CustomScannerActivity_ViewBinding implements Unbinder {

    public CustomScannerActivity_ViewBinding(final CustomScannerActivity target, View source) {

        // findRequiredViewAsType throws instead of returning null, so every field below is
        // non-null once the constructor returns.
        target.rvSelectedDesign = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rvSelectedDesign'", RecyclerView.class);
        target.barcodeView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeView'", DecoratedBarcodeView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.zxing_viewfinder_view, "field 'viewfinderView'", CustomViewFinderView.class);
        target.mScanner = Utils.findRequiredViewAsType(source, R.id.img_scanner, "field 'mScanner'", ImageView.class);
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.relScanner = Utils.findRequiredViewAsType(source, R.id.rel_scanner, "field 'relScanner'", RelativeLayout.class);

        // One lookup serves both the btnSave field and its click listener.
        View view =  Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);

        // The debouncing listener drops a repeat click that arrives before the first has been
        // handled, so onSaveClick does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });

        target.txtDetail = Utils.findRequiredViewAsType(source, R.id.zxing_status_view, "field 'txtDetail'", TextView.class);
        // This is the surface whose framing rectangle sizeScanner sets to the scanner square.
        target.barcodeBackgroundSurface = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_surface, "field 'barcodeBackgroundSurface'", BarcodeView.class);
    }

    /**
     * Leaves every field bound and every listener attached, like the other bindings here.
     */
    @Override
    public void unbind() {
    }
}
