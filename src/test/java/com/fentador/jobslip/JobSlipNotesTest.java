package com.fentador.jobslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.jobslip.create.AddTextNoteDialog;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.model.ImageModel;
import com.fentador.order.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A note added to a job slip from its details: saved with the slip and listed on the notes screen at once, in place of its empty state. */
@RunWith(RobolectricTestRunner.class)
public class JobSlipNotesTest {

    @Test
    public void addedNoteIsListed() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000333");
        other.slipMasters("7301").pushAndPull();
        JobSlipListActivity list = AppRun.open(home, R.id.menu_job_slips, JobSlipListActivity.class);
        AppRun.rowsOf(list);
        Rows.rowView(list.findViewById(R.id.jobslip_recycler), 0).findViewById(R.id.lnr_main).performClick();
        JobslipDetailsActivity details = AppRun.next(list, JobslipDetailsActivity.class);
        AppRun.assertShows(details, "Ramesh Embroidery");

        // the notes card opens the notes behind the expiry check: the screen as it opens it for the slip
        IssueJobSlipTest.expiryCheckOn(details, R.id.container_notes);
        AddViewNoteActivity notes = AppRun.start(new Intent(details, AddViewNoteActivity.class)
                .putExtra("extra_master_id", "7301").putExtra("extra_id", "7301").putExtra("extra_type", 5),
                AddViewNoteActivity.class);
        AppRun.assertShows(notes, notes.getString(R.string.error_no_notes_added_msg));

        // "text note" opens the note dialog behind the expiry check: the dialog as it builds it for a new note
        IssueJobSlipTest.expiryCheckOn(notes, R.id.txt_text_note);
        AddTextNoteDialog add = new AddTextNoteDialog().newInstance(notes.getMasterId(), notes.getTransDetailId(), 5, null);
        add.setListener(notes);
        add.show(notes.getSupportFragmentManager(), "dialog");
        DialogFragment[] shown = new DialogFragment[1];
        AppRun.await(() -> (shown[0] = (DialogFragment) notes.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && shown[0].getDialog() != null);
        Dialog dialog = shown[0].getDialog();
        ((EditText) dialog.findViewById(R.id.edt_title)).setText("Thread colour");
        ((EditText) dialog.findViewById(R.id.edt_note)).setText("Use maroon thread on the border");
        dialog.findViewById(R.id.btn_save).performClick();

        AppRun.assertShows(notes, "Use maroon thread on the border");
        assertFalse(AppRun.shows(notes.getWindow().getDecorView(), notes.getString(R.string.error_no_notes_added_msg)));
        assertEquals(1, JobCardApplication.database.getNotes("7301", 5, "7301").size());
    }

    /** A photo note: the caption typed under the photo is saved as the note's title. */
    @Test
    public void photoNoteKeepsItsCaption() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000341");
        other.slipMasters("7302").pushAndPull();
        AddViewNoteActivity notes = AppRun.start(new Intent(home, AddViewNoteActivity.class)
                .putExtra("extra_master_id", "7302").putExtra("extra_id", "7302").putExtra("extra_type", 5),
                AddViewNoteActivity.class);

        // a photo taken (the camera is the host's): the screen the notes open for it, with the photo as they store it
        File photo = new File(notes.getCacheDir(), "note_photo.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        ImageModel image = new ImageModel();
        image.setImageName(photo.getAbsolutePath());
        ArrayList<ImageModel> photos = new ArrayList<>();
        photos.add(image);
        PhotoNoteActivity edit = AppRun.start(new Intent(notes, PhotoNoteActivity.class).putExtra("extra_data", photos),
                PhotoNoteActivity.class);
        ((EditText) edit.findViewById(R.id.lnr_btm).findViewById(R.id.edt_caption)).setText("Border work");
        edit.findViewById(R.id.btn_save).performClick();

        // the result handed back to the notes, as the host does: the note saved under the caption
        Steps.call(notes, "onActivityResult", 23, Activity.RESULT_OK, Steps.resultOf(edit));
        assertEquals("Border work", JobCardApplication.database.getNotes("7302", 5, "7302").get(0).getNoteTitle());
    }
}
