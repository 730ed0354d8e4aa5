/*
 * A dialog collects the settings for printing QR codes, either as an A4 sheet (a count and a
 * skip-from position) or as labels (size, font, repeat count, margins, QR size and spacing, plus
 * four on/off options). onCreateView binds the views, then onViewCreated styles the window and
 * runs setupViews, which restores the last label settings from PrefsStore and attaches the
 * watchers and listeners. Text watchers show field errors as the user types. The switches keep
 * four int flags up to date, and buildLabelParams and getMarginValue read those flags. On Done,
 * onSaveClick validates whichever card is visible, stores the label settings, hands the values to
 * the PrintCallback set through setListener, and dismisses.
 */
package com.fentador.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;

import java.util.HashMap;
import java.util.Objects;

/**
 * Must be shown with a listener set through setListener. Without one, Done does nothing on either
 * card and the dialog stays open.
 */
public class PrintQRDialogFragment extends DialogFragment {

    @BindView(R.id.edt_qr_code)
    EditText edtQrCode;
    @BindView(R.id.edt_skip_from)
    EditText edtSkipFrom;

    @BindView(R.id.rb_a4_print)
    RadioButton radioButtonA4Print;
    @BindView(R.id.rb_label_print)
    RadioButton radioButtonLabelPrint;

    @BindView(R.id.input_margin_left)
    TextInputLayout inputMarginLeft;
    @BindView(R.id.input_margin_right)
    TextInputLayout inputMarginRight;
    @BindView(R.id.edt_margin_left)
    EditText edtMarginLeft;
    @BindView(R.id.edt_margin_top)
    EditText edtMarginTop;

    @BindView(R.id.edt_qr_size)
    EditText edtQRSize;
    @BindView(R.id.inputQrSize)
    TextInputLayout inputQrSize;


    @BindView(R.id.edt_qr_space)
    EditText edtQRSpace;
    @BindView(R.id.inputQrSpace)
    TextInputLayout inputQrSpace;

    @BindView(R.id.card_print_A4)
    CardView CardPrintA4;
    @BindView(R.id.card_label)
    CardView cardLabel;

