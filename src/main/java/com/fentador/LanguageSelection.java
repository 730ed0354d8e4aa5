/*
 * Lets the user choose English, Hindi or Gujarati, starting from the code stored under "key_lang".
 * On save it stores the new code and applies it through AppUtils.setAppLanguage, and the radio
 * group listener keeps selectedLanguage in step with the checked button. When the screen was not
 * opened from the dashboard, saving first starts SplashActivity in a new task and then leaves
 * through onBackPressed.
 */
package com.fentador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.digi.Button;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

public class LanguageSelection extends AppCompatActivity {
    Button btn_save_language;
    RadioButton btn_radio_english;
    RadioButton btn_radio_hindi;
    RadioButton btn_radio_gujrati;

    RadioGroup radioGroup;

    String selectedLanguage = "";
    Boolean isFromDashboard, wasEnglishChecked;
    /**
     * savedCheckedId changes only when Save is pressed, so leaving without saving keeps it equal
     * to initialCheckedId.
     */
    int initialCheckedId, savedCheckedId;

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported only when the screen was opened from the dashboard and a different
        // language was saved.
        if (savedCheckedId != initialCheckedId && isFromDashboard)
            setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        // Binding must follow setContentView, because the view fields read below are set by it.
        ButterKnife.bind(this);
        // Any stored value other than "hi" or "gu", compared without regard to case, checks
        // English; for example "fr" shows English.
        selectedLanguage = PrefsStore.getString("key_lang", "");
        if (selectedLanguage.equalsIgnoreCase("hi")) btn_radio_hindi.setChecked(true);
        else if (selectedLanguage.equalsIgnoreCase("gu")) btn_radio_gujrati.setChecked(true);
        else btn_radio_english.setChecked(true);

        // This snapshot is taken after the saved choice is restored, so onBackPressed can tell
        // whether a different language was saved.
        wasEnglishChecked = btn_radio_english.isChecked();
        initialCheckedId = radioGroup.getCheckedRadioButtonId();
        savedCheckedId = initialCheckedId;

        // Until the checked button changes, selectedLanguage keeps the value read from
        // preferences, so saving without a change writes that value back.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radbtnHindi) selectedLanguage = "hi";
            else if (checkedId == R.id.radbtnGujrati) selectedLanguage = "gu";
            else selectedLanguage = "en";
        });

        btn_save_language.setOnClickListener(view -> {
            PrefsStore.setString("key_lang", selectedLanguage);
            AppUtils.setAppLanguage(getBaseContext(), selectedLanguage);
            savedCheckedId = radioGroup.getCheckedRadioButtonId();
            if (!isFromDashboard) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This call replaces the flags set on the line above, so the intent carries only
                // CLEAR_TASK and NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // savedCheckedId is updated first so that the check in onBackPressed sees the new
            // selection.
            onBackPressed();
        });
    }
}
