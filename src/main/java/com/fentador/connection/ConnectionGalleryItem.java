/*
 * Wraps a list of designs as a section whose nested adapter is a DukanCatalogueAdapter. The
 * adapter is built once in the constructor, with the wishlist hidden when
 * AppUtils.isWhitelabelUnverified() is true and tags always hidden. A container adapter gets it
 * through buildAdapter on each bind.
 */
package com.fentador.connection;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

public class ConnectionGalleryItem extends ConnectionSection {
    private DukanCatalogueAdapter adapter;
    private ArrayList<ConnectionResponseDesignInfo> items;
    public ConnectionGalleryItem(Context context,
                                 String headerTitle,
                                 String headerDesc,
                                 int flag,
                                 ArrayList<ConnectionResponseDesignInfo> galleries,
                                 int spanCount) {
        super(headerTitle, headerDesc, flag, spanCount);
        // The same list object is kept here and handed to the adapter, so both refer to one list.
        this.items = galleries;
        adapter = new DukanCatalogueAdapter(context, items);
        adapter.setWishlistHidden(AppUtils.isWhitelabelUnverified());
        adapter.setTagsHidden(true);
    }

    /**
     * Returns the instance made in the constructor, so repeated binds reattach one adapter and
     * never create a new one.
     */
    @Override
    public BaseQuickAdapter buildAdapter() {
        return this.adapter;
    }
}
