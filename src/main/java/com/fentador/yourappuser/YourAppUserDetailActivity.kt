/*
 * Shows one user's details as read-only fields. onCreate inflates the layout, sets up the toolbar
 * and error views, then setupRetryButton hides the error panel and calls loadData. loadData takes
 * the user model from the intent's serializable extra and fills the disabled fields, or shows a
 * blank error panel when the extra is absent. The retry button repeats that same read, and
 * onDestroy cancels any request tagged addUpdateAgent.
 */
package com.fentador.yourappuser

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.digi.Button
import com.digi.EditText
import com.digi.TextView
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.BaseToolbarActivity
import com.fentador.model.YourAppUserModel

class YourAppUserDetailActivity : BaseToolbarActivity() {

    /**
     * Empty placeholder that loadData replaces with the intent extra; bindUserData reads only this
     * copy.
     */
    private var appUser = YourAppUserModel()

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        // Runs the base toolbar handling first, then closes the screen through the normal back
        // path.
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViews, bindErrorViews and every findViewById below,
        // since they all look up views in it.
        setContentView(R.layout.activity_your_app_user_detail)

        bindViews()
        setTitleText(getString(R.string.your_app_user_detail))
        collapseRightMenu()
        setBackArrowIcon()

        bindErrorViews()

        setupRetryButton()
    }

    // saare fields ko enable/disable karo
    private fun setFieldsEnabled(enabled: Boolean) {
        findViewById<EditText>(R.id.edt_name).isEnabled = enabled
        findViewById<EditText>(R.id.edt_mobile_no).isEnabled = enabled
        findViewById<EditText>(R.id.edt_state).isEnabled = enabled
        findViewById<EditText>(R.id.edt_city).isEnabled = enabled
        findViewById<EditText>(R.id.edt_address).isEnabled = enabled
        findViewById<EditText>(R.id.edt_org_type).isEnabled = enabled
        findViewById<EditText>(R.id.edt_apparel_type).isEnabled = enabled
    }

    private fun setupRetryButton() {
        val errorLayout = findViewById<LinearLayout>(R.id.lnr_error)
        // Hidden first, so the panel appears after loadData has run and found no extra.
        errorLayout.visibility = View.GONE

        // ‚úÖ Activity open hote hi data load karo (API se nahi)
        loadData()

        // retry tap par bhi blank/error state update
        findViewById<Button>(R.id.btn_try).setOnClickListener {
            // Retry reads the same intent again and makes no network call, so it gives the same
            // result unless the activity's intent has been replaced.
            loadData()
        }
    }

    private fun bindUserData() {
        // organization_name must be non-null here, because the !! throws otherwise.
        setTitleText(appUser.organization_name!!)

        findViewById<EditText>(R.id.edt_name).setText(appUser.organization_name)
        findViewById<EditText>(R.id.edt_mobile_no).setText(appUser.contact_number)
        findViewById<EditText>(R.id.edt_org_type).setText(appUser.business_category_name)
        findViewById<EditText>(R.id.edt_apparel_type).setText(appUser.org_type_name)

        findViewById<EditText>(R.id.edt_city).setText(appUser.city_name)
        findViewById<EditText>(R.id.edt_state).setText(appUser.state_name)
        findViewById<EditText>(R.id.edt_address).setText(appUser.address)

        // ‚úÖ readonly field jaisa dikhana (edit nahi hona chahiye)
        setFieldsEnabled(false)
    }

    private fun showErrorState() {
        // Turns the error panel into a blank state: a retry label, a no-users message with a
        // drawable in the top slot only (0 leaves a slot empty), and an empty detail line.
        findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)
        findViewById<TextView>(R.id.txt_error).text = getString(R.string.no_users_found)
        findViewById<TextView>(R.id.txt_error)
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_your_app_user_blank_state,
                0,
                0
            )
        findViewById<LinearLayout>(R.id.lnr_error).visibility = View.VISIBLE

        val txtMsg = findViewById<TextView>(R.id.txt_error_msg)
        txtMsg.text = ""
    }

    private fun loadData() {
        // ‚úÖ yahi single source hai
        if (intent.getSerializableExtra("extra_data") != null) {
            // The extra must be a YourAppUserModel; the cast throws for any other Serializable.
            appUser = intent.getSerializableExtra("extra_data") as YourAppUserModel
            bindUserData()
        } else {
            showErrorState()
        }
    }

    override fun onDestroy() {
        // Cancels any ApiClient request tagged addUpdateAgent before the activity is torn down.
        ApiClient.cancel("addUpdateAgent")
        super.onDestroy()
    }
}
