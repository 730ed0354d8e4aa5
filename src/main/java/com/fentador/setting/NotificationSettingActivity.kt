/*
 * Loads the user's notification switches from the server, one per module, lists them, and posts
 * them back when the user is done. initViews starts fetchSettings. Its callback parses the reply
 * key by key into settingsList, keeps only modules the user may view, and passes that list to
 * bindRecycler. The done button runs collectAndSave, which reads the same settingsList and hands a
 * name-to-boolean JSON object to saveSettings. A successful save returns RESULT_OK and closes the
 * screen.
 */
package com.fentador.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentador.BaseActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.NotificationSettingsAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.NotificationSettingsModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

class NotificationSettingActivity : BaseActivity() {
    private lateinit var adapter: NotificationSettingsAdapter
    /**
     * Replaced by a new list on every successful fetch. While it is empty, pressing done sends
     * nothing.
     */
    private var settingsList = ArrayList<NotificationSettingsModel>()
    /**
     * Holds the position of the last child-view click; here it is only written to the log.
     */
    private var listPosition: Int = 0

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Shown at the start of each request and hidden in every callback and in every offline branch.
     */
    fun showProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.progress).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_excel_setting)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.notification_settings))
        hideRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        initViews()
    }

    /**
     * Builds a new adapter over the given list each time data arrives, then makes the done button
     * visible.
     */
    private fun bindRecycler(data: ArrayList<NotificationSettingsModel>) {
        adapter = NotificationSettingsAdapter(
            this@NotificationSettingActivity,
            data
        )

        findViewById<Button>(R.id.btn_done).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_lock_data).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_lock_data).isNestedScrollingEnabled = false
        // Only child-view clicks do anything, and of those only the switch id is handled.
        findViewById<RecyclerView>(R.id.rv_lock_data).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                super.onItemChildClick(quickAdapter, view, i)

                listPosition = i
                Logger.logErrorTrace("listPos" + listPosition)

                // Hides the keyboard before any child click is handled, whichever view was
                // clicked.
                StringUtils.hideKeyboard(this@NotificationSettingActivity)
                when (view.id) {
                    R.id.switch_on_off -> {
                        // A position at or past the adapter's current data size returns early
                        // instead of indexing out of range.
                        if (i >= adapter.data.size) return
                        val notificationSettingModel = adapter.data[i] as NotificationSettingsModel
                        notificationSettingModel.isChecked = (adapter.data[i] as NotificationSettingsModel).isChecked
                        // Redraws only the row at position i.
                        adapter.notifyItemChanged(i)
                    }
                }
            }

            // Plain row taps are ignored; the switch inside the row is the only control.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            }
        })
    }

    /**
     * The network check comes before the request, so being offline never reaches the server. It
     * hides done and shows the no-connectivity state.
     */
    private fun fetchSettings() {
        showProgress(true)

        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false)
            findViewById<Button>(R.id.btn_done).visibility = View.GONE
            showNoConnectivity()
            return
        }

        // Sends the device udid and the stored auth token, tagged with the request name.
        ApiClient.enqueue(
            "get-user-Notification-setting",
            JobCardApplication.getApiService()
                .getNotificationSettingsList(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token")
                ),
            object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    result: BaseResponse?
                ) {
                    showProgress(false)

                    // On a request error the retry button and the server's message are shown, and
                    // done is hidden so an empty list cannot be saved.
                    if (error != null) {
                        retryButton.visibility = View.VISIBLE
                        errorTitleText!!.text = error.message
                        errorMessageText.text = ""
                        errorLayout.visibility = View.VISIBLE
                        findViewById<Button>(R.id.btn_done).visibility = View.GONE
                        return
                    }

                    // A reply with no data is treated as empty, not as an error, and shows the
                    // try-again empty state.
                    if (result == null || result.data == null) {
                        findViewById<Button>(R.id.btn_done).visibility = View.GONE
                        showErrorState(
                            getString(R.string.no_data_found),
                            "",
                            R.drawable.ic_excel_empty_state,
                            getString(R.string.try_again)
                        )
                    } else {
                        Logger.logError("response", " = " + result)
                        try {
                            // Clearing first means a retry rebuilds the list rather than appending
                            // to the previous one.
                            settingsList = ArrayList()
                            // Each top-level key is taken as a module name. For example,
                            // {"jobs":{...},"reports":5} yields only "jobs", because optJSONObject
                            // returns null for the non-object value under "reports".
                            val jsonObject = JSONObject(result.data.toString())
                            val iterator = jsonObject.keys()
                            while (iterator.hasNext()) {
                                val moduleName = iterator.next()
                                val moduleObject = jsonObject.optJSONObject(moduleName)
                                if (moduleObject != null) {
                                    // only modules the user is allowed to view are listed
                                    if (AppUtils.hasUserRight(moduleName, "can_view")) {
                                        val setting = Gson().fromJson(
                                            moduleObject.toString(),
                                            NotificationSettingsModel::class.java
                                        )
                                        // The name comes from the key, not the object body, and
                                        // collectAndSave later uses it as the key in the save
                                        // request.
                                        setting.moduleName = moduleName
                                        settingsList.add(setting)
                                    }
                                }
                            }

                            // If every module was filtered out by the view right, the same empty
                            // state as a missing reply is shown.
                            if (settingsList.isNotEmpty()) {
                                errorLayout.visibility = View.GONE
                                bindRecycler(settingsList)
                                findViewById<Button>(R.id.btn_done).visibility = View.VISIBLE
                            } else {
                                findViewById<Button>(R.id.btn_done).visibility = View.GONE
                                showErrorState(
                                    getString(R.string.no_data_found),
                                    "",
                                    R.drawable.ic_excel_empty_state,
                                    getString(R.string.try_again)
                                )
                            }


                        } catch (e: JSONException) {
                            // A parse failure is only printed. Progress is already hidden, but
                            // done and the error layout keep whatever state they had.
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    /**
     * Done starts INVISIBLE, so it keeps its space in the layout until a successful fetch shows
     * it. The layout manager is set before the first fetch.
     */
    private fun initViews() {
        findViewById<TextView>(R.id.txt_notification_info).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_done).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.rv_lock_data).layoutManager =
            LinearLayoutManager(this@NotificationSettingActivity)
        fetchSettings()

        findViewById<Button>(R.id.btn_done).setOnClickListener {
          collectAndSave()
        }

        // Retry repeats the whole fetch, including the network check and the list reset.
        retryButton.setOnClickListener {
            fetchSettings()
        }
    }

    /**
     * Builds one property per module. For example, jobs checked and reports unchecked give
     * {"jobs":true,"reports":false}. Nothing is sent while the list is empty.
     */
    private fun collectAndSave() {
        if (settingsList.isNotEmpty()) {
            val map = JsonObject()
            for (i in 0 until settingsList.size) {
                // toString on a nullable value yields the text "null" when moduleName is null.
                val key = settingsList[i].moduleName.toString()
                // The non-null assertion throws if any model arrived without a checked value.
                val value = settingsList[i].isChecked!!
                map.addProperty(key,value)

            }
            Logger.logErrorTrace("jsonObject = " + map)
            saveSettings(map)
        }
    }

    /**
     * When offline, a snackbar is shown and the screen stays open with the user's choices still in
     * place.
     */
    private fun saveSettings(params: JsonObject) {
        showProgress(true)

        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false)
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        ApiClient.enqueue(
            "update-user-Notification-setting",
            JobCardApplication.getApiService()
                .updateNotificationSetting(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    params
                ),
            object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    result: BaseResponse?
                ) {
                    showProgress(false)

                    // A failed save shows the server's message and keeps the screen open, so done
                    // can be pressed again.
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@NotificationSettingActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    // A reply without data counts as a failure even though no error object was
                    // given.
                    if (result == null || result.data == null) {
                        AppUtils.showSnackbar(
                            this@NotificationSettingActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    } else {
                        Logger.logError("response", " = " + result)
                        try {


                            AppUtils.showSnackbar(
                                this@NotificationSettingActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.successfully_saved),
                                "",
                                2,
                                null,
                                false
                            )

                            // Tells the calling activity the settings were saved. finish follows
                            // right after the success snackbar is requested.
                            setResult(RESULT_OK)
                            finish()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        )
    }


}
