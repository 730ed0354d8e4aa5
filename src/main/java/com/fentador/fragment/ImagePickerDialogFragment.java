/*
 * Bottom sheet with camera, gallery and an optional remove-picture action. setupDialog inflates
 * the sheet, tints the icon and shows or hides the remove row from the showRemove argument. It
 * then lets the generated binding wire clicks to the three click methods. Each click method
 * forwards to the registered Listener, if there is one, and then closes the sheet.
 */
package com.fentador.fragment;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.digi.TextView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fentador.R;

public class ImagePickerDialogFragment extends BottomSheetDialogFragment {

    private Listener listener;
    TextView removePictureText;
    AppCompatImageView pickerIcon;

    public interface Listener {
        void onCameraClick();

        void onGalleryClick();

        void onRemovePictureClick();
    }

    /**
     * The flag travels in the arguments bundle so that setupDialog can read it; newInstance(false)
     * hides the remove row.
     */
    public static ImagePickerDialogFragment newInstance(boolean showRemove) {
        ImagePickerDialogFragment fragment = new ImagePickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("showRemove", showRemove);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet, null);
        this.removePictureText = contentView.findViewById(R.id.txt_remove_pic);
        this.pickerIcon = contentView.findViewById(R.id.picker_Icon);
        // SRC_ATOP paints blue only over the icon's opaque pixels, so the icon keeps its shape.
        this.pickerIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue_color), PorterDuff.Mode.SRC_ATOP);

        Bundle args = getArguments();
        // Missing arguments count as false, so the remove row is set to GONE and leaves no gap.
        boolean showRemove = args != null && args.getBoolean("showRemove");
        this.removePictureText.setVisibility(showRemove ? View.VISIBLE : View.GONE);

        // The binding looks up the clickable rows by id inside this inflated view, so it needs
        // contentView rather than the dialog.
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);
    }

    /**
     * With no listener set, the sheet is still dismissed; the same holds for the other two click
     * methods.
     */
    public void onCameraClick() {
        if (this.listener != null) {
            this.listener.onCameraClick();
        }
        this.dismiss();
    }

    public void onGalleryClick() {
        if (this.listener != null) {
            this.listener.onGalleryClick();
        }
        this.dismiss();
    }

    public void onRemovePictureClick() {
        if (this.listener != null) {
            this.listener.onRemovePictureClick();
        }

        this.dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
