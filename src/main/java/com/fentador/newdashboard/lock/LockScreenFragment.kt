/*
 * Shows and edits an organisation's app-lock settings, held in two independent groups: a
 * lock-access flag and an auto-lock timer made of a switch plus lock and unlock times. When the
 * view is created, the settings are fetched from the server and written into the switches and time
 * fields. Toggling the pin switch asks for confirmation, then updateLockAccess posts the 0/1 flag.
 * Picking times and calling onSaveClick validates them, asks for confirmation, then
 * saveAutoLockTimer posts JSON from buildSettingsJson. Times are held twice: 24-hour "HH:mm:00"
 * strings in lockTime/unlockTime for the server, and 12-hour text in the fields for display and
 * for the equality checks.
 */
package com.fentador.newdashboard.lock

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.OrgLockRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.materialanimatedswitch.MaterialAnimatedSwitch
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.EnhancedSwitch
import com.google.gson.JsonObject
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

/**
 * The host activity must be a LockActivity, because the lockEnabled setter casts requireActivity()
 * to it with no check and throws otherwise. Every network call shows a progress dialog that its
 * callback dismisses.
 */
class LockScreenFragment : Fragment() {

    /** Loads the lock settings and wires up the lock controls. */
    fun initViews() {
        // The fetch is asynchronous, so the listeners below are attached before any server data
        // arrives; its callback later overwrites the auto-lock switch and both time fields through
        // displayLockTimes.
        loadLockSettings()

        // Only role id 5 swaps switchLock for pin_lock; for other roles both keep their layout
        // visibility, yet the pin listener below is still attached.
        if (PrefsStore.getIntOrZero("key_role_id") == 5) {
            view!!.findViewById<EnhancedSwitch>(R.id.switchLock).visibility = View.GONE
            view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).visibility = View.VISIBLE
        }
        // Cached value written by updateLockAccess after a successful change; getIntOrZero gives 0
        // when nothing has been saved yet.
        lockAccess = PrefsStore.getIntOrZero("key_lock_access")
        // post defers the call until the view's queued layout work has run; init() is called only
        // when the cached access value is 0.
        view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).post {
            if (lockAccess == 0) {
                view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).init()
            }
        }

        view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).setOnCheckedChangeListener(object :
            com.fentador.materialanimatedswitch.MaterialAnimatedSwitch.SwitchCheckListener {
            override fun onCheckedChanged(checked: Boolean) {
                // Guard so that repeated check changes while the confirmation is open raise only
                // one dialog; both dialog buttons reset the flag to 0.
                if (pendingLockFlag == 0) {
                    pendingLockFlag = 1
                    showLockAccessDialog()
                }
            }
        })


        // editingTarget is read inside the picker callback, so it must be set before
        // openTimePicker to route the chosen time to the lock field.
        view!!.findViewById<EditText>(R.id.edt_lock_date).setOnClickListener {
            editingTarget = 0
            openTimePicker()
        }

        // Same routing as above, with 1 selecting the unlock field.
        view!!.findViewById<EditText>(R.id.edt_unlock_date).setOnClickListener {
            editingTarget = 1
            openTimePicker()
        }

        // The listener mirrors and tints the switch, shows or hides the time rows, and sets
        // lockEnabled to true for both on and off, so the host's save button appears after any
        // manual toggle.
        view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer)
            .setOnCheckedChangeListener { _, isChecked ->
                view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer)
                    .setCheckedProgrammatically(isChecked)
                AppUtils.tintSwitchBlue(
                    view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer),
                    isChecked
                )

                setTimerLayoutVisible(isChecked)
                lockEnabled = true
            }

        // switchLock shows checked only when the cached access value is exactly 1.
        view!!.findViewById<EnhancedSwitch>(R.id.switchLock).setCheckedProgrammatically(lockAccess == 1)
       AppUtils.tintSwitchBlue(view!!.findViewById<EnhancedSwitch>(R.id.switchLock),lockAccess==1)

    }

    /**
     * Last is_set_autolock value received from the server; it drives displayLockTimes but is not
     * what gets saved.
     */
    private var autoLockEnabled = false

    /**
     * A single slot, so each showProgressDialog(true) replaces the reference that the matching
     * false call dismisses.
     */
    private var progressDialog: Dialog? = null

    /**
     * 0 or 1 sent to the server; updateLockAccess derives it from the pin switch before the
     * request is made.
     */
    private var lockAccess = 0
    /**
     * 1 while a lock-access confirmation is pending, otherwise 0.
     */
    var pendingLockFlag = 0
    var editingTarget: Int = 0 // 0 = lock, 1 = unlock

    /**
     * The setter pushes the value to LockActivity's save button before storing it, so the button's
     * visibility always follows this flag.
     */
    var lockEnabled = false
        set(value) {
            (requireActivity() as LockActivity).setSaveButtonVisible(value)
            field = value
        }

    /**
     * 24-hour strings sent by buildSettingsJson, filled from the picker or from the server; they
     * stay empty until one of those sets them.
     */
    private var lockTime = ""
    private var unlockTime = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_lock_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews calls view!! throughout, so it can only run once the view exists, which is why
        // it is called here.
        initViews()
    }

    private fun loadLockSettings() {
        // Offline, the method shows a snackbar and sends nothing, so the switches and fields keep
        // their layout defaults.
        if (!StringUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showSnackbar(
               requireActivity(),
                view?.findViewById<ScrollView>(R.id.rel_main),
                getString(R.string.error_internet), "", 1, null, false
            )
            return
        }

        showProgressDialog(true)
        ApiClient.enqueue(
            "getLockOrgApi",
            JobCardApplication.getApiService().getLockOrgApi(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token")
            ),
            object : ApiCallback {
                // Order matters: the progress dialog is dismissed first, then the transport error,
                // then missing data, and only then is the payload parsed.
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    showProgressDialog(false)

                    if (error != null) {
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    if (baseResponse == null || baseResponse.data == null) {
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    Logger.logErrorTrace("" + baseResponse)

                    try {
                        // data is turned into text and reparsed with org.json; optInt yields 0 for
                        // a missing key, so an absent is_set_autolock means off, and optString
                        // yields "", which formatStoredTime shows as a blank field.
                        val response = JSONObject(baseResponse.data.toString())

                        autoLockEnabled = response.optInt("is_set_autolock") == 1

                        val lockAppTime = response.optString("lock_app_time")
                        val unlockAppTime = response.optString("unlock_app_time")


                        displayLockTimes(lockAppTime, unlockAppTime)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * is_set_autolock comes from the switch as it stands at save time, not from autoLockEnabled,
     * while the times come from the 24-hour fields, not from the displayed text.
     */
    private fun buildSettingsJson(): JsonObject {
        val params = JsonObject()

        params.addProperty("is_set_autolock", if (view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer).isChecked) 1 else 0)
        params.addProperty("lock_app_time", lockTime)
        params.addProperty("unlock_app_time", unlockTime)

        Logger.logErrorTrace("jsonObject$params")
        return params
    }

    /**
     * Sends the lock-access flag; on a failed or empty response it calls init() on the pin switch
     * and leaves both switchLock and the cached preference unchanged.
     */
    private fun updateLockAccess() {
        if (!StringUtils.isNetworkAvailable(requireActivity())) {
            // Offline, the same init() call used on the other failure paths runs before returning,
            // and no request is sent.
            view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).init()
            AppUtils.showSnackbar(
                requireActivity(),
                view?.findViewById<ScrollView>(R.id.rel_main),
                getString(R.string.error_internet), "", 1, null, false
            )
            return
        }

        showProgressDialog(true)
        // Inverted mapping: a checked pin switch sends 0 and an unchecked one sends 1. The field
        // changes before the reply arrives, so after a failure it holds the unsent value while
        // prefs keep the old one.
        lockAccess = if (view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).isChecked) 0 else 1

        ApiClient.enqueue(
            "lockOrgApi", JobCardApplication.getApiService().lockOrgApi(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
              OrgLockRequest(lockAccess)
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    showProgressDialog(false)

                    if (error != null) {
                        view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).init()
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    if (baseResponse == null || baseResponse.data == null) {
                        view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).init()
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    Logger.logErrorTrace("" + baseResponse)

                    try {
                        val response = JSONObject(baseResponse.data.toString())
                        // Only a successful response updates switchLock and persists the value,
                        // and initViews reads that cached value the next time.
                        view!!.findViewById<EnhancedSwitch>(R.id.switchLock).setCheckedProgrammatically(lockAccess==1)
                       AppUtils.tintSwitchBlue(view!!.findViewById<EnhancedSwitch>(R.id.switchLock),lockAccess==1)
                        PrefsStore.setInt("key_lock_access", lockAccess)
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            response.optString("message"),
                            "",
                            2,
                            null,
                            false
                        )
                        // activity is null once the fragment is detached; the is-check covers that
                        // case as well as a different host.
                        val act = activity
                        if (act is LockActivity) {
                            act.finishAfterDelay(0)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * The dialog opens at the device's current time rather than the field's value; the final false
     * argument asks for 12-hour mode.
     */
    private fun openTimePicker() {
        val c = Calendar.getInstance()
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        TimePickerDialog(
            requireActivity(),
            R.style.DatePickerDialogTheme,
            TimePickerDialog.OnTimeSetListener { _, h, m ->
                if (editingTarget == 0) {

                    // lock == unlock check
                    if (!StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.edt_unlock_date).text.toString()) &&
                        !StringUtils.isEmpty(formatTime12h(h, m)) &&
                        view!!.findViewById<EditText>(R.id.edt_unlock_date).text.toString() == formatTime12h(h, m)
                    ) {
                        // The check compares 12-hour strings: picking 14:05 yields "02:05 PM", and
                        // if the unlock field already shows "02:05 PM" the pick is rejected with
                        // the field and lockTime left as they were.
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            "Lock and Un-lock app time cannot be same. Please change anyone of it.",
                            "",
                            1,
                            null,
                            false
                        )
                        return@OnTimeSetListener
                    }

                    // Display and storage differ: 14:05 puts "02:05 PM" in the field and
                    // "14:05:00" in lockTime.
                    view!!.findViewById<EditText>(R.id.edt_lock_date).setText(formatTime12h(h, m))
                    lockTime = formatTime24h(h, m)

                } else if (editingTarget == 1) {

                    // lock == unlock check
                    if (!StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.edt_lock_date).text.toString()) &&
                        !StringUtils.isEmpty(formatTime12h(h, m)) &&
                        view!!.findViewById<EditText>(R.id.edt_lock_date).text.toString() == formatTime12h(h, m)
                    ) {
                         // Mirror of the lock-side check, comparing against the lock field's text.
                         AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            "Lock and Un-lock app time cannot be same. Please change anyone of it.",
                            "",
                            1,
                            null,
                            false
                        )
                        return@OnTimeSetListener
                    }

                    // The unlock field gets the 12-hour text and unlockTime gets the 24-hour form,
                    // in the same way as the lock branch.
                    view!!.findViewById<EditText>(R.id.edt_unlock_date).setText(formatTime12h(h, m))
                    unlockTime = formatTime24h(h, m)
                }
            }, hour, minute, false
        ).show()
    }

     /**
      * Midnight and noon both map to 12: (0,7) gives "12:07 AM", (12,30) gives "12:30 PM", and
      * (23,5) gives "11:05 PM". Single digits are zero-padded by checking their string length.
      */
     fun formatTime12h(hour: Int, minute: Int): String {
        var h = hour
        val ampm: String
        if (h < 12) {
            ampm = "AM"
            if (h == 0) h = 12
        } else {
            ampm = "PM"
            if (h != 12) h -= 12
        }
        val hh = if (("" + h).length == 1) "0$h" else "$h"
        val mm = if (("" + minute).length == 1) "0$minute" else "$minute"
        return "$hh:$mm $ampm"
    }

     /**
      * Seconds are always "00": (9,5) gives "09:05:00". The hour is kept at 0–23 with no AM/PM.
      */
     fun formatTime24h(hour: Int, minute: Int): String {
        val hh = if (("" + hour).length == 1) "0$hour" else "$hour"
        val mm = if (("" + minute).length == 1) "0$minute" else "$minute"
        return "$hh:$mm:00"
    }

    /**
     * Posts the timer settings; on success the server's echoed values are shown, a success
     * snackbar appears and the host activity is finished.
     */
    private fun saveAutoLockTimer() {
        if (!StringUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showSnackbar(
                requireActivity(),
                view?.findViewById<ScrollView>(R.id.rel_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        showProgressDialog(true)

        // buildSettingsJson runs while the call is built, so the switch state and times at that
        // moment are what is sent.
        ApiClient.enqueue(
            "lockOrgApi",
            JobCardApplication.getApiService().setLockOrgApi(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                buildSettingsJson()
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    showProgressDialog(false)

                    if (error != null) {
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    if (baseResponse == null || baseResponse.data == null) {
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }

                    Logger.logErrorTrace("" + baseResponse)

                    try {
                        val response = JSONObject(baseResponse.data.toString())

                        // Update autoLock state
                        autoLockEnabled = response.optInt("is_set_autolock") == 1

                        // The server's copy replaces the local one through displayLockTimes, so
                        // the fields show what was stored rather than what was picked.
                        val lockTimeStr = response.optString("lock_app_time")
                        val unlockTimeStr = response.optString("unlock_app_time")


                        // Display times (server times)
                        displayLockTimes(lockTimeStr, unlockTimeStr)

                        // Show success message
                        AppUtils.showSnackbar(
                            requireActivity(),
                            view?.findViewById<ScrollView>(R.id.rel_main),
                            getString(R.string.successfully_saved),
                            "",
                            2,
                            null,
                            false
                        )
                        // Same finish step as in updateLockAccess, reached only after a parsed
                        // success.
                        val act = activity
                        if (act is LockActivity) {
                            act.finishAfterDelay(0)
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * The raw server strings go straight into lockTime/unlockTime, so a later save resends them
     * unchanged unless the user picks new times.
     */
    private fun displayLockTimes(lock: String, unlock: String) {

        view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer).setCheckedProgrammatically(autoLockEnabled)
        AppUtils.tintSwitchBlue(view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer),autoLockEnabled)

        lockTime = lock
        unlockTime = unlock

        view!!.findViewById<EditText>(R.id.edt_lock_date).setText(
            formatStoredTime(lock)
        )

        view!!.findViewById<EditText>(R.id.edt_unlock_date).setText(
            formatStoredTime(unlock)
        )

        setTimerLayoutVisible(autoLockEnabled)
        // The save button is shown only when the server reports auto-lock as on; a manual toggle
        // later forces it on through the switch listener.
        lockEnabled = autoLockEnabled
    }

    /**
     * Splits on ":" and uses the first two parts: "18:30:00" becomes "06:30 PM". A non-empty input
     * needs at least two numeric parts, and an empty string gives "".
     */
    private fun formatStoredTime(time: String): String {
        if (!StringUtils.isEmpty(time)) {

            val parts = time.split(":")
            return formatTime12h(parts[0].toInt(), parts[1].toInt())
        }
        return ""
    }


    /**
     * Yes dismisses the dialog and then saves; No only dismisses, leaving the switch and the
     * fields as they are.
     */
    private fun showAutoLockTimerDialog() {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    saveAutoLockTimer()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        }

        // The message fills lock_timer_access with set_title when the auto-lock switch is checked
        // and with unset_title when it is not.
        AppUtils.showAlertDialog(
            requireActivity(),
            java.lang.String.format(
                "Auto Lock Timer ",
                getString(if (view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer).isChecked) R.string.lock else R.string.unlock)
            ),
            java.lang.String.format(
                getString(R.string.lock_timer_access),
                getString(if (view!!.findViewById<EnhancedSwitch>(R.id.eswitch_auto_lock_timer).isChecked) R.string.set_title else R.string.unset_title)
            ),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            false,
            true

        )

    }

    /**
     * lnr_timer holds the time fields, so hiding it hides both pickers, but lockTime and
     * unlockTime keep their values.
     */
    private fun setTimerLayoutVisible(visible: Boolean) {
        val layout = view!!.findViewById<LinearLayout>(R.id.lnr_timer)
        layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Show and dismiss must alternate; a second show before a dismiss overwrites the reference
     * held in progressDialog.
     */
    private fun showProgressDialog(isShow: Boolean) {
        if (isShow) {
            progressDialog = StringUtils.showProgressDialog(requireActivity(), false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    /**
     * Public entry point for saving the timer. Checks run in order: equal non-empty times first,
     * then a blank lock time, then a blank unlock time. The checks read the displayed text, not
     * lockTime and unlockTime.
     */
    fun onSaveClick() {
        // Validate lock/unlock times
        if (!StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.edt_lock_date).text.toString()) &&
            !StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.edt_unlock_date).text.toString()) &&
            view!!.findViewById<EditText>(R.id.edt_lock_date).text.toString() == view!!.findViewById<EditText>(R.id.edt_unlock_date).text.toString()
        ) {
            AppUtils.showSnackbar(
                requireActivity(),
                view?.findViewById<ScrollView>(R.id.rel_main),
                "Lock and Un-lock app time cannot be same. Please change anyone of it.",
                "",
                1,
                null,
                false
            )
            return
        }

        if (StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.edt_lock_date).text.toString())) {
            AppUtils.showSnackbar(
                requireActivity(),
                view?.findViewById<ScrollView>(R.id.rel_main),
                "Lock time cannot be blank.",
                "",
                1,
                null,
                false
            )
            return
        }

        if (StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.edt_unlock_date).text.toString())) {
            AppUtils.showSnackbar(
                requireActivity(),
                view?.findViewById<ScrollView>(R.id.rel_main),
                "Unlock time cannot be blank.",
                "",
                1,
                null,
                false
            )
            return
        }

        // Show dialog to confirm save
        showAutoLockTimerDialog()
    }

    /**
     * The title and message say lock when the pin switch is unchecked and unlock when it is
     * checked, which matches updateLockAccess sending 1 for unchecked.
     */
    private fun showLockAccessDialog() {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // The guard is cleared before the request, so a later toggle can prompt again
                    // however the call ends.
                    pendingLockFlag = 0
                    dialog.dismiss()
                    updateLockAccess()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    pendingLockFlag = 0
                    // Declining calls the same init() used by updateLockAccess on its failure
                    // paths.
                    view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).init()
                    dialog.dismiss()
                }
            }
        }


        // Both strings are built with String.format on resource templates, using the same lock or
        // unlock word in the title and the message.
        AppUtils.showAlertDialog(
            requireActivity(),
            java.lang.String.format(
                getString(R.string.lock_access),
                if (!view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).isChecked)getString(R.string.lock) else getString(R.string.unlock)
            ),
            java.lang.String.format(
                getString(R.string.lock_access_mesg),
                if (!view!!.findViewById<MaterialAnimatedSwitch>(R.id.pin_lock).isChecked)getString(R.string.lock) else getString(R.string.unlock)
            ),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            false,
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
