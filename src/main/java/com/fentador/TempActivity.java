/*
 * Startup screen that lets the user enter the login server and MQTT broker addresses. The entries
 * are saved to preferences with a scheme and path added, or defaults are saved when a field is
 * blank, and then SplashActivity opens.
 */
package com.fentador;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.Objects;

public class TempActivity extends AppCompatActivity {

    EditText edt_url;
    EditText edt_url_mqtt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp);
        ButterKnife.bind(this);
    }


    public void onLoginClick(View view) {

        if (!StringUtils.isEmpty(Objects.requireNonNull(edt_url_mqtt.getText()).toString().trim())) {
            PrefsStore.setString("url_mqtt", "tcp://" + edt_url_mqtt.getText().toString().trim());
        } else {
            PrefsStore.setString("url_mqtt", "tcp://203.0.113.10:8883");
        }


        if (!StringUtils.isEmpty(Objects.requireNonNull(edt_url.getText()).toString().trim())) {
            PrefsStore.setString("url_login", "http://" + edt_url.getText().toString().trim() + "/api/v2/");
        } else {
            PrefsStore.setString("url_login", "http://203.0.113.20:3001/api/v2/");
        }
        if (AppUtils.isDebugBuild()) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edt_url.getText()).toString())) {
                PrefsStore.setString("url_login", "http://203.0.113.20:3001/api/v2/");
            }
        }
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so pressing back from the splash screen does not return
        // here.
        finish();
    }
}
