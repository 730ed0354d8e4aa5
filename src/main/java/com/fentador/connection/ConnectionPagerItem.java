/*
 * Wraps a list of designs, in brands, as a section backed by a DukanCatalogueAdapter. The adapter
 * is configured like ConnectionGalleryItem: wishlist hidden when AppUtils.isWhitelabelUnverified()
 * is true, tags always hidden. It is created once and returned by buildAdapter on every call.
 */
package com.fentador.connection;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

public class ConnectionPagerItem extends ConnectionSection {
    private DukanCatalogueAdapter adapter;
    private ArrayList<ConnectionResponseDesignInfo> items;
    public ConnectionPagerItem(
                               Context context,
                               String headerTitle,
                               String headerDesc,
                               int flag,
                               ArrayList<ConnectionResponseDesignInfo> brands,
                               int spanCount) {

        super(headerTitle, headerDesc, flag, spanCount);
        this.items = brands;
        // Built in the constructor so that buildAdapter, called on each bind, returns the same
        // configured adapter.
        adapter = new DukanCatalogueAdapter(context, items);
        adapter.setWishlistHidden(AppUtils.isWhitelabelUnverified());
        adapter.setTagsHidden(true);
    }

    @Override
    public BaseQuickAdapter buildAdapter() {
        return this.adapter;
    }
}
