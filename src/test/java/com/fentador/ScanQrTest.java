package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentador.stock.CustomScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Scan QR code (side menu): the web sign-in. The scanner opens and asks for the code on the computer; the code scanned,
 * it meets the web page on the MQTT broker (a real one on this machine): the page verifies the code, the phone sends
 * the signed-in user's mobile, the page makes the request and the scanner closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrTest {

    @Test
    public void webSignInByQr() throws Exception {
        DashBoardActivity home = AppRun.home("9100000006");
        String broker = AppRun.broker();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo()); // the scan's beep plays
        Intent scan = AppRun.openFromMenu(home, R.id.menu_scan_qr);
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        CustomScannerActivity scanner = AppRun.start(scan, CustomScannerActivity.class);
        AppRun.assertShows(scanner, "on your computer and scan the QR code");

        // the web page, its code shown as a QR code, on the broker: it listens for the phone's user and has verified the
        // code (a retained message, which the phone gets as it subscribes once it has scanned the code)
        String topic = "$FENTADOR@!QRCODE$WEB-5F2C9A";
        MqttClient page = new MqttClient(broker, "web-page-5F2C9A", new MemoryPersistence());
        page.connect();
        BlockingQueue<String> user = new LinkedBlockingQueue<>();
        page.subscribe(topic + "INSERTUSERINFO", (t, message) -> user.add(new String(message.getPayload())));
        page.publish(topic + "VERIFYQRCODE", "{\"status\":true,\"isVerified\":true}".getBytes(), 1, true);

        // the camera's decoder hands the scanner view the code it read (as its decoding thread does)
        BarcodeView camera = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        Field results = BarcodeView.class.getDeclaredField("resultHandler");
        results.setAccessible(true);
        Message.obtain((Handler) results.get(camera), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("WEB-5F2C9A", null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();

        String[] sent = new String[1];
        AppRun.await(() -> (sent[0] = user.poll()) != null);
        assertEquals("9100000006", new JSONObject(sent[0]).getString("mobile"));
        page.publish(topic + "VERIFYQRCODE", "{\"status\":true,\"makeRequest\":true}".getBytes(), 0, false);
        AppRun.await(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        page.disconnect();
    }
}
