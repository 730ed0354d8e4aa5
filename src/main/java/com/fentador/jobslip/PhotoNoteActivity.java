/*
 * Shows the photos passed in under "extra_data" as a horizontal strip that snaps one card at a
 * time. The user can caption the photo in view or delete it, and the edited list goes back as the
 * activity result. A single caption field serves every photo. The scroll listener saves its text
 * into the card being left and loads the caption of the card that settles, and currentPosition
 * records which card the field belongs to. Save and back both end in onBackPressed, which stores
 * the field once more and returns the list; cancel finishes without setting a result.
 */
package com.fentador.jobslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.adapter.ImageCardAdapter;
import com.fentador.model.ImageModel;
import com.fentador.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoNoteActivity extends BaseToolbarActivity {

    private ArrayList<ImageModel> images = new ArrayList<>();

    private ImageCardAdapter imageAdapter;
    LinearLayoutManager layoutManager;

    RelativeLayout lnrMain;

    RecyclerView mRecyclerView;

    LinearLayout lnrBtm;

    TextInputLayout input_caption;

    EditText edtCaption;

    /**
     * Index of the card that the caption field currently belongs to; it starts at 0, the first
     * card shown.
     */
    int currentPosition = 0;

    private RecyclerView.OnScrollListener captionScrollListener;

    public PhotoNoteActivity() {
        // This scroll listener is attached to the list in setupRecyclerView.
        captionScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With the pager snapping, the first visible position is taken as the card now in
                // view.
                int position = layoutManager.findFirstVisibleItemPosition();
                // Text is saved only when the card has changed, the old index is still inside the
                // list, and the field is not blank. For example, type on card 0 and swipe to card
                // 1: a state change that sees position 1 stores the text on card 0 and clears the
                // field.
                if(currentPosition!=position && currentPosition<imageAdapter.getData().size() && edtCaption.getText().toString().trim().length()>0){
                    ((ImageModel) imageAdapter.getData().get(currentPosition)).setCaption(edtCaption.getText().toString().trim());
                    edtCaption.setText("");
                }
                // The field is refilled with the settled card's caption only once scrolling stops,
                // and the cursor is placed at the end of that text.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    edtCaption.setText(((ImageModel) imageAdapter.getData().get(position)).getCaption());
                    edtCaption.setSelection(edtCaption.getText().toString().trim().length());
                }
                // This is updated on every state change, not only on idle, so the next call
                // compares against the latest visible card.
                currentPosition=position;
            }
        };
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        // An empty field leaves the caption typed on the photo's own card.
        if (currentPosition < imageAdapter.getData().size() && edtCaption.getText().toString().trim().length() > 0) {
            ((ImageModel) imageAdapter.getData().get(currentPosition)).setCaption(edtCaption.getText().toString().trim());
        }
        Intent intent =new Intent();
        // The list goes back under the same "extra_data" key it arrived with; the cast needs the
        // adapter's list to be Serializable, as ArrayList is.
        intent.putExtra("extra_data",(Serializable)imageAdapter.getData());
        setResult(RESULT_OK,intent);
        finish();
    }

    public void onSaveClick() {
        // Save shares the back path, so both store the pending caption and return RESULT_OK with
        // the list.
        onBackPressed();
    }

    public void onCancelClick() {
        // Finishing without setResult gives the caller RESULT_CANCELED and no list.
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ButterKnife.bind(this);

        // This binding has to run before setupRecyclerView, which uses lnrBtm, mRecyclerView and
        // edtCaption.
        bindViews();
        setTitleText("Edit Photos");
        hideRightMenu();
        // The right menu is hidden, given the delete icon, and then made visible again, so it ends
        // up showing as the delete action.
        setRightMenuIcon(R.drawable.ic_delete_white);
        setRightMenuVisible(true);
        setBackArrowIcon();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        lnrBtm.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        // The cast assumes the caller put an ArrayList of ImageModel under "extra_data".
        images = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_data");
        imageAdapter = new ImageCardAdapter(PhotoNoteActivity.this,images);
        mRecyclerView.setAdapter(imageAdapter);
        // The listener is added only after the adapter and layout manager exist, because it reads
        // both.
        mRecyclerView.addOnScrollListener(captionScrollListener);
    }

    @Override
    public void onRightMenuClick(View view) {
        // The photo removed is the one at the first visible position: its file is deleted first,
        // then the list entry, then the adapter row.
        int position = layoutManager.findFirstVisibleItemPosition();
        if(images.size()>0) {
            if (position < images.size()) {
                FileUtils.deleteFile(new File(images.get(position).getImageName()));
                images.remove(position);
                imageAdapter.notifyItemRemoved(position);
                // Clearing the field stops the deleted photo's caption from being saved onto the
                // card that takes its place at currentPosition.
                edtCaption.setText("");
                // Removing the last photo closes the screen through the back path, so the caller
                // gets the empty list back under "extra_data".
                if (images.size() == 0) {
                    onBackPressed();
                }
            }
        }
    }
}
