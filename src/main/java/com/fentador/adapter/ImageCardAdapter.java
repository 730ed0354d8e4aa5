/*
 * Shows a list of ImageModel items as rows, each with an image and an editable caption, and writes
 * caption edits back into the adapter's data list. On each bind, convert fills the row, then
 * attaches a new CaptionWatcher to the caption field. The field keeps two tags: the current
 * watcher under the key R.id.edt_caption, and the row's layout position as its plain tag. A
 * recycled view can therefore drop its previous watcher, and a watcher only writes to the model
 * while the plain tag still equals the position it was built with.
 */
package com.fentador.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.fentador.R;
import com.fentador.model.ImageModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * Adapter for images with an editable caption.
 */
public class ImageCardAdapter extends BaseQuickAdapter<ImageModel, BaseViewHolder> {

    /**
     * Kept from the constructor only to pass to AppUtils.loadImage in convert.
     */
    private Context context;

    public ImageCardAdapter(Context context, List<ImageModel> data) {
        super(R.layout.raw_image, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageModel item) {
        ((ImageView) holder.getView(R.id.img_pic_detail)).setPadding(8, 0, 8, 0);

        // The old watcher must come off before holder.setText below: a recycled view still carries
        // the old position in its plain tag, so the old watcher would pass its check and copy the
        // new item's caption into the old item.
        EditText edtCaption = (EditText) holder.getView(R.id.edt_caption);
        CaptionWatcher oldWatcher = (CaptionWatcher) edtCaption.getTag(R.id.edt_caption);
        if (oldWatcher != null) {
            edtCaption.removeTextChangedListener(oldWatcher);
        }
        holder.setText(R.id.edt_caption, item.getCaption());
        holder.setGone(R.id.input_caption, true);
        // R.drawable.no_image is passed along with the image name and target view.
        AppUtils.loadImage(context,
                item.getImageName(),
                (ImageView) holder.getView(R.id.img_pic_detail),
                R.drawable.no_image);

        // Moves the cursor to the trimmed length. For "ab " that is 2, which puts it before the
        // trailing space.
        edtCaption.setSelection(edtCaption.getText().toString().trim().length());
        // afterTextChanged reads this tag back as an int, so it must be set before the watcher is
        // added.
        edtCaption.setTag(holder.getLayoutPosition());
        CaptionWatcher watcher = new CaptionWatcher(edtCaption, holder.getLayoutPosition());
        edtCaption.setTag(R.id.edt_caption, watcher);
        edtCaption.addTextChangedListener(watcher);
        edtCaption.requestFocus();
    }

    /**
     * One instance exists per bind, tied to the row's position at that moment. Only
     * afterTextChanged does any work.
     */
    private class CaptionWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        private CaptionWatcher(EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**After text changed, set the caption in model.*/
        @Override
        public void afterTextChanged(Editable editable) {
            // A lone "." (after trimming) becomes "0.". The setText call runs afterTextChanged
            // again with "0.", which does not match, so the recursion stops after one level. Both
            // the inner and the outer call then store "0." as the caption.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            /*
             * Only update the caption when the view's tag still matches this watcher's position*/
            int pos = (int) editText.getTag();
            // If the view was rebound to another position, this stale watcher skips the write.
            if (pos == position) {
                // Guards against a list that shrank after the watcher was created.
                if (position <= getData().size() - 1) {
                    if (editText.getId() == R.id.edt_caption) {
                        getData().get(position).setCaption(editText.getText().toString().trim());
                    }
                }
            }
        }
    }
}
