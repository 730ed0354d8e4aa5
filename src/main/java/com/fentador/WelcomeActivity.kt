/*
 * Shows a welcome screen after sign-in, or a blocked or locked message when the caller sets
 * "extra_show" and passes a JSON "Response". When login is allowed, it wires buttons to call a
 * support number, request a call back from the server and open IntroActivity. The toolbar's right
 * menu offers logout. That path is a confirmation dialog, then a sign-out API call whose success
 * clears the session and restarts at LoginActivity. When a call attempt returns false, a
 * permission dialog uses this activity as listener; its selection requests CALL_PHONE, and the
 * result retries the call or shows a snackbar.
 */
package com.fentador

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.digi.StringUtils
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

class WelcomeActivity : BaseToolbarActivity(), OnSelectionListener {
    /**
     * Non-null only while a loader is showing; showProgress checks it before creating another
     * dialog.
     */
    private var progressDialog: Dialog? = null
    /**
     * Request code that ties requestCallPermission to onRequestPermissionsResult.
     */
    private val permissionRequestCode = 33

    /**
     * Shows the progress loader
     *
     * @param show boolean show
     */
    private fun showProgress(show: Boolean) {
        try {
            // A show request creates a dialog only when none is up and the activity is not
            // finishing. Any other call, including a show while a dialog is up, takes the else
            // branch, which dismisses and clears the dialog.
            if (show && progressDialog == null && !isFinishing) {
                progressDialog = StringUtils.showProgressDialog(this@WelcomeActivity, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests a call back
     */
    private fun requestCallBack() {
        // Without network, only a snackbar is shown and no request is sent.
        if (!StringUtils.isNetworkAvailable(this@WelcomeActivity)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.rel_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        showProgress(true)
        ApiClient.enqueue(
            "getCallBack",
            JobCardApplication.getApiClient().getCallBack(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token")
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    // The loader is hidden first on every response path.
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@WelcomeActivity,
                            findViewById<RelativeLayout>(R.id.rel_main),
                            error.getMessage(),
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (baseResponse != null && baseResponse.data != null) {
                        com.fentador.logging.Logger.logError("response", " = $baseResponse")
                        try {
                            // The server's "message" is shown; optString gives an empty string
                            // when the key is missing.
                            val jsonObject: JSONObject = JSONObject(baseResponse.data.toString())
                            AppUtils.showSnackbar(
                                this@WelcomeActivity,
                                findViewById<RelativeLayout>(R.id.rel_main),
                                jsonObject.optString("message"),
                                "",
                                2,
                                null,
                                false
                            )
                            // After success the call-back button is disabled, relabelled and
                            // recoloured, so further taps send nothing.
                            findViewById<com.digi.Button>(R.id.txt_call_back)!!.setEnabled(false)
                            findViewById<com.digi.Button>(R.id.txt_call_back)!!.text =
                                getString(R.string.call_back_sent)
                            findViewById<com.digi.Button>(R.id.txt_call_back)!!.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@WelcomeActivity,
                                    R.color.group_label_text_color
                                )
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@WelcomeActivity,
                            findViewById<RelativeLayout>(R.id.rel_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }

    /**
     * Logout call
     */
    private fun logout() {
        // There is no network check here; the loader is shown and the sign-out request is sent
        // directly.
        showProgress(true)
        ApiClient.enqueue(
            "logout",
            JobCardApplication.getApiClient().signout(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token")
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@WelcomeActivity,
                            findViewById<RelativeLayout>(R.id.rel_main),
                            error.getMessage(),
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (baseResponse != null && baseResponse.data != null) {
                        com.fentador.logging.Logger.logErrorTrace(baseResponse.toString())
                        try {
                            // On success the steps run in this order: reset the session helper,
                            // cancel all notifications, clear stored preferences, then open the
                            // login screen and finish.
                            AppUtils.resetUserSession()
                            val notificationManager: NotificationManager =
                                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.cancelAll()
                            PrefsStore.clearSession()
                            val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // setFlags replaces the flags set on the previous line, so the login
                            // activity starts with only NEW_TASK and CLEAR_TASK, which clears the
                            // existing task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@WelcomeActivity,
                            findViewById<RelativeLayout>(R.id.rel_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }

    /**
     * Logout menu click
     */
    override fun onRightMenuTextClick() {
        super.onRightMenuTextClick()
        showLogoutDialog()
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    /**
     * Reached from the permission dialog shown after a failed call attempt; whatever value is
     * selected, CALL_PHONE is requested.
     */
    override fun onItemSelected(value: Int) {
        requestCallPermission()
    }

    /**
     * Logout Dialog
     */
    fun showLogoutDialog() {
        // Only the positive button logs out; the negative button just closes the dialog.
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        logout()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        AppUtils.showAlertDialog(
            this@WelcomeActivity,
            getString(R.string.logout),
            getString(R.string.logout_alert),
            "Yes",
            "No",
            dialogClickListener,
            true,
            true
        )
    }

    /**
     * Requests the call permission
     */
    fun requestCallPermission() {
        // The answer arrives in onRequestPermissionsResult with permissionRequestCode.
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), permissionRequestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcom_screen)
        bindViews()
        setTitleText(getString(R.string.welcome))
        updateBackButton()
        setBackArrowIcon()
        setRightMenuTextVisible(true)
        setRightMenuText(getString(R.string.logout))

        // Login is allowed by default; only the lock checks below can turn it off.
        var isLoginEnabled: Boolean = true
        // Without "extra_show" the lock checks are skipped and the normal welcome view is shown.
        if (getIntent().getBooleanExtra("extra_show", false)) {
            // The normal content is hidden first; if no lock applies, the isLoginEnabled block
            // below shows it again.
            findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_mesg_block)!!.visibility = View.VISIBLE
            findViewById<com.digi.Button>(R.id.txt_tour)!!.visibility = View.GONE
            try {
                val jsonObject: JSONObject = JSONObject(intent.getStringExtra("Response"))
                com.fentador.logging.Logger.logErrorTrace(jsonObject.toString())
                // The checks run in order and the first match wins. optInt gives 0 for a missing
                // key, so a Response without is_verified shows the blocked-organization message.
                // Example: is_verified 1 with is_locked 1 shows the app-lock message, while
                // is_verified -1 allows login even if is_locked is 1.
                if (jsonObject.optInt("is_verified") == 0) {
                    isLoginEnabled = false
                    findViewById<ImageView>(R.id.img_lock)!!.visibility = View.VISIBLE
                    setTitleText(getString(R.string.block_org))
                    findViewById<com.digi.TextView>(R.id.txt_mesg_block)!!.text =
                        getString(R.string.block_org_mesg)
                } else if (jsonObject.optInt("is_verified") == -1) {
                    isLoginEnabled = true
                } else if (jsonObject.optInt("is_locked") == 1) {
                    isLoginEnabled = false
                    findViewById<ImageView>(R.id.img_lock)!!.visibility = View.VISIBLE
                    setTitleText(getString(R.string.app_lock_access))
                    findViewById<com.digi.TextView>(R.id.txt_mesg_block)!!.text =
                        getString(R.string.app_lock_access_mesg)
                } else if (jsonObject.optInt("is_staff_locked") == 1) {
                    isLoginEnabled = false
                    findViewById<ImageView>(R.id.img_lock)!!.visibility = View.VISIBLE
                    setTitleText(getString(R.string.staff_lock_access))
                    findViewById<com.digi.TextView>(R.id.txt_mesg_block)!!.text =
                        getString(R.string.staff_lock_access_mesg)
                }
            } catch (e: JSONException) {
                // If the Response cannot be parsed, isLoginEnabled stays true and the normal
                // content is shown.
                e.printStackTrace()
            }
        }

        if (isLoginEnabled) {
            findViewById<LinearLayout>(R.id.lnr_main)!!.visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_mesg_block)!!.visibility = View.GONE
            findViewById<com.digi.Button>(R.id.txt_tour)!!.visibility = View.VISIBLE
            findViewById<com.digi.Button>(R.id.txt_call)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When callNumberWithCode returns false, the permission dialog appears with
                    // this activity as its listener, which leads to onItemSelected.
                    if (!AppUtils.callNumberWithCode(
                            this@WelcomeActivity,
                            getString(R.string.mobile_no_isd)
                        )
                    ) {
                        AppUtils.showPermissionDialog(
                            this@WelcomeActivity,
                            this@WelcomeActivity.getString(R.string.call_permission_title),
                            this@WelcomeActivity.getString(R.string.call_permission_desc),
                            0, this@WelcomeActivity
                        )
                    }
                }
            })
            findViewById<com.digi.Button>(R.id.txt_call_back)!!.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    requestCallBack()
                }
            })
            findViewById<com.digi.Button>(R.id.txt_tour)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent: Intent = Intent(this@WelcomeActivity, IntroActivity::class.java)
                    startActivity(intent)
                }
            })
        }
    }

    override fun onBackPressed() {
        // Finishes directly without calling the base onBackPressed.
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only a single granted result retries the call; a denial or an empty result array
            // shows the permission snackbar.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.callNumberWithCode(this@WelcomeActivity, getString(R.string.mobile_no_isd))
            } else {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.rel_main),
                    getString(R.string.call_permission),
                    "",
                    1,
                    null,
                    false
                )
            }
        }
    }
}
