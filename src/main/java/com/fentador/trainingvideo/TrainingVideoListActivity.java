/*
 * Shows the training videos stored in the local database as a list, and opens the full-screen
 * player for the row whose play icon or play text is tapped. onCreate binds views with
 * ButterKnife, sets up the toolbar and then fills the list; a touch listener checks connectivity
 * before it launches playback. The language is kept in PrefsStore under "key_lang".
 * showLanguageDialog asks for confirmation, and toggleLanguage stores the other value and
 * recreates the activity so the screen is rebuilt with it.
 */
package com.fentador.trainingvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.VideoAdapter;
import com.fentador.model.VideoModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.List;

public class TrainingVideoListActivity extends BaseActivity {


    /**
     * Holds the language last read from PrefsStore; toggleLanguage and showLanguageDialog each
     * re-read it before use.
     */
    String currentLanguage = "";
    @BindView(R.id.rel_main)
    RelativeLayout lnrMain;
    @BindView(R.id.txt_error)
    TextView txt_error;
    private List<VideoModel> videoList;

    /**
     * Any stored value other than "hi", including an empty or missing one, switches to "hi"; only
     * "hi" switches to "en".
     */
    private void toggleLanguage() {
        currentLanguage = PrefsStore.getString("key_lang", "");

        if(currentLanguage.equalsIgnoreCase("hi")){
            currentLanguage = "en";
        }else{
            currentLanguage = "hi";
        }

        PrefsStore.setString("key_lang",currentLanguage);
        // recreate() rebuilds the activity so onCreate runs again and picks up the new stored
        // language.
        recreate();
    }

    /**
     * Initialize all default data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_video);
        // Binding must happen before anything touches lnrMain or txt_error, and setupVideoList
        // uses both.
        ButterKnife.bind(this);
        bindViews();

        String lang = PrefsStore.getString("key_lang", getString(R.string.english));
        // The menu label names the language the user would switch to: a stored "hi" shows the
        // English label, and any other value shows the Hindi label.
        setRightMenuText(lang.equalsIgnoreCase("hi") ? getString(R.string.english) : getString(R.string.hindi));
        setRightMenuVisible(false);
        setRightMenuTextVisible(false);

        setTitleText(getString(R.string.training_video));

        setBackArrowIcon();

        setupVideoList();

    }

    private void setupVideoList(){

        // videoList keeps the same rows the adapter shows, so tap positions index into it
        // directly.
        videoList = JobCardApplication.database.getVideos(1);
        RecyclerView recyclerView = findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoAdapter(this, videoList));
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()){
                    case R.id.img_play:
                    case R.id.txt_play:
                        // Without a network connection only a snackbar appears and no player is
                        // started.
                        if (!StringUtils.isNetworkAvailable(TrainingVideoListActivity.this)) {

                            AppUtils.showSnackbar(TrainingVideoListActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);

                        } else {
                            Intent intent = new Intent(TrainingVideoListActivity.this, PlayTrainingVideoActivity.class);
                            // The row's Hindi URL is sent under "extra_data", the key that
                            // PlayTrainingVideoActivity reads and passes straight to the player.
                            intent.putExtra("extra_data", videoList.get(position).getHindiUrl());
                            startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // An empty result shows the error text instead of leaving a blank list.
        txt_error.setVisibility(videoList.size() > 0 ? View.GONE : View.VISIBLE);
    }



    @Override
    public void onRightMenuClick() {
        super.onRightMenuClick();
        showLanguageDialog();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    public void showLanguageDialog(){
        currentLanguage = PrefsStore.getString("key_lang", "");

        // toBoldTxt is the name of the language the user would switch to; String.format inserts it
        // into the confirmation message.
        String toBoldTxt = currentLanguage.equalsIgnoreCase("hi") ?
                getString(R.string.english) : getString(R.string.hindi);

        final DialogInterface.OnClickListener myListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    // Confirming switches the stored language and recreates the screen, and
                    // dismiss then closes the dialog.
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        toggleLanguage();
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        dialogInterface.dismiss();
                        break;

                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.change_lang),String.format(getString(R.string.change_lang_msg), toBoldTxt),getString(R.string.yes), getString(R.string.no), myListener, true, true);
    }
}
