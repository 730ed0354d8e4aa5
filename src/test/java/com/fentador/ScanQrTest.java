package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.fentador.stock.CustomScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan QR code (side menu): the scanner opens for the web sign-in and asks for the code on the computer. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrTest {

    @Test
    public void scannerOpensForWebSignIn() throws Exception {
        DashBoardActivity home = AppRun.home("9100000006");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = AppRun.openFromMenu(home, R.id.menu_scan_qr);
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        CustomScannerActivity scanner = AppRun.start(scan, CustomScannerActivity.class);
        AppRun.assertShows(scanner, "on your computer and scan the QR code");
    }
}
