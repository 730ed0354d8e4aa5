package com.fentador.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.a.a.b;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.NotesModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * Adapter for showing all notes
 */
public final class NotesAdapter extends b<NotesModel, d_2> {

    /**
     * The row kinds registered with e(); both use raw_text_notes_view, so text and image rows
     * differ only in what a() does.
     */
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMAGE = 2;

    private boolean hideOptions;

    public NotesAdapter(Context context,
                        List<NotesModel> data,
                        boolean hideOptions) {

        super(data);

        // When true, txt_options gets false in every bind.
        this.hideOptions = hideOptions;
        e(TYPE_TEXT, R.layout.raw_text_notes_view);
        e(TYPE_IMAGE, R.layout.raw_text_notes_view);
    }

    @Override
    protected void a(final d_2 holder, final NotesModel notesModel) {

        String strFormat = "yyyy-MM-dd'T'HH:mm:ss";

        holder.a(R.id.txt_note_title, notesModel.getNoteTitle());

        CharSequence charSequence = notesModel.getCreatedDateTime();
        String date = "";
        // A null or empty created time leaves the date text empty instead of trying to convert it.
        if ((charSequence == null ||charSequence.length() == 0 ? 1 : 0) == 0) {
          date = AppUtils.convertDateFormat(notesModel.getCreatedDateTime(),
                    strFormat, "dd-MMM-yyyy");
        }

        holder.a(R.id.txt_note_date, date);
        holder.a(R.id.txt_note_create_by, notesModel.getCreatedByName());
        holder.c(R.id.txt_note_no_detail, false);
        holder.c(R.id.txt_options, !hideOptions);
        holder.c(R.id.txt_options);

        // A value of h() that matches neither constant skips both branches below.
        int viewType = holder.h();

        if (viewType == TYPE_TEXT) {
            holder.c(R.id.img_pic, false);
            holder.c(R.id.txt_desc, true);
            holder.a(R.id.txt_desc, notesModel.getNoteDescription());
        } else if (viewType == TYPE_IMAGE) {
            holder.c(R.id.img_pic);
            holder.c(R.id.img_pic, true);
            holder.c(R.id.txt_desc, true);

            // no_image is passed as the fallback for the note file.
            AppUtils.loadImage(C, notesModel.getNoteFile(), (ImageView) holder.d(R.id.img_pic), com.fentador.R.drawable.no_image);
        }
    }
}
