/*
 * Shows a bottom sheet listing share options built from two parallel string arrays and reports
 * which option was picked through a ShareMenuListener. setupRecyclerView fills the list through
 * loadMenuItems and ShareMenuAdapter2 and routes the adapter's child clicks: the WhatsApp icon and
 * the other-share text each hide lnrMain and then call the listener with the row position. A close
 * icon dismisses the sheet, and a view cache keyed by id serves repeated lookups until
 * onDestroyView clears it.
 */
package com.fentador.designCatalog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fentador.R;
import com.fentador.kotlinUtilsExtension.UiExtensionsKt;
import com.fentador.model.MenuModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to show share menu bottom sheet.
 */
public class ShareMenuBottomSheet extends BottomSheetDialogFragment {

    /**
     * Views found by id are kept here until onDestroyView clears them.
     */
    private HashMap _$_findViewCache;

    /**
     * Set through setListener; it must be present before either share control is tapped, or the
     * null check in the click handler throws.
     */
    private ShareMenuListener listener;

    /**
     * Called from onViewCreated after super, once the layout from onCreateView has
     * been returned.
     */
    private final void setupRecyclerView() {
        RecyclerView rvMenu = (RecyclerView) _$_findCachedViewById(R.id.rvMenu);
        Intrinsics.checkNotNullExpressionValue(rvMenu, "rvMenu");
        // getActivity() is non-null here because setupRecyclerView runs from onViewCreated, while
        // the fragment is attached.
        rvMenu.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The rows come from loadMenuItems in resource order, so an adapter position equals the
        // index into share_menu_title.
        BaseQuickAdapter<MenuModel, BaseViewHolder> shareMenuAdapter = new ShareMenuAdapter2(getActivity(), loadMenuItems());
        RecyclerView rvMenu2 = (RecyclerView) _$_findCachedViewById(R.id.rvMenu);
        Intrinsics.checkNotNullExpressionValue(rvMenu2, "rvMenu");
        rvMenu2.setAdapter(shareMenuAdapter);

        shareMenuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(view, "view");


                // Only these two ids are registered by ShareMenuAdapter2. lnrMain is hidden before
                // the listener runs, and this handler does not dismiss the sheet, so closing it is
                // left to the listener.
                switch (view.getId()) {
                    case R.id.iconWhatsapp:
                        LinearLayout lnrMain = (LinearLayout) ShareMenuBottomSheet.this._$_findCachedViewById(R.id.lnrMain);
                        Intrinsics.checkNotNullExpressionValue(lnrMain, "lnrMain");
                        UiExtensionsKt.hideView(lnrMain);
                        ShareMenuListener listener = ShareMenuBottomSheet.this.listener;
                        Intrinsics.checkNotNull(listener);
                        // Example: tapping the WhatsApp icon on the second row passes position 1,
                        // boxed to Integer.
                        listener.onWhatsappClick(position);
                        break;
                    case R.id.txtOther:
                        LinearLayout lnrMain2 = (LinearLayout) ShareMenuBottomSheet.this._$_findCachedViewById(R.id.lnrMain);
                        Intrinsics.checkNotNullExpressionValue(lnrMain2, "lnrMain");
                        UiExtensionsKt.hideView(lnrMain2);
                        ShareMenuListener listener2 = ShareMenuBottomSheet.this.listener;
                        Intrinsics.checkNotNull(listener2);
                        listener2.onOtherClick(position);
                        break;
                }
            }
        });

        // Closing this way never calls the listener.
        AppCompatImageView iconClose = (AppCompatImageView) _$_findCachedViewById(R.id.iconClose);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShareMenuBottomSheet.this.dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passes getTheme(), so the dialog is built with BottomSheetDialogTheme.
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // attachToRoot is false; the fragment attaches the returned view to the dialog itself.
        return inflater.inflate(R.layout.design_share_menu_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    /**
     * Empties the map but keeps it, so lookups after the view is recreated refill it from the new
     * view.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view if there is one. Otherwise it looks the id up under getView() and caches
     * the result. If getView() is null, nothing is cached and null is returned. A lookup that finds
     * nothing caches null, and the next call treats that as a miss and looks again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * The cache is cleared after super.onDestroyView(), so later lookups go back to getView() instead of returning
     * views cached earlier.
     */
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Builds one MenuModel per title, pairing title i with description i. The title array sets the
     * count, so share_menu_desc needs at least as many entries or the loop throws
     * ArrayIndexOutOfBoundsException, and any extra descriptions are ignored. Example: three
     * titles and three descriptions give rows 0 to 2.
     */
    private final List<MenuModel> loadMenuItems() {
        ArrayList arr = new ArrayList();

        String[] shareMenuTitles = getResources().getStringArray(R.array.share_menu_title);
        Intrinsics.checkNotNullExpressionValue(shareMenuTitles, "resources.getStringArray(R.array.share_menu_title)");
        String[] shareMenuDesc = getResources().getStringArray(R.array.share_menu_desc);
        Intrinsics.checkNotNullExpressionValue(shareMenuDesc, "resources.getStringArray(R.array.share_menu_desc)");

        int rows = 0;
        int length = shareMenuTitles.length;
        while (rows < length) {
            MenuModel menuModel = new MenuModel();

            menuModel.setTitle(shareMenuTitles[rows]);
            menuModel.setDescription(shareMenuDesc[rows]);
            arr.add(menuModel);

            rows++;
        }

        return arr;
    }

    /**
     * Both methods receive the row position of the tapped option after lnrMain has been hidden.
     */
    public interface ShareMenuListener {
        void onOtherClick(Integer index);

        void onWhatsappClick(Integer index);
    }

    /**
     * Call this before the sheet can be tapped. The field is not saved, so a sheet the system
     * recreates has no listener until this is called again.
     */
    public final void setListener(ShareMenuListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
