/*
 * Edits a list of taka rows, each a count and a meter value, in a full-screen dialog, and reports
 * them as a JSON string with their total. newInstance stores the incoming JSON and the unit name
 * as arguments. onCreateView binds the views and reads the arguments, then onViewCreated
 * configures the dialog and calls initList, which needs both. Add, clear and save all work on the
 * shared takas list, and onSaveClick passes the JSON and total to the registered TakaSaveListener
 * before dismissing.
 */
package com.fentador.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.adapter.TakaAdapter;
import com.fentador.model.TakaModel;
import com.fentador.utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTakaDialogFragment extends DialogFragment {

    CardView cardMain;
    TextView txtTotal;
    TextView txtTitle;
    RecyclerView rvTaka;
    double total = 0;
    private String argData = "";
    private List<TakaModel> takas;
    private TakaAdapter adapter;
    private String unitName;
    private TakaSaveListener saveListener;

    /**
     * Becomes true only when onSaveClick runs with a non-empty list. onCancelClick sets it back to
     * false.
     */
    public boolean saved = false;

    /**
     * Adds count × meter for every row. For rows (2, 10.5) and (1, 3.25) the sum is 21 + 3.25 =
     * 24.25, which is passed through formatDecimalTwo and parsed back before it is shown.
     */
    private void updateTotal() {
        total = 0;
        for (int i = 0; i < takas.size(); i++)
            total += (takas.get(i).getCount() * takas.get(i).getMeter());
        total = Double.parseDouble(AppUtils.formatDecimalTwo(total));
        txtTotal.setText(String.valueOf(total));
    }

    private void initList() {
        takas = new ArrayList<>();

        rvTaka.setNestedScrollingEnabled(false);
        rvTaka.setLayoutManager(new LinearLayoutManager(getActivity()));


        // An empty argument and an empty JSON array both start the editor with ten rows of count 1
        // and meter 0.
        if (!StringUtils.isEmpty(argData)) {
            try {
                JSONArray jsonArray = new JSONArray(argData);

                if (jsonArray.length() == 0) {
                    for (int i = 0; i < 10; i++) {
                        TakaModel model = new TakaModel();
                        model.setCount(1);
                        model.setMeter(0);
                        takas.add(model);
                    }
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TakaModel model = new TakaModel();
                        model.setCount(jsonObject.getInt("count"));
                        model.setMeter(jsonObject.getDouble("meter"));

                        takas.add(model);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            for (int i = 0; i < 10; i++) {
                TakaModel model = new TakaModel();
                model.setCount(1);
                model.setMeter(0);
                takas.add(model);
            }
        }

        /* Taka Adapter */
        adapter = new TakaAdapter(getActivity(), takas, txtTotal, unitName);
        rvTaka.setAdapter(adapter);

        updateTotal();
    }


    public static AddTakaDialogFragment newInstance(String argData, String unitName) {

        AddTakaDialogFragment addCommonDialogFragment = new AddTakaDialogFragment();
        Bundle args = new Bundle();
        args.putString("arg_data", argData);
        args.putString("arg_unit_name", unitName);

        addCommonDialogFragment.setArguments(args);
        return addCommonDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_taka_dialog, container, false);
        ButterKnife.bind(this, view);

        argData = Objects.requireNonNull(getArguments()).getString("arg_data");
        unitName = getArguments().getString("arg_unit_name");

        txtTitle.setText(getActivity().getString(R.string.taka_detail));

        return view;
    }

    public void onAddClick() {
        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));

        TakaModel model = new TakaModel();
        model.setCount(1);
        model.setMeter(0);
        takas.add(model);

        // The new row sits at the last index; it is marked selected in the adapter and announced
        // as a single insert rather than a full refresh.
        adapter.setSelectedPosition(takas.size() - 1);
        adapter.notifyItemInserted(takas.size() - 1);
    }

    public void onCancelClick() {
        saved = false;
        dismiss();
    }

    public void onClearAllClick() {
        takas.clear();
        TakaModel model = new TakaModel();
        model.setCount(1);
        model.setMeter(0);
        takas.add(model);

        adapter = new TakaAdapter(getActivity(), takas, txtTotal, unitName);
        rvTaka.setAdapter(adapter);

        updateTotal();
    }

    public void onSaveClick() {
        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));

        // An empty list, possible after a JSON error, skips the callback, but the dialog is still
        // dismissed below.
        if (takas.size() > 0) {
            saved = true;

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < takas.size(); i++) {
                // Rows with a meter of 0 or below are left out of the JSON, though updateTotal
                // still counts every row.
                if (takas.get(i).getMeter() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("count", takas.get(i).getCount());
                        // toPlainString avoids exponent notation, so a meter of 1.0E7 is written
                        // as "10000000".
                        jsonObject.put("meter", BigDecimal.valueOf(takas.get(i).getMeter()).toPlainString());

                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            updateTotal();

            if (saveListener != null) {
                // If every row was skipped, the listener gets an empty string, which initList
                // later treats as no data, showing ten default rows.
                saveListener.onSave((jsonArray.length() > 0 ? jsonArray.toString() : ""), total);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        try {
            // Colour 0 is fully transparent, so only the layout's own card shows. A missing dialog
            // or window is ignored here.
            Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException e) {
        }


        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps don't dismiss the dialog, so it closes only through its
        // close, cancel or save views.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Runs here because onCreateView has by now bound rvTaka and txtTotal and read argData and
        // unitName.
        initList();
    }

    public void setSaveListener(TakaSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface TakaSaveListener {
        void onSave(String taka, double totalAmount);
    }

}
