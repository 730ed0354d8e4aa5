/*
 * Follows a sales return into the stock screen and through its QR scanner. The camera read is
 * imitated by posting a decode-succeeded message to the scanner view's result handler, as the
 * decoder thread would. The scanner lists the read design, its save returns it to the stock
 * screen, and the stock screen's done returns it to the sales return, whose only row must be
 * design 901. Each activity result is handed back in the order the screens were opened.
 */
package com.fentador.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.R;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.goodsreturn.SalesGoodsReturnListActivity;
import com.fentador.jobslip.Rows;
import com.fentador.model.OrderDesignModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The stock screen's QR button: a design's code scanned, saved, and that design is the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ScanDesignTest {

    @Test
    public void scannedDesignIsPicked() throws Exception {
        Rows other = Rows.fromOtherDevice();
        DashBoardActivity home = AppRun.home("9500000071");
        other.slipMasters(null).pushAndPull();

        // a new sales return (its list behind the expiry check, as the menu opens it), "add item": the stock screen
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The menu selection only reaches a dialog. The rising dialog count proves the dialog
        // showed, and the list is then started directly.
        home.onMenuItemSelected(R.id.menu_sales_return);
        AppRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        SalesGoodsReturnListActivity list = AppRun.start(new Intent(home, SalesGoodsReturnListActivity.class),
                SalesGoodsReturnListActivity.class);
        list.findViewById(R.id.btnAdd).performClick();
        // AppRun.next gives the add screen that the list's add button launched.
        CreateSalesReturnActivity add = AppRun.next(list, CreateSalesReturnActivity.class);
        add.findViewById(R.id.btn_add_item).performClick();
        Intent toStock = AppRun.nextStarted(add);
        StockActivity stock = AppRun.start(toStock, StockActivity.class);
        Rows.shownList(stock);

        // the QR button opens the scanner; the camera reads design 901's code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clicking imgDelete opens the scanner, whose launching intent is taken next.
        stock.imgDelete.performClick();
        Intent toScanner = AppRun.nextStarted(stock);
        CustomScannerActivity scanner = AppRun.start(toScanner, CustomScannerActivity.class);
        scanned(scanner, "901");
        RecyclerView picked = scanner.findViewById(R.id.rv_selected);
        // The decode message is handled on the main looper. The wait ends when the scanner's
        // selected list holds the one read code.
        AppRun.await(() -> picked.getAdapter().getItemCount() == 1);
        scanner.findViewById(R.id.btn_save).performClick();
        // The scanner's save result is handed to the stock screen.
        shadowOf(stock).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Lets the stock screen finish handling the scan result before done is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // done: the sales return gets the scanned design
        stock.findViewById(R.id.btn_done).performClick();
        AppRun.await(stock::isFinishing);
        // Done's result goes to the sales return screen, which must end with a single row for
        // design 901.
        shadowOf(add).receiveResult(toStock, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());
        RecyclerView designs = add.findViewById(R.id.rv_design);
        AppRun.await(() -> designs.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) designs.getAdapter()).getData().size() == 1);
        assertEquals("901", ((OrderDesignModel) ((BaseQuickAdapter<?, ?>) designs.getAdapter()).getData().get(0)).getDesignId());
    }

    /** What the camera's decoder thread hands the scanner's view when it reads a code. */
    private static void scanned(CustomScannerActivity scanner, String code) throws Exception {
        // this host's JVM can't close the beep sound's file descriptor: no beep
        Field beep = CustomScannerActivity.class.getDeclaredField("inactivityTimer");
        // The private field named inactivityTimer holds a BeepManager. The beep is turned off
        // before any read is posted.
        beep.setAccessible(true);
        ((BeepManager) beep.get(scanner)).setBeepEnabled(false);
        BarcodeView camera = scanner.barcodeView.getBarcodeView();
        // resultHandler is the BarcodeView's private Handler for decoder results.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // A QR Result with the code as its text, no raw bytes and no result points, wrapped with
        // no source image.
        BarcodeResult read = new BarcodeResult(new Result(code, null, new ResultPoint[0], BarcodeFormat.QR_CODE), null);
        // zxing_decode_succeeded, with the BarcodeResult as its obj, is sent to the handler, which
        // runs it on the main looper.
        Message.obtain((Handler) handler.get(camera), com.google.zxing.client.android.R.id.zxing_decode_succeeded, read).sendToTarget();
    }
}
