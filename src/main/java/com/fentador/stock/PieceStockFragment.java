/*
 * Fragment whose list, title and layout fields are filled by its view binding; its add-size click
 * handler runs throw null, which raises a NullPointerException.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.TextView;

public class PieceStockFragment extends Fragment {

    RecyclerView rvSize;
    TextView txtTitle;
    LinearLayout lnrMain;

    public void onAddSizeInfoClick(View view) {
        throw null;
    }
}
