/*
 * Binds note rows for a RecyclerView through the BaseMultiItemQuickAdapter library. The item type
 * of each NotesModel picks the text or image branch of convert(), while the title, formatted
 * creation date, creator name and options control are filled in the same way for both types.
 * Clicks on the options view, and on the picture in image rows, are registered with
 * addOnClickListener() and so reach the library's child-click listener.
 */
package com.fentador.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.NotesModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * Adapter for showing all notes
 */
public final class NotesAdapter extends BaseMultiItemQuickAdapter<NotesModel, BaseViewHolder> {

    /**
     * The row kinds registered with addItemType(); both use raw_text_notes_view, so text and image rows
     * differ only in what convert() does.
     */
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMAGE = 2;

    /**
     * When true, the txt_options view is GONE in every row. It is set once in the constructor.
     */
    private boolean hideOptions;

    public NotesAdapter(Context context,
                        List<NotesModel> data,
                        boolean hideOptions) {

        // The library binds rows from this list, and with BaseMultiItemQuickAdapter the row type
        // of each item comes from the model's getItemType().
        super(data);

        this.hideOptions = hideOptions;
        addItemType(TYPE_TEXT, R.layout.raw_text_notes_view);
        addItemType(TYPE_IMAGE, R.layout.raw_text_notes_view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final NotesModel notesModel) {

        // The stored creation timestamp must match this pattern, and it is reformatted to
        // dd-MMM-yyyy for display.
        String strFormat = "yyyy-MM-dd'T'HH:mm:ss";

        holder.setText(R.id.txt_note_title, notesModel.getNoteTitle());

        CharSequence charSequence = notesModel.getCreatedDateTime();
        String date = "";
        // Conversion runs only for a non-null, non-empty timestamp. Otherwise date stays "", so
        // the date view is blanked rather than keeping text from a recycled row.
        if ((charSequence == null ||charSequence.length() == 0 ? 1 : 0) == 0) {
          date = AppUtils.convertDateFormat(notesModel.getCreatedDateTime(),
                    strFormat, "dd-MMM-yyyy");
        }

        holder.setText(R.id.txt_note_date, date);
        holder.setText(R.id.txt_note_create_by, notesModel.getCreatedByName());
        holder.setGone(R.id.txt_note_no_detail, false);
        // In this library setGone(id, true) makes the view VISIBLE and false makes it GONE, so
        // options show only when hideOptions is false.
        holder.setGone(R.id.txt_options, !hideOptions);
        holder.addOnClickListener(R.id.txt_options);

        // A value of getItemViewType() that matches neither constant skips both branches below.
        int viewType = holder.getItemViewType();

        // Text rows hide the picture and show the description text.
        if (viewType == TYPE_TEXT) {
            holder.setGone(R.id.img_pic, false);
            holder.setGone(R.id.txt_desc, true);
            holder.setText(R.id.txt_desc, notesModel.getNoteDescription());
        } else if (viewType == TYPE_IMAGE) {
            // Image rows make the picture clickable and visible, then pass getNoteFile(), the view
            // and the no_image drawable to AppUtils.loadImage.
            holder.addOnClickListener(R.id.img_pic);
            holder.setGone(R.id.img_pic, true);
            holder.setGone(R.id.txt_desc, true);

            AppUtils.loadImage(mContext, notesModel.getNoteFile(), (ImageView) holder.getView(R.id.img_pic), com.fentador.R.drawable.no_image);
        }
    }
}
