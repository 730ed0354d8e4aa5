/*
 * Shows a bottom sheet of sort options with one radio row per title, and reports the id paired
 * with the tapped title to a SortListener. setupViews reads the titles with their ids, the
 * preselected row and the listener once, when the view is created. Callers therefore set all three
 * before the sheet is shown. Views are looked up through a per-instance cache that is emptied in
 * onDestroyView. SortMenuAdapter handles the radio checks, and the choice reaches the caller
 * through an item touch listener.
 */
package com.fentador.kotlinUtilsExtension;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fentador.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fentador.model.MenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortBottomSheet extends BottomSheetDialogFragment {
    private SortListener listener;
    /**
     * If findViewById returns null, that null is stored, but a null read triggers a fresh search
     * on the next call.
     */
    private HashMap viewCache;
    private Integer[] ids;
    private String[] titles;
    /**
     * Row position to check when the sheet opens; at 0 the first row is checked unless
     * setSelectedId or setSelectedPosition changes it.
     */
    private Integer selectedId = 0;

    public interface SortListener {
        void onSortSelected(Integer num);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up by id once and keeps it for later calls
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            // When getView() returns null nothing is cached, so a later call searches again.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views are dropped whenever onDestroyView() runs, so later lookups search the current root
        // again.
        _$_clearFindViewByIdCache();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.sort_menu_sheet, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews();
    }

    /**
     * The value is used as the adapter's selected row position, not matched against option ids:
     * with ids {10, 20} and a value of 1, the second row is checked.
     */
    public final void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    private final void setupViews() {
        // txtTitle must be a com.digi.TextView in the layout, otherwise this cast throws
        // ClassCastException.
        TextView textView = (com.digi.TextView) getCachedView(R.id.txtTitle);
        textView.setText(getString(R.string.sort_by));
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvMenu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SortMenuAdapter sortMenuAdapter = new SortMenuAdapter(getActivity(), buildMenuItems());
        Integer num = this.selectedId;
        // Unboxing here means a null selectedId throws NullPointerException.
        sortMenuAdapter.setSelectedPosition(num.intValue());
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.rvMenu);
        recyclerView2.setAdapter(sortMenuAdapter);
        // Report the id of the picked option to the listener
        ((RecyclerView) getCachedView(R.id.rvMenu)).addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View clickedView, int position) {
                // The listener is read at tap time, so setSortListener must have been called by
                // then; a null listener throws NullPointerException.
                SortListener sortListener = SortBottomSheet.this.listener;
                // The id comes from the adapter's data at the tapped position, so a tap at
                // position 1 with ids {10, 20} reports 20.
                Object item = sortMenuAdapter.getData().get(position);
                sortListener.onSortSelected(((MenuModel) item).getId());
            }
        });

        ImageView imageView = (AppCompatImageView) getCachedView(R.id.iconClose);
        // 8 is View.GONE, so the close icon starts hidden; the dismiss listener below is still
        // attached to it.
        imageView.setVisibility(8);
        ((AppCompatImageView) getCachedView(R.id.iconClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SortBottomSheet.this.dismiss();
            }
        });

    }

    /**
     * Pairs titles[i] with ids[i] for each title; null or empty titles give an empty list, and ids
     * needs at least as many entries as titles or the loop throws ArrayIndexOutOfBoundsException.
     */
    private final List<MenuModel> buildMenuItems() {
        ArrayList<MenuModel> arrayList = new ArrayList<>();
        String[] titleArray = this.titles;
        if (titleArray != null && titleArray.length != 0) {
            String[] strArr = this.titles;
            int length = strArr.length;
            for (int i = 0; i < length; i++) {
                MenuModel menuModel = new MenuModel();
                String[] strArr2 = this.titles;
                menuModel.setTitle(strArr2[i]);
                Integer[] numArr = this.ids;
                menuModel.setId(numArr[i]);
                arrayList.add(menuModel);
            }
        }
        return arrayList;
    }

    public final void setSortListener(SortListener sortListener) {
        this.listener = sortListener;
    }

    /**
     * setupViews reads these arrays only when the view is created, so options set after that do
     * not change the rows shown.
     */
    public final void setOptions(String[] strArr, Integer[] numArr) {
        this.titles = strArr;
        this.ids = numArr;
        buildMenuItems();
    }

    /* masters/CustomerListActivity's names: the selected value is a row position (see setupViews). */
    public final void setSelectedPosition(int position) {
        setSelectedId(position);
    }

    public final void setItems(String[] titles, Integer[] ids) {
        setOptions(titles, ids);
    }
}
