/*
 * Shows a dialog-styled confirmation that reuses the financial-year confirmation layout, with its
 * text chosen by the boolean extra_show extra. When it is true, OK clears all notifications and
 * opens SmartPackingSlipActivity flagged as coming from the dashboard, and an OK result from that
 * screen is passed back as this activity's result through extra_name. When it is false, Cancel is
 * hidden and OK just closes with an empty result. Every exit through finishWithResult reports
 * RESULT_OK.
 */
package com.fentador.packingslip

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.digi.StringUtils
import com.fentador.R
import com.fentador.logging.Logger

class MqttNotificationActivity : Activity() {
    /**
     * Request code for the SmartPackingSlipActivity launch; onActivityResult acts only on this
     * code.
     */
    private val requestCode = 10
    private fun setupDialog() {
        val extra_show = intent.getBooleanExtra("extra_show", false)
        if (extra_show) bindDialogState(true) else bindDialogState(false)
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // A result other than RESULT_OK, such as the user backing out, leaves this dialog open.
        if (resultCode == RESULT_OK && reqCode == requestCode) {
            if (data != null) {
                finishWithResult(if (data.getStringExtra("extra_name") != null) data.getStringExtra("extra_name")!! else "")
            } else finishWithResult("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the dialog style applies to the window that
        // call creates; an outside tap does not close it.
        setTheme(R.style.AppTheme_Dialog)
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_financial_confirmation)
        // the layout's other pair of buttons belongs to the dashboard's financial-year dialog
        findViewById<View>(R.id.btnNotNow).visibility = View.GONE
        findViewById<View>(R.id.btnOk).visibility = View.GONE
        setupDialog()
    }

    private fun bindDialogState(show: Boolean) {
        try {
            val img = findViewById<View>(R.id.img_icon) as ImageView
            img.setImageResource(R.drawable.ic_packing_blank_state)
            if (show) {
                val txtMsg = findViewById<View>(R.id.txt_change_financial_yr) as TextView
                txtMsg.text = getString(R.string.smart_dc_generated_passed)
                val btnConfirm = findViewById<View>(R.id.btn_done) as Button
                btnConfirm.text = getString(R.string.ok)
            } else {
                val txtMsg = findViewById<View>(R.id.txt_change_financial_yr) as TextView
                txtMsg.text = getString(R.string.smart_dc_generated_failed)
                val btnCancel = findViewById<View>(R.id.btn_cancel) as Button
                btnCancel.visibility = View.GONE
                val btnConfirm = findViewById<View>(R.id.btn_done) as Button
                btnConfirm.text = getString(R.string.ok)
            }
            // OK on the success dialog opens the packing slip screen; on the failure dialog it
            // closes with an empty result.
            findViewById<View>(R.id.btn_done)!!.setOnClickListener {
                if (show) {
                    startPackingSlip(true)
                } else {
                    finishWithResult("")
                }
            }
            // Cancel is visible only in the success case and closes with an empty result.
            findViewById<View>(R.id.btn_cancel)!!.setOnClickListener { finishWithResult("") }
        } catch (e: Exception) {
            Logger.logErrorTrace(e.toString())
        }
    }

    private fun startPackingSlip(isFromDashboard: Boolean) {
        cancelNotifications()
        val intent = Intent(this, SmartPackingSlipActivity::class.java)
        intent.putExtra("extra_is_from_dashboard", isFromDashboard)
        startActivityForResult(intent, requestCode)
    }

    /**
     * extra_name is added only for a non-empty name, so an empty name gives an Intent with no
     * extras.
     */
    private fun finishWithResult(name: String) {
        val data = Intent()
        // Return the name as the result
        if (!StringUtils.isEmpty(name)) data.putExtra("extra_name", name)
        setResult(RESULT_OK, data)
        finish()
    }

    private fun cancelNotifications() {
        try {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
