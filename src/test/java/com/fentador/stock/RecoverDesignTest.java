package com.fentador.stock;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.jobslip.Rows;
import com.fentador.model.DesignModel;
import com.fentador.recycebin.RecycleBinPagerAdapter;
import com.fentador.recycebin.RecyclebinListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recover a deleted design from the recycle bin: it leaves the bin and is live again. */
@RunWith(RobolectricTestRunner.class)
public class RecoverDesignTest {

    @Test
    public void recoveredDesignIsLiveAgain() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000021");
        other.row("tbl_DesignMaster", "pk_designID", "931", "designName", "Old Rose", "designNumber", "D-931", "salePrice", "300",
                "recordStatus", "0").row("tbl_DesignMaster", "pk_designID", "932", "designName", "New Lily", "designNumber", "D-932",
                "salePrice", "500").pushAndPull();
        assertEquals(1, JobCardApplication.database.getDesigns("", -1, 0, "", "", 0, 0, 0, false, false, false).size());

        RecyclebinListActivity bin = AppRun.open(home, R.id.menu_recyclebin, RecyclebinListActivity.class);
        ViewPager pages = bin.findViewById(R.id.viewpager);
        pages.setCurrentItem(7, false); // the designs tab, in place (a smooth scroll moves only as the pager draws)
        RecyclerView[] list = new RecyclerView[1];
        AppRun.await(() -> {
            DesignFragment tab = (DesignFragment) ((RecycleBinPagerAdapter) pages.getAdapter()).getCachedFragment(7);
            list[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getAdapter() instanceof BaseQuickAdapter
                    && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1;
        });
        assertEquals("Old Rose", ((DesignModel) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().get(0)).getDesignName());

        // the row's recover button, then Yes
        Rows.tap(Rows.rowView(list[0], 0).findViewById(R.id.img_share));
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().isEmpty());
        assertEquals(2, JobCardApplication.database.getDesigns("", -1, 0, "", "", 0, 0, 0, false, false, false).size());
    }
}