    @BindView(R.id.btn_done)
    Button btnDone;

    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.edt_height)
    EditText edtHeight;
    @BindView(R.id.edt_width)
    EditText edtWidth;

    @BindView(R.id.input_height)
    TextInputLayout input_height;
    @BindView(R.id.input_width)
    TextInputLayout input_width;

    @BindView(R.id.inputQrCode)
    TextInputLayout inputQrCode;
    @BindView(R.id.inputSkipFrom)
    TextInputLayout inputSkipFrom;

    @BindView(R.id.edt_font_size)
    EditText edtFontSize;

    @BindView(R.id.input_font_size)
    TextInputLayout input_font_size;

    @BindView(R.id.edt_per_design_count)
    EditText edtPerDesignCount;

    @BindView(R.id.input_per_design_count)
    TextInputLayout input_per_design_count;

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    @BindView(R.id.switch_include_design)
    EnhancedSwitch switchIncludeDesign;

    @BindView(R.id.switch_rate)
    EnhancedSwitch switchRate;

    @BindView(R.id.switch_note)
    EnhancedSwitch switchNote;

    @BindView(R.id.switch_qr_multiple)
    EnhancedSwitch switchQRMultiple;

    @BindView(R.id.spn_sticker_type)
    AppCompatSpinner spnStickerType;




    /**
     * There is one watcher per input. Each starts unbound and only validates once bindEditText has
     * given it its field, which setupViews does for every field.
     */
    private FieldValidatorWatcher perDesignCountWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher fontSizeWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher heightWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher widthWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher qrCodeWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher skipFromWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher marginLeftWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher marginTopWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher qrSizeWatcher = new FieldValidatorWatcher();
    private FieldValidatorWatcher qrSpaceWatcher = new FieldValidatorWatcher();

    /**
     * These flags start from the saved prefs and are synced to the switches in setupViews. The
     * switch listeners then update them on a change.
     */
    private int showDesign = PrefsStore.getInt2("key_qr_label_design", 0);
    private int showPrice = PrefsStore.getInt2("key_qr_label_rate", 0);
    private int twoQr = PrefsStore.getInt2("key_qr_label_two_qr", 0);
    private int showNote = PrefsStore.getInt2("key_qr_label_note", 0);

    /**
     * This is the receiver for the final values. It stays null until setListener is called, and
     * onSaveClick checks it before it submits.
     */
    private PrintCallback listener;

    /**
     * Needs the ButterKnife-bound views, so it runs from onViewCreated after onCreateView. Saved
     * values are written into the views first, then the flags are read back from the switches, and
     * only then are the listeners attached, so restoring state fires none of them.
     */
    private void setupViews() {
        // The label-print radio and all label fields are restored only when the last saved format
        // was label. Otherwise the label fields stay as laid out, and the flag fields are synced
        // to the switches below.
        radioButtonLabelPrint.setChecked(PrefsStore.getBoolean2("key_qr_print_format", false));
        if (radioButtonLabelPrint.isChecked()) {
            edtHeight.setText(PrefsStore.getStringOrEmpty("key_qr_label_height"));
            edtWidth.setText(PrefsStore.getStringOrEmpty("key_qr_label_width"));
            edtFontSize.setText(PrefsStore.getStringOrEmpty("key_qr_label_font_size"));
            edtPerDesignCount.setText(PrefsStore.getStringOrEmpty("key_qr_label_count"));
            edtMarginLeft.setText(PrefsStore.getString2("key_qr_print_margin_left", "9"));
            edtMarginTop.setText(PrefsStore.getString2("key_qr_print_margin_top", "2"));
            edtQRSize.setText(PrefsStore.getString2("key_qr_print_qr_size", "50"));
            edtQRSpace.setText(PrefsStore.getString2("key_qr_print_qr_space", "0"));
            switchIncludeDesign.setCheckedProgrammatically(PrefsStore.getIntOrZero("key_qr_label_design") == 1);
            switchRate.setCheckedProgrammatically(PrefsStore.getIntOrZero("key_qr_label_rate") == 1);
            switchNote.setCheckedProgrammatically(PrefsStore.getIntOrZero("key_qr_label_note") == 1);
            switchQRMultiple.setCheckedProgrammatically(PrefsStore.getIntOrZero("key_qr_label_two_qr") == 1);
            // The radio is checked before the group listener exists, so the card swap and colours
            // that the listener would apply are done here by hand.
            CardPrintA4.setVisibility(View.GONE);
            cardLabel.setVisibility(View.VISIBLE);
            radioButtonA4Print.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent_opacity_54));
            radioButtonLabelPrint.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorControlActivated));
            // An error slot is used to show an explanatory message under the spacing field. The
            // field itself is only visible when the saved two-QR option is 1.
            inputQrSpace.setError(getString(R.string.space_msg_qr));
            inputQrSpace.setErrorEnabled(true);
            inputQrSpace.setVisibility(PrefsStore.getIntOrZero("key_qr_label_two_qr") == 1 ? View.VISIBLE : View.GONE);
        }

        // Tints each switch for its current state, which is either the restored state or the
        // layout default when label format was not saved.
        AppUtils.tintSwitchBlue(switchIncludeDesign, switchIncludeDesign.isChecked());
        AppUtils.tintSwitchBlue(switchRate, switchRate.isChecked());
        AppUtils.tintSwitchBlue(switchNote, switchNote.isChecked());
        AppUtils.tintSwitchBlue(switchQRMultiple, switchQRMultiple.isChecked());
        // This replaces the values read from prefs in the field initialisers. If the saved format
        // was A4, the switches were not restored, so the flags follow the layout defaults and not
        // the prefs.
        showDesign = switchIncludeDesign.isChecked() ? 1 : 0;
        showPrice = switchRate.isChecked() ? 1 : 0;
        showNote = switchNote.isChecked() ? 1 : 0;
        twoQr = switchQRMultiple.isChecked() ? 1 : 0;

        // Each watcher is both added to its field and bound to it. Adding without binding leaves
        // onTextChanged returning at once.
        edtHeight.addTextChangedListener(heightWatcher);
        edtWidth.addTextChangedListener(widthWatcher);
        heightWatcher.bindEditText(edtHeight);
        widthWatcher.bindEditText(edtWidth);

        edtFontSize.addTextChangedListener(fontSizeWatcher);
        fontSizeWatcher.bindEditText(edtFontSize);

        edtPerDesignCount.addTextChangedListener(perDesignCountWatcher);
        perDesignCountWatcher.bindEditText(edtPerDesignCount);

        edtQrCode.addTextChangedListener(qrCodeWatcher);
        edtSkipFrom.addTextChangedListener(skipFromWatcher);

        edtMarginLeft.addTextChangedListener(marginLeftWatcher);
        marginLeftWatcher.bindEditText(edtMarginLeft);
        edtPerDesignCount.addTextChangedListener(marginLeftWatcher);

        edtMarginTop.addTextChangedListener(marginTopWatcher);
        marginTopWatcher.bindEditText(edtMarginTop);

        edtQRSize.addTextChangedListener(qrSizeWatcher);
        qrSizeWatcher.bindEditText(edtQRSize);

        edtQRSpace.addTextChangedListener(qrSpaceWatcher);
        qrSpaceWatcher.bindEditText(edtQRSpace);

        qrCodeWatcher.bindEditText(edtQrCode);
        skipFromWatcher.bindEditText(edtSkipFrom);


        // Only the visibility of the two cards changes here. onSaveClick decides between A4 and
        // label by which card is visible, not by which radio is checked.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_a4_print:
                    CardPrintA4.setVisibility(View.VISIBLE);
                    cardLabel.setVisibility(View.GONE);
                    radioButtonA4Print.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorControlActivated));
                    radioButtonLabelPrint.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent_opacity_54));
                    break;
                case R.id.rb_label_print:
                    CardPrintA4.setVisibility(View.GONE);
                    cardLabel.setVisibility(View.VISIBLE);
                    radioButtonA4Print.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent_opacity_54));
                    radioButtonLabelPrint.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorControlActivated));
                    break;
            }
        });

        // Each switch hides the keyboard, stores its state as 1 or 0 in its flag for
        // buildLabelParams, and retints itself.
        switchIncludeDesign.setOnCheckedChangeListener((compoundButton, checked) -> {
            StringUtils.hideKeyboard(getActivity());
            showDesign = checked? 1 : 0;
            AppUtils.tintSwitchBlue(switchIncludeDesign, checked);
        });

        switchRate.setOnCheckedChangeListener((compoundButton, checked) -> {
            StringUtils.hideKeyboard(getActivity());
            showPrice = checked? 1 : 0;
            AppUtils.tintSwitchBlue(switchRate, checked);
        });

        switchNote.setOnCheckedChangeListener((compoundButton, checked) -> {
            StringUtils.hideKeyboard(getActivity());
            showNote = checked? 1 : 0;
            AppUtils.tintSwitchBlue(switchNote, checked);
        });

        // Also shows or hides the QR spacing field. When off, getMarginValue(3) reports "0"
        // whatever is typed there.
        switchQRMultiple.setOnCheckedChangeListener((compoundButton, checked) -> {
            StringUtils.hideKeyboard(getActivity());
            twoQr = checked? 1 : 0;
            inputQrSpace.setVisibility(checked ? View.VISIBLE : View.GONE);
            AppUtils.tintSwitchBlue(switchQRMultiple, checked);
        });

        // The spinner lists the sticker sizes from a string array resource. The selected index
        // goes to onStickerSelected and is logged with its label.
        String[] stickerSizes = getResources().getStringArray(R.array.select_sticker_size);

        ArrayAdapter<String> stickerTypeAdapter;
        stickerTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stickerSizes);
        stickerTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spnStickerType.setAdapter(stickerTypeAdapter);
        spnStickerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String stickerType = stickerSizes[i];
                onStickerSelected(i);
                Logger.log("Selected  " + stickerType + " position is   " + i +"1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * The argument Bundle is empty, so all starting state comes from PrefsStore in setupViews.
     */
    public static PrintQRDialogFragment newInstance() {
        PrintQRDialogFragment fragment = new PrintQRDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false at the first failing rule. Height, width, font size and per-design count must
     * be non-empty whole numbers, and the QR size a non-empty decimal.
     */
    private boolean isLabelInputValid() {
        if (StringUtils.isEmpty(Objects.requireNonNull(edtHeight.getText()).toString())) {
            return false;
        }
        if (StringUtils.isEmpty(Objects.requireNonNull(edtWidth.getText()).toString())) {
            return false;
        }
        if (StringUtils.isEmpty(Objects.requireNonNull(edtFontSize.getText()).toString())) {
            return false;
        }
        if (StringUtils.isEmpty(Objects.requireNonNull(edtPerDesignCount.getText()).toString())) {
            return false;
        }
        // The ranges match the live watcher errors. Height and width are at least 0, font size is
        // 6 to 20 inclusive (5 fails, 6 passes), and per-design count is at most 40 and not 0.
        if(Integer.parseInt(edtHeight.getText().toString())<0){
            return false;
        }if(Integer.parseInt(edtWidth.getText().toString())<0){
            return false;
        }if(Integer.parseInt(edtFontSize.getText().toString())>20 || Integer.parseInt(edtFontSize.getText().toString())<6){
            return false;
        }
        if(Integer.parseInt(edtPerDesignCount.getText().toString())>40 || Integer.parseInt(edtPerDesignCount.getText().toString())==0){
            return false;
        }
        // QR size is checked for empty before parsing. The size checks parse the text, so it
        // must hold a number.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtQRSize.getText()).toString())) {
            return false;
        }
        // The QR size may be fractional and must lie in 10.0 to 100.0 inclusive. For example "9.5"
        // fails and "10.5" passes.
        if(Double.parseDouble(Objects.requireNonNull(edtQRSize.getText()).toString())>100.0){
            return false;
        }
        if(Double.parseDouble(edtQRSize.getText().toString())<10.0){
            return false;
        }

        return true;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and wires the @OnClick methods for Done and
        // Cancel. setupViews depends on it having run.
        View view = inflater.inflate(R.layout.dialog_share_qr_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_done)
    public void onSaveClick() {
        StringUtils.hideKeyboard(getActivity());
        // If the A4 card is visible but its input is invalid, control falls to the label test.
        // That test fails because the label card is hidden, so the dialog stays open for
        // correction.
        if (CardPrintA4.getVisibility() == View.VISIBLE && isA4InputValid()) {
            if (listener != null) {
                // An A4 submit stores only the format flag, so the next opening does not restore
                // the label card. The count and skip-from text go to the callback unchanged.
                PrefsStore.setBoolean("key_qr_print_format", false);
                listener.submitQr(Objects.requireNonNull(edtQrCode.getText()).toString(), Objects.requireNonNull(edtSkipFrom.getText()).toString());
                dismiss();
            }
        } else if (cardLabel.getVisibility() == View.VISIBLE && isLabelInputValid() && listener != null) {
            // The label branch saves every field before submitting, so setupViews can restore them
            // the next time label format is chosen.
            PrefsStore.setString("key_qr_label_height", Objects.requireNonNull(edtHeight.getText()).toString());
            PrefsStore.setString("key_qr_label_width", Objects.requireNonNull(edtWidth.getText()).toString());
            PrefsStore.setString("key_qr_label_font_size", Objects.requireNonNull(edtFontSize.getText()).toString());
            PrefsStore.setString("key_qr_label_count", Objects.requireNonNull(edtPerDesignCount.getText()).toString());

            PrefsStore.setString("key_qr_print_margin_left", getMarginValue(1));
            PrefsStore.setString("key_qr_print_margin_top", getMarginValue(2));
            PrefsStore.setString("key_qr_print_qr_size", Objects.requireNonNull(edtQRSize.getText()).toString());
            // With two-QR off, the stored spacing is "0", matching what buildLabelParams sends.
            PrefsStore.setString("key_qr_print_qr_space", twoQr ==0 ? "0" : getMarginValue(3));

            PrefsStore.setInt("key_qr_label_design", showDesign);
            PrefsStore.setInt("key_qr_label_rate", showPrice);
            PrefsStore.setInt("key_qr_label_note", showNote);
            PrefsStore.setInt("key_qr_label_two_qr", twoQr);

            // The label card is visible here, so this normally stores true, and setupViews then
            // reopens on the label card.
            PrefsStore.setBoolean("key_qr_print_format", radioButtonLabelPrint.isChecked());
            listener.submitLabel(buildLabelParams());
            dismiss();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Frameless style with the platform theme, set before the dialog is made
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Makes the window background transparent
        try {
            // A missing dialog window throws NullPointerException from requireNonNull. That is
            // caught so setupViews still runs. ColorDrawable(0) has alpha 0.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException ignored) {

        }

        //This line sets the title Invisible
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs last, after the window is set up and the views are bound.
        setupViews();
    }

    /**
     * Both fields must be non-empty and at most 40. There is no lower bound, so "0" passes.
     */
    private boolean isA4InputValid() {
        if (StringUtils.isEmpty(Objects.requireNonNull(edtQrCode.getText()).toString())) {
            return false;
        }
        if (Integer.parseInt(edtQrCode.getText().toString()) > 40) {
            return false;
        }
        if (StringUtils.isEmpty(Objects.requireNonNull(edtSkipFrom.getText()).toString())) {
            return false;
        }
        if (Integer.parseInt(edtSkipFrom.getText().toString()) > 40) {
            return false;
        } //can't print if this is greater than 40
        return true;
    }

    /**
     * Every value is sent as a string. The flags become "0" or "1", and empty margin, size or
     * spacing fields are replaced by defaults.
     */
    private HashMap<String, String> buildLabelParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("height", Objects.requireNonNull(edtHeight.getText()).toString());
        params.put("width", Objects.requireNonNull(edtWidth.getText()).toString());
        params.put("font_size", Objects.requireNonNull(edtFontSize.getText()).toString());
        params.put("repeatImg", Objects.requireNonNull(edtPerDesignCount.getText()).toString());
        params.put("is_show_name", String.valueOf(showDesign));
        params.put("is_show_price", String.valueOf(showPrice));
        params.put("is_show_note", String.valueOf(showNote));
        params.put("marginLeft", getMarginValue(1));
        params.put("marginTop", getMarginValue(2));
        // An empty QR size is sent as "50". This only matters if the map is built without
        // isLabelInputValid, which rejects an empty size.
        params.put("qrSize", StringUtils.isEmpty(Objects.requireNonNull(edtQRSize.getText()).toString()) ? "50" : Objects.requireNonNull(edtQRSize.getText()).toString());
        // Example: with twoQr 0 and "5" typed in spacing, "0" is sent.
        params.put("qrSpace", getMarginValue(3));
        params.put("isTwins", String.valueOf(twoQr));

        return params;
    }

    /**
     * Maps 1 to the left margin (default "9" when empty), 2 to the top margin and 3 to the QR
     * spacing. Spacing is "0" when it is empty or two-QR is off.
     */
    private String getMarginValue(int id) {
        switch (id) {
            case 1:
                return StringUtils.isEmpty(Objects.requireNonNull(edtMarginLeft.getText()).toString()) ? "9" : Objects.requireNonNull(edtMarginLeft.getText().toString());
            case 2:
                return StringUtils.isEmpty(Objects.requireNonNull(edtMarginTop.getText()).toString()) ? " 2" : Objects.requireNonNull(edtMarginTop.getText()).toString();

            case 3:
                return StringUtils.isEmpty(Objects.requireNonNull(edtQRSpace.getText()).toString()) || twoQr ==0 ? "0" : Objects.requireNonNull(edtQRSpace.getText()).toString();
        }
        // Any id other than 1 to 3 gives an empty string.
        return "";
    }

    /**
     * Should be called before the dialog is shown. onSaveClick checks it at click time, so a later
     * call still works.
     */
    public void setListener(PrintCallback listener) {
        this.listener = listener;
    }

    private void onStickerSelected(int i) {

    }

    /**
     * Shared by every input. It checks which view is bound by id and shows or clears the error on
     * the matching TextInputLayout, using the same limits as the submit checks.
     */
    private class FieldValidatorWatcher implements TextWatcher {
        /**
         * This is the field this watcher validates. It is set once by bindEditText.
         */
        private EditText boundEditText;

        public void bindEditText(EditText editText) {
            boundEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is added before bindEditText, so text that changes in between is ignored
            // here.
            if (boundEditText == null)
                return;
            // A lone "." becomes "0." with the cursor at the end. The setText call re-enters this
            // method, but the text is then "0.", so it does not loop.
            if (Objects.requireNonNull(boundEditText.getText()).toString().trim().equalsIgnoreCase(".")) {
                boundEditText.setText("0.");
                boundEditText.setSelection(boundEditText.getText().toString().trim().length());
            }


            // The A4 fields show an error when empty or above 40, and clear it otherwise.
            if (boundEditText.getId() == R.id.edt_qr_code) {
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    inputQrCode.setError(getString(R.string.empty));
                } else if (Integer.parseInt(boundEditText.getText().toString().trim()) > 40) {
                    inputQrCode.setError(getString(R.string.greater_than_value));
                } else {
                    inputQrCode.setErrorEnabled(false);
                }
            } else if (boundEditText.getId() == R.id.edt_skip_from) {
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    inputSkipFrom.setError(getString(R.string.empty));
                } else if (Integer.parseInt(boundEditText.getText().toString().trim()) > 40) {
                    inputSkipFrom.setError(getString(R.string.greater_than_value));
                } else {
                    inputSkipFrom.setErrorEnabled(false);
                }
            } else if (boundEditText.getId() == R.id.edt_height) {
                // Height and width only show an error when empty or negative.
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    input_height.setError(getString(R.string.empty));
                }else if(Integer.parseInt(boundEditText.getText().toString().trim())<0){
                    input_height.setError("Can't be less than 0");
                }
                else {
                    input_height.setErrorEnabled(false);
                }
            } else if (boundEditText.getId() == R.id.edt_width) {
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    input_width.setError(getString(R.string.empty));
                }else if(Integer.parseInt(boundEditText.getText().toString().trim())<0){
                    input_width.setError("Can't be less than 0");
                }else {
                    input_width.setErrorEnabled(false);
                }
            } else if (boundEditText.getId() == R.id.edt_font_size) {
                // Font size 6 to 20 clears the error. For example 21 shows the "greater than 20"
                // message and 5 shows "less than 6".
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    input_font_size.setError(getString(R.string.empty));
                }else if(Integer.parseInt(boundEditText.getText().toString().trim())>20){
                    input_font_size.setError("Can't be greater than 20");
                }else if(Integer.parseInt(boundEditText.getText().toString().trim())<6){
                    input_font_size.setError("Can't be less than 6");
                }
                else {
                    input_font_size.setErrorEnabled(false);
                }
            } else if (boundEditText.getId() == R.id.edt_per_design_count) {
                // The per-design count must be 1 to 40. The value 0 gets its own message.
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    input_per_design_count.setError(getString(R.string.empty));
                } else if(Integer.parseInt(boundEditText.getText().toString().trim())>40){
                    input_per_design_count.setError("Can't be greater than 40");
                }else if(Integer.parseInt(boundEditText.getText().toString().trim())==0){
                    input_per_design_count.setError("Can't be 0");
                }
                else {
                    input_per_design_count.setErrorEnabled(false);
                }
            } else if (boundEditText.getId() == R.id.edt_margin_left) {
                // margins are not validated
            } else if (boundEditText.getId() == R.id.edt_margin_top) {
                // margins are not validated
            }else if(boundEditText.getId() == R.id.edt_qr_size){
                // The QR size is parsed as a decimal, so values like "12.5" are accepted. Anything
                // outside 10 to 100 shows an error.
                if (StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    inputQrSize.setError(getString(R.string.empty));
                }
                else if (!StringUtils.isEmpty(Objects.requireNonNull(boundEditText.getText()).toString())) {
                    if(Double.parseDouble(boundEditText.getText().toString().trim())>100.0){
                        inputQrSize.setError("Can't be greater than 100");
                    }else if(Double.parseDouble(boundEditText.getText().toString().trim())<10.0){
                        inputQrSize.setError("Can't be less than 10");
                    }
                    else {
                        inputQrSize.setErrorEnabled(false);
                    }
                }

                else {
                    inputQrSize.setErrorEnabled(false);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Implemented by the host. Exactly one method is called per successful Done, and the dialog
     * then dismisses itself.
     */
    public interface PrintCallback {
        /**
         * Receives the raw A4 text, each value already checked to be non-empty and at most 40.
         */
        void submitQr(String quantity, String skipFrom);

        /**
         * Receives the map from buildLabelParams, keyed by the names the label printer code reads.
         */
        void submitLabel(HashMap<String, String> params);
    }
}
