/*
 * Full-screen dialog that shows a job slip's bill details read-only: number, biller, amount, job
 * rate, date, note and a horizontal strip of photos. The slip arrives serialized in the arguments.
 * onCreateView reads it back right after the generated binding fills the view fields, and
 * setupViews needs both in place before it copies values into the fields. Save hides the keyboard
 * and hands the same slip back to the listener, since no field is read back; Cancel only closes
 * the dialog.
 */
package com.fentador.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.adapter.MaterialPhotoAdapter;
import com.fentador.model.ImageModel;
import com.fentador.model.JobSlipModel;

import java.util.ArrayList;
import java.util.Objects;

public class JobBillDialogFragment extends DialogFragment {
    EditText atcvBillerName;
    EditText edBillAmount;
    EditText edtBillDate;
    EditText edtBillNo;
    EditText edtBillNote;
    EditText edtJobRate;
    RecyclerView rvBillPhoto;
    private MaterialPhotoAdapter billPhotoAdapter;
    /**
     * setupViews replaces this with the slip's own list, which the adapter then displays.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();
    private Listener listener;
    private JobSlipModel jobSlip;

    public static JobBillDialogFragment newInstance(JobSlipModel jobSlipModel) {
        JobBillDialogFragment fragment = new JobBillDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_type", jobSlipModel);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCancelClick() {
        this.dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built.
        this.setStyle(2, android.R.style.Theme);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_job_bill, container, false);
        ButterKnife.bind(this, view);
        // Assumes the fragment came from newInstance; without arguments, getArguments() returns
        // null and this line throws.
        this.jobSlip = (JobSlipModel) this.getArguments().getSerializable("arg_type");
        return view;
    }

    public void onSaveClick() {
        // The keyboard is hidden first so that it does not stay up after the dialog closes.
        StringUtils.hideKeyboard(this.getActivity());
        if (this.listener != null) {
            this.listener.onSave(this.jobSlip);
        }
        this.dismiss();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A color of 0 is fully transparent, so only the layout's own background shows.
            Objects.requireNonNull(this.getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        } catch (final NullPointerException e) {
            // dialog has no window yet; keep the default background
        }

        // 1 is Window.FEATURE_NO_TITLE, and 2 set in onCreate is DialogFragment.STYLE_NO_FRAME.
        this.getDialog().requestWindowFeature(1);
        // Runs last because it needs jobSlip and the bound fields, both set earlier in
        // onCreateView.
        this.setupViews();
    }

    private void setupViews() {
        // Each text field gets no cursor and no touch focus, so its value can be read but not
        // edited.
        this.edtBillNo.setCursorVisible(false);
        this.edtBillNo.setFocusableInTouchMode(false);
        this.atcvBillerName.setCursorVisible(false);
        this.atcvBillerName.setFocusableInTouchMode(false);
        this.edBillAmount.setCursorVisible(false);
        this.edBillAmount.setFocusableInTouchMode(false);
        this.edtJobRate.setCursorVisible(false);
        this.edtJobRate.setFocusableInTouchMode(false);
        this.edtBillDate.setCursorVisible(false);
        this.edtBillDate.setFocusableInTouchMode(false);
        this.edtBillNote.setCursorVisible(false);
        this.edtBillNote.setFocusableInTouchMode(false);
        // The photos lay out in a single horizontal row.
        this.rvBillPhoto.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        this.rvBillPhoto.setNestedScrollingEnabled(false);
        this.edtBillNo.setText(this.jobSlip.getBillNo());
        // Empty values show as a dash, so an empty biller name reads "-". The bill number and date
        // are set as they are, with no dash.
        this.atcvBillerName.setText(StringUtils.isEmpty(this.jobSlip.getBillerName()) ? "-" : this.jobSlip.getBillerName());
        this.edBillAmount.setText(StringUtils.isEmpty(this.jobSlip.getBillAmount()) ? "-" : this.jobSlip.getBillAmount());
        this.edtJobRate.setText(StringUtils.isEmpty(this.jobSlip.getBillJobRate()) ? "-" : this.jobSlip.getBillJobRate());
        this.edtBillDate.setText(this.jobSlip.getBillDate());
        this.edtBillNote.setText(!StringUtils.isEmpty(this.jobSlip.getBillNote()) ? this.jobSlip.getBillNote() : "-");
        this.imageList = this.jobSlip.getImageList();
        // Removal is turned off, so the strip only shows the photos.
        this.billPhotoAdapter = new MaterialPhotoAdapter(this.getActivity(), this.imageList, false);
        this.billPhotoAdapter.setRemovable(false);
        this.rvBillPhoto.setAdapter(this.billPhotoAdapter);
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSave(JobSlipModel jobSlipModel);
    }
}
