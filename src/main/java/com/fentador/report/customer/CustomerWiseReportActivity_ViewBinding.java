package com.fentador.report.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.digi.EditText;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.adapter.MultiSpinner;
import com.fentador.search.SearchBox;

public class CustomerWiseReportActivity_ViewBinding implements Unbinder {

    public CustomerWiseReportActivity_ViewBinding(
            final CustomerWiseReportActivity target,
            View source) {
        target.mRecyclerView = c_2.b(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.lnrMain = c_2.b(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.mSwipeRefreshLayout = c_2.b(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.txtError = c_2.b(source, R.id.txt_error_msg, "field 'txtError'", TextView.class);
        target.searchbox = c_2.b(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
        target.lnr_search = c_2.b(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
        target.progress = c_2.b(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.cardHeader = c_2.b(source, R.id.cardHeader, "field 'cardHeader'", CardView.class);
        target.viewTotalHdr = c_2.a(source, R.id.viewTotalHdr, "field 'viewTotalHdr'");
        target.viewTotalData = c_2.a(source, R.id.viewTotalData, "field 'viewTotalData'");
        target.imgBottom = c_2.b(source, R.id.img_bottom, "field 'imgBottom'", ImageView.class);
        target.rvOfficeList = c_2.b(source, R.id.rv_office_list, "field 'rvOfficeList'", MultiSpinner.class);
        target.edtOffice = c_2.b(source, R.id.edt_office, "field 'edtOffice'", EditText.class);
        target.relOfficeFilter = c_2.b(source, R.id.rel_office_filter, "field 'relOfficeFilter'", RelativeLayout.class);
        target.imgDownArrow = c_2.b(source, R.id.img_down_arrow, "field 'imgDownArrow'", LinearLayout.class);

        c_2.a(source, R.id.retry, "method 'onRetryClick'").setOnClickListener(new b() {
            @Override
            public void a(View clicked) {
                target.onRetryClick(clicked);
            }
        });

    }
}
