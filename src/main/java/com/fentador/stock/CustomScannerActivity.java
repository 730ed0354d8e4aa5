/*
 * Runs a camera scanner for QR and Code 39 codes in one of three modes chosen by intent extras. In
 * dashboard mode one scan opens an MQTT connection, subscribes to a verify topic built from the
 * code, and publishes the user's country code and mobile to an insert topic on a verified reply; a
 * "makeRequest" reply closes with RESULT_OK. In show mode one scan returns the code as
 * "extra_design_id". Otherwise scanning is continuous: each new code is looked up in the local
 * design database and appended to a horizontal list, which the save button returns as
 * "extra_data". scannedCode is shared by all paths; it suppresses repeats and forms every topic
 * name.
 */
package com.fentador.stock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.Size;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.GravitySnapHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.json.JSONObject;

public class CustomScannerActivity extends BaseToolbarActivity{

    /**
     * Plays the beep and vibration for each accepted scan; it is created at the end of onCreate.
     */
    private BeepManager inactivityTimer;


    DecoratedBarcodeView barcodeView;
     CustomViewFinderView viewfinderView;
    ImageView mScanner;

    RelativeLayout relMain;

    ProgressBar progress;

    RelativeLayout relScanner;

    Button btnSave;

    TextView txtDetail;

    BarcodeView barcodeBackgroundSurface;

    /**
     * Last accepted code. It starts empty, so the first real result passes the repeat check. It is
     * also the middle part of every MQTT topic name.
     */
    private String scannedCode = "";
    private TranslateAnimation scanAnimation;
    private TypefaceSpan mediumSpan, regularSpan;

    private boolean isFromDashboard = false;
    private boolean isShowMode = false;
    private Dialog progressDialog;

    private MqttAndroidClient mqttClient;
    /**
     * Topic names are built as topicPrefix + scannedCode + a suffix. For code "AB12" the verify
     * topic is topicPrefix + "AB12" + "VERIFYQRCODE".
     */
    public String topicPrefix = "$FENTADOR@!QRCODE$";
    public String verifyTopicSuffix = "VERIFYQRCODE";
    public String insertUserTopicSuffix = "INSERTUSERINFO";
    /**
     * Starts empty and gets the current time in milliseconds appended before each dashboard
     * connection. It is never reset, so a second scan appends a further timestamp after the first.
     */
    private String mqttClientId = "";

    private List<DesignModel> designList;
    private DesignCatalogAdapter adapter;

    RecyclerView rvSelectedDesign;

