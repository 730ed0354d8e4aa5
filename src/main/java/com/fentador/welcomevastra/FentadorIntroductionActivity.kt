/*
 * Shows an introduction screen that greets the user by the stored name and organization and lists
 * training videos read from the app database, split by their type into an introduction list and a
 * setup list. Each list has its own RecyclerView, and tapping an item opens
 * PlayTrainingVideoActivity with that video's getHindiUrl value, or shows a snackbar when no
 * network is available. The start and try buttons both open a dialog: one button goes to the
 * dashboard and finishes this activity, and the other only closes the dialog. onCreate must set
 * the layout before setupViews, because every step looks up views with findViewById.
 */
package com.fentador.welcomevastra

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.DashBoardActivity
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.IntroVideoAdapter
import com.fentador.adapter.SetupVideoAdapter
import com.fentador.model.VideoModel
import com.fentador.trainingvideo.PlayTrainingVideoActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class FentadorIntroductionActivity : AppCompatActivity() {
    /**
     * Replaced by the database result in loadVideos; the two lists below are filled from it.
     */
    private var videoList: ArrayList<VideoModel> = ArrayList()
    /**
     * These lists back the two adapters and are only ever appended to, so running loadVideos a
     * second time would show each video twice.
     */
    private val introVideos: ArrayList<VideoModel> = ArrayList()
    private val setupVideos: ArrayList<VideoModel> = ArrayList()

    private fun loadVideos() {
        videoList = JobCardApplication.database.getVideos(1) as ArrayList<VideoModel>
        if (!videoList.isEmpty()) {
            val videoListSize = videoList.size
            for (videoIndex in 0 until videoListSize) {
                // Videos with an empty type, or a type other than 2 or 3, go into neither list; a
                // type that is not an integer makes parseInt throw NumberFormatException.
                if (!StringUtils.isNullOrEmpty(videoList.get(videoIndex).type)) {
                    // Type 2 goes to the introduction list, type 3 to the setup list
                    when (Integer.parseInt(videoList.get(videoIndex).type)) {
                        2 -> introVideos.add(videoList.get(videoIndex))
                        3 -> setupVideos.add(videoList.get(videoIndex))
                    }
                }
            }
        } else {
            // Only reached when the database returns no videos, so the error panel is shown and
            // the try button is relabelled to lead to the dashboard.
            val lnrError = findViewById<LinearLayout>(R.id.lnr_error)
            lnrError.visibility = if (videoList.isEmpty()) View.VISIBLE else View.GONE

            val txtError = findViewById<TextView>(R.id.txt_error)
            txtError.text = getString(R.string.no_videos_found)

            val btnTry = findViewById<Button>(R.id.btn_try)
            btnTry.text = getString(R.string.go_to_dashboard)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_intro_video)
        // Each list is hidden when it has no items: with types 3 and 3, the intro list is hidden
        // and the setup list is visible.
        recyclerView.visibility = if (introVideos.isEmpty()) View.GONE else View.VISIBLE
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(IntroVideoAdapter(this, introVideos))
        recyclerView.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                when (view!!.id) {
                    // The position i indexes into introVideos, the same list given to
                    // IntroVideoAdapter, so that list must stay in step with the adapter.
                    R.id.btn_watch_video, R.id.lnr_intro_video -> if (StringUtils.isNetworkAvailable(this@FentadorIntroductionActivity)) {
                        val intent = Intent(this@FentadorIntroductionActivity, PlayTrainingVideoActivity::class.java)
                        intent.putExtra("extra_data", introVideos[i].getHindiUrl())
                        this@FentadorIntroductionActivity.startActivity(intent)
                        return
                    } else {
                        AppUtils.showSnackbar(this@FentadorIntroductionActivity, this@FentadorIntroductionActivity.findViewById<RelativeLayout>(R.id.lnr_main), this@FentadorIntroductionActivity.getString(R.string.error_internet), "", 1, null, false)
                        return
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {}
        })
        // Same wiring as the intro list, but the clickable row id here is lnr_watch_video and
        // positions index into setupVideos.
        val rvRecyclerView = findViewById<RecyclerView>(R.id.rv_setup_video)
        rvRecyclerView.visibility = if (setupVideos.isEmpty()) View.GONE else View.VISIBLE
        rvRecyclerView.setLayoutManager(LinearLayoutManager(this))
        rvRecyclerView.setAdapter(SetupVideoAdapter(this, setupVideos))
        rvRecyclerView.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                if (view!!.id == R.id.btn_watch_video || view.id == R.id.lnr_watch_video) {
                    if (StringUtils.isNetworkAvailable(this@FentadorIntroductionActivity)) {
                        val intent = Intent(this@FentadorIntroductionActivity, PlayTrainingVideoActivity::class.java)
                        intent.putExtra("extra_data", setupVideos[i].getHindiUrl())
                        this@FentadorIntroductionActivity.startActivity(intent)
                        return
                    }
                    AppUtils.showSnackbar(this@FentadorIntroductionActivity, this@FentadorIntroductionActivity.findViewById<RelativeLayout>(R.id.lnr_main), this@FentadorIntroductionActivity.getString(R.string.error_internet), "", 1, null, false)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {}
        })
    }

    private fun setupViews() {
        // The greeting is set only when a name is stored; otherwise the layout's own text stays,
        // and a stored name shows with a trailing comma.
        if (!StringUtils.isNullOrEmpty(PrefsStore.getStringOrEmpty("key_user_name"))) {
            val txtUserName = findViewById<TextView>(R.id.txt_username)
            txtUserName.text = "${PrefsStore.getStringOrEmpty("key_user_name")},"
        }
        if (!StringUtils.isNullOrEmpty(PrefsStore.getStringOrEmpty("organization_name"))) {
            val txtOrgName = findViewById<TextView>(R.id.txt_org_name)
            // The organization name fills the placeholder in the setup_steps string resource.
            txtOrgName.text = String.format(getString(R.string.setup_steps), PrefsStore.getStringOrEmpty("organization_name"))
        }
        findViewById<Button>(R.id.btn_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@FentadorIntroductionActivity.displayGetStartedDialog(this@FentadorIntroductionActivity)
            }
        })
        // The try button, shown only on the empty-list error panel, opens the same dialog as the
        // start button.
        findViewById<Button>(R.id.btn_try).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@FentadorIntroductionActivity.displayGetStartedDialog(this@FentadorIntroductionActivity)
            }
        })
        // Runs after the buttons are wired, so they respond even when no videos are found.
        loadVideos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fentador_introduction)
        setupViews()
    }

    private fun displayGetStartedDialog(activity: Context) {
        val getStartedDialog = Dialog(activity)
        getStartedDialog.requestWindowFeature(1)
        getStartedDialog.setContentView(R.layout.dialog_get_started)
        // With cancel and outside-touch both turned off, only the two buttons can close the
        // dialog.
        getStartedDialog.setCancelable(false)
        getStartedDialog.setCanceledOnTouchOutside(false)
        val Button_I_Understand = getStartedDialog.findViewById<Button>(2131296565)
        val Button_Continue = getStartedDialog.findViewById<Button>(2131296549)
        getStartedDialog.setOnCancelListener(CancelNoOpListener)
        Button_I_Understand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog is dismissed before openDashboard calls finish, so it is not still
                // attached to the window when the activity is destroyed.
                getStartedDialog.dismiss()
                this@FentadorIntroductionActivity.openDashboard()
            }
        })
        Button_Continue.setOnClickListener(DismissClickListener(getStartedDialog))
        getStartedDialog.show()
    }

    private fun openDashboard() {
        // The white-label preference picks the target screen, and it defaults to false, which
        // gives DashBoardActivity.
        val dashboardIntent = Intent(this, if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) DashBoardWhiteLabelActivity::class.java else DashBoardActivity::class.java)
        dashboardIntent.putExtra("extra_is_from_dashboard", true)
        startActivity(dashboardIntent)
        // Finishing removes this screen from the back stack, so pressing back on the dashboard
        // does not return here.
        finish()
    }
}