    /**
     * Drops null text and any code equal to the last accepted one, so continuous decoding does not
     * handle the same code on every frame. Modes are then checked in order: dashboard first, then
     * show mode, then list mode.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                if (!result.getText().equals(scannedCode)) {
                    scannedCode = result.getText();
                    Logger.logInfo("MQTT qrCodeResult = " + result.getResult());
                    inactivityTimer.playBeepSoundAndVibrate();
                    if (isFromDashboard) {
                        // Appending the time gives each connection its own client id.
                        mqttClientId = mqttClientId + System.currentTimeMillis();
                        // The progress stays visible until a reply arrives, the connection is lost
                        // or the connect fails.
                        showProgress(true);
                        connectMqtt();
                    }else if(isShowMode){
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("extra_design_id", scannedCode);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        handleScannedCode(scannedCode);
                    }
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Unsubscribes and disconnects only while connected. Close, unregistering and nulling still
     * run after a failed or never-completed connect, so connectMqtt always starts from no client.
     * Exceptions are printed and swallowed so teardown carries on.
     */
    private void disconnectMqtt() {

        try {
            if (mqttClient != null && !StringUtils.isEmpty(mqttClient.getServerURI()) && mqttClient.isConnected()
                    && !StringUtils.isEmpty(topicPrefix + scannedCode + verifyTopicSuffix)) {
                String topic = topicPrefix + scannedCode + verifyTopicSuffix;
                mqttClient.unsubscribe(topic);
                mqttClient.disconnect();
            }
        } catch (MqttException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (mqttClient != null) {
            try {
                mqttClient.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mqttClient.unregisterResources();
            mqttClient = null;
        }
    }

    private void setupAdapter(){
        adapter = new DesignCatalogAdapter(this,designList,false);
        rvSelectedDesign.setAdapter(adapter);
        // Deleting a card removes it by adapter position and clears scannedCode, so the same code
        // can be scanned and added again.
        adapter.setOnItemChildClickListener( (baseQuickAdapter, view1, position) -> {
            if (view1.getId()== R.id.img_delete){

                scannedCode = "";
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
            }
        });

    }


    /**
     * Converts 250 dp to pixels, rounding to nearest. At density 3.0 this gives 750.5, which
     * becomes 750 px. It then makes both the scanner container and the decoder's framing rectangle
     * that square.
     */
    private void sizeScanner() {
        final float density = getResources().getDisplayMetrics().density;
        int sixtyDpAsPx = (int) ((250 * density) + 0.5f);

        ViewGroup.LayoutParams layoutParams = relScanner.getLayoutParams();

        layoutParams.height = sixtyDpAsPx;
        layoutParams.width = sixtyDpAsPx;
        barcodeBackgroundSurface.setFramingRectSize(new Size(sixtyDpAsPx, sixtyDpAsPx));

    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        finish();
    }

    /**
     * Closes any previous client first, then connects with the broker URL stored under "url_mqtt"
     * or the default. The first subscription is made in the connect onSuccess. connectComplete
     * resubscribes only on a reconnect.
     */
    private void connectMqtt() {
        disconnectMqtt();
        mqttClient = new MqttAndroidClient(this.getApplicationContext(), PrefsStore.getString("url_mqtt", "tcp://app.example:8883"), mqttClientId);
        mqttClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

                if (reconnect) {
                    // Subscribe again after a reconnect

                    Logger.logInfo("MQTT connectComplete  --- ");
                    String topicName = topicPrefix + scannedCode + verifyTopicSuffix;
                    subscribeTopic(topicName);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {

                Logger.logInfo("MQTT connectionLost  --- ");
                showProgress(false);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Logger.logInfo("MQTT messageArrived  --- " + new String(message.getPayload()));
                // A message is handled only while logged in and online. Otherwise it is dropped
                // and the progress is left as it is.
                if (getBaseContext() != null && PrefsStore.getBoolean("key_login",false) && StringUtils.isNetworkAvailable(getBaseContext())) {
                    JSONObject jsonObj = new JSONObject(new String(message.getPayload()));
                    showProgress(false);

                    // optBoolean yields false for a missing key, so a reply lacking "status" or
                    // both flags takes neither branch.
                    if (jsonObj.optBoolean("status") && jsonObj.optBoolean("isVerified")) {
                        JSONObject requestObj = new JSONObject();
                        requestObj.put("country_code", PrefsStore.getString("country_code", "+91"));
                        requestObj.put("mobile", PrefsStore.getValue("key_mobile"));
                        // The user info goes out on the insert topic for the same scanned code.
                        String topicName = topicPrefix + scannedCode + insertUserTopicSuffix;
                        publishMessage(topicName, requestObj.toString());

                    } else if (jsonObj.optBoolean("status") && jsonObj.optBoolean("makeRequest")){
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                Logger.logInfo("MQTT deliveryComplete  --- ");

            }
        });

        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        // Automatic reconnect with a persistent session keeps the same client id across drops;
        // connectComplete then restores the subscription.
        options.setCleanSession(false);
        try {
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess( IMqttToken asyncActionToken) {

                    Logger.logInfo("MQTT onSuccess  --- " + mqttClient.getServerURI());
                    String topicName = topicPrefix + scannedCode + verifyTopicSuffix;
                    subscribeTopic(topicName);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.logInfo("MQTT Failed to connect to: " + mqttClient.getServerURI());
                    showProgress(false);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles both the inline bar and a modal dialog. Each show creates a new dialog and replaces
     * the stored reference.
     */
    public void showProgress(boolean isShow) {
        progress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    public void showExitDialog() {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        };

        // The positive button leaves the screen and the negative one only closes the dialog.
        AppUtils.showAlertDialog(this, getString(R.string.exit), getString(R.string.exit_alert_mesg_scanner),
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }




    @Override
    public void onBackPressed() {
        // Asks for confirmation when scanned designs are listed or in dashboard mode, where the
        // progress is hidden first. Otherwise back behaves normally.
        if (adapter!=null && adapter.getData().size() > 0) {
            showExitDialog();
        } else if (isFromDashboard) {
            showProgress(false);
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        // Views must be bound here, before bindViews and any use of the fields below.
        ButterKnife.bind(this);

        bindViews();
        setTitleText(getString(R.string.scan_qr_title));
        setBackArrowIcon();
        collapseRightMenu();
        showProgress(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvSelectedDesign.setLayoutManager(layoutManager);
        // Clears any existing fling listener before the snap helper is attached to the list.
        rvSelectedDesign.setOnFlingListener(null);
        new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvSelectedDesign);

        // Moves the scan line from the top of its parent down 90% of the parent's height and back.
        // Each pass takes 2 s and it repeats forever at constant speed.
        scanAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.90f);

        scanAnimation.setDuration(2000);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.REVERSE);
        scanAnimation.setInterpolator(new LinearInterpolator());


        mScanner.setAnimation(scanAnimation);

        // Decoding is limited to these two formats before the view reads its settings from the
        // intent.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());

        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        isShowMode = getIntent().getBooleanExtra("extra_show",false);
        // Dashboard mode wins if both extras are set. Both single-shot modes hide nothing else but
        // resize the scanner square.
        if (isFromDashboard) {
            Typeface regular = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular));
            regularSpan = new CustomTypefaceSpan("", regular);
            Typeface medium = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium));
            mediumSpan = new CustomTypefaceSpan("", medium);
            btnSave.setVisibility(View.GONE);
            txtDetail.setText(TextUtils.concat(AppUtils.buildColoredSpan(this, "Visit ", R.color.white_opacity_87, regularSpan),
                    AppUtils.buildColoredSpan(this, "web.app.example ", R.color.white, mediumSpan),
                    AppUtils.buildColoredSpan(this, "on your computer and scan the QR code", R.color.white_opacity_87, regularSpan)));
            // decodeSingle delivers one result and stops. triggerScan starts another.
            barcodeView.decodeSingle(barcodeCallback);
            sizeScanner();

        } else if(isShowMode) {

            txtDetail.setText("Scan the QR code");
            barcodeView.decodeSingle(barcodeCallback);
            sizeScanner();

        }else{
            // List mode keeps decoding, relying on the scannedCode check to skip repeats.
            barcodeView.decodeContinuous(barcodeCallback);
        }


        inactivityTimer = new BeepManager(this);

        //set adapter
        setupAdapter();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation, camera and decoding, dismisses the progress and tears down MQTT, so
        // no callback touches the screen after it is destroyed.
        scanAnimation.cancel();
        barcodeView.pause();
        showProgress(false);
        barcodeView.getBarcodeView().stopDecoding();
        disconnectMqtt();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first chance to consume the key, and default handling runs only if
        // it does not.
        return (barcodeView.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    void onSaveClick() {
        // With nothing scanned the activity just finishes, leaving the default RESULT_CANCELED.
        // Otherwise the adapter's list is returned as a Serializable extra with RESULT_OK.
        if (adapter ==null || (adapter!=null && adapter.getData().size()==0)){
            finish();
        }else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_data", (Serializable) adapter.getData());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Subscribes at QoS 0 and only logs success or failure. Exceptions are printed, not rethrown.
     */
    public void subscribeTopic(String topicName) {
        try {
            mqttClient.subscribe(topicName, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess( IMqttToken asyncActionToken) {
                    Logger.logInfo("MQTT Subscribed!");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.logInfo("MQTT Failed to subscribe!");
                }
            });
        } catch (MqttException e) {
            System.err.println("MQTT Exception whilst subscribing");
            e.printStackTrace();
        }
    }


    /**
     * Compares design ids ignoring case, so "ab12" counts as already added when "AB12" is listed.
     * A new id is fetched from the local database. Its first image, if any, becomes the card
     * image. The list scrolls to the end only once it holds more than one item. Duplicates and
     * unknown ids show a snackbar.
     */
    public void handleScannedCode(String qrCodeResultStr) {

        if (adapter==null){
            return;
        }
        boolean isAdded = false;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (qrCodeResultStr.equalsIgnoreCase(adapter.getData().get(i).getDesignId())) {
                isAdded = true;
                break;
            }
        }
        if (isAdded) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.scanned_designed), "", 3, null, false);
        } else {

            DesignModel designModel = JobCardApplication.database.getDesign(qrCodeResultStr);

            if (designModel != null) {
                if (designModel.getImage() != null && designModel.getImage().size() > 0)
                    designModel.setImgUrl(designModel.getImage().get(0).getImageName());
                adapter.addData(designModel);
                if (adapter != null && adapter.getData().size() > 1)
                    rvSelectedDesign.smoothScrollToPosition(adapter.getData().size() - 1);
                rvSelectedDesign.setVisibility(View.VISIBLE);

            } else {
                AppUtils.showSnackbar(this, relMain, getString(R.string.no_scanned_designed), "", 1, null, false);
            }
        }

    }

    /**
     * Starts another single decode, letting the single-shot modes read a further code.
     */
    public void triggerScan(View view) {
        barcodeView.decodeSingle(barcodeCallback);
    }

    /**
     * Publishes the payload as UTF bytes from the platform charset with Paho's default QoS.
     * Persistence and other MQTT errors are printed and swallowed.
     */
    private void publishMessage(String topicName, String message) {
        Logger.logInfo("MQTT qrCodeResultStr = " + scannedCode);

        MqttMessage mqttMessage = new MqttMessage(message.getBytes());

        Logger.logInfo("MQTT topic = " + topicName);

        try {
            mqttClient.publish(topicName, mqttMessage);
            Logger.logInfo("MQTT Published");
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


}
