/*
 * Binds each organization row to nine editable fields and writes typed text back into the matching
 * OrganizationModel in the adapter's data. Each bind removes the watchers left by the view's
 * previous bind and then sets the texts. It then stamps every field's plain tag with the layout
 * position and attaches a fresh OrganizationTextWatcher holding that same position. A watcher
 * writes only while the tag still equals its index. State and city cannot take focus and report
 * clicks instead, and selectedPosition picks the one row that shows validation errors.
 */
package com.fentador.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.OrganizationModel
import com.fentador.utils.AppUtils
import com.fentador.view.CircleImageView

/**
 * [com.fentador.adapter.OrganizationAdapter] Adapter for editing organization details
 * @param context [android.content.Context] Instance of Activity
 * @param data For showing Organization Details
 */

class OrganizationAdapter(context: (Context), data: (List<OrganizationModel>)) : BaseQuickAdapter<OrganizationModel, BaseViewHolder>(R.layout.raw_add_more_org, data) {
    /**
     * -1 selects no row. The value is never reset in this adapter, so the chosen row repeats its
     * validation on every bind until setSelectedPosition changes it.
     */
    private var selectedPosition: Int = -1

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /**
     * Binds one row and attaches a watcher to each field. The tag and the watcher's index both
     * come from holder.getLayoutPosition(), so a later bind that changes the tag leaves older watchers on the same
     * view unable to write.
     */
    override fun convert(holder: BaseViewHolder, item: OrganizationModel) {
        // The watchers of an earlier bind of this view come off before the texts are set: else they
        // write this row's texts into their own row, and pile up.
        for (id in intArrayOf(R.id.edt_organization_name, R.id.edt_contact_number, R.id.edt_address, R.id.edt_state,
                R.id.edt_city, R.id.edt_organ_pan, R.id.edt_gst, R.id.edt_gst_tax, R.id.edt_hsn_code)) {
            val field = holder.getView<EditText>(id)
            (field.getTag(id) as? TextWatcher)?.let { field.removeTextChangedListener(it) }
        }
        holder.setText(R.id.edt_organization_name, item.name)
        holder.setText(R.id.edt_contact_number, item.contactNumber)
        holder.setText(R.id.edt_address, item.address)
        holder.setText(R.id.edt_state, item.stateNameOrg)
        holder.setText(R.id.edt_city, item.cityNameOrg)
        holder.setText(R.id.edt_organ_pan, item.pan)
        holder.setText(R.id.edt_gst, item.gstNumber)
        holder.setText(R.id.edt_gst_tax, item.gsttTx)
        holder.setText(R.id.edt_hsn_code, item.hsnCode)

        // The delete icon is shown or removed according to what AppUtils.hasUserRight returns for
        // "UserEditProfile" and "can_delete".
        holder.setGone(R.id.img_delete, AppUtils.hasUserRight("UserEditProfile", "can_delete"))


        val imgOrg = holder.getView(R.id.img_org) as CircleImageView
        AppUtils.loadImage(mContext, item.orgLogo, imgOrg, R.drawable.ic_add_logo)

        val orgName: EditText =  holder.getView(R.id.edt_organization_name) as EditText
        // The plain tag holds the position and is distinct from the keyed tag under the field's id
        // that holds the watcher, so both live on the same view.
        orgName.tag = holder.getLayoutPosition()
        orgName.addTextChangedListener(OrganizationTextWatcher(holder, orgName, holder.getLayoutPosition()))

        val phoneOrg : EditText = holder.getView(R.id.edt_contact_number) as EditText
        phoneOrg.tag = holder.getLayoutPosition()
        phoneOrg.addTextChangedListener(OrganizationTextWatcher(holder, phoneOrg, holder.getLayoutPosition()))

        val addressOrg : EditText = holder.getView(R.id.edt_address) as EditText
        addressOrg.tag = holder.getLayoutPosition()
        addressOrg.addTextChangedListener(OrganizationTextWatcher(holder, addressOrg, holder.getLayoutPosition()))

        val stateOrg : EditText = holder.getView(R.id.edt_state) as EditText
        stateOrg.tag = holder.getLayoutPosition()
        // State and city cannot take focus, so taps on them reach the click listeners added below.
        // Their watchers find no branch for these ids in afterTextChanged and write nothing to the
        // model.
        stateOrg.isFocusable = false
        stateOrg.isFocusableInTouchMode = false
        stateOrg.addTextChangedListener(OrganizationTextWatcher(holder, stateOrg, holder.getLayoutPosition()))

        val cityOrg : EditText = holder.getView(R.id.edt_city) as EditText
        cityOrg.tag = holder.getLayoutPosition()
        cityOrg.isFocusable = false
        cityOrg.isFocusableInTouchMode = false
        cityOrg.addTextChangedListener(OrganizationTextWatcher(holder, cityOrg, holder.getLayoutPosition()))

        val panOrg : EditText = holder.getView(R.id.edt_organ_pan) as EditText
        panOrg.tag = holder.getLayoutPosition()
        panOrg.addTextChangedListener(OrganizationTextWatcher(holder, panOrg, holder.getLayoutPosition()))

        val gstOrg : EditText = holder.getView(R.id.edt_gst) as EditText
        gstOrg.tag = holder.getLayoutPosition()
        gstOrg.addTextChangedListener(OrganizationTextWatcher(holder, gstOrg, holder.getLayoutPosition()))

        val gstPerc : EditText = holder.getView(R.id.edt_gst_tax) as EditText
        gstPerc.tag = holder.getLayoutPosition()
        gstPerc.addTextChangedListener(OrganizationTextWatcher(holder, gstPerc, holder.getLayoutPosition()))

        val hsnOrg : EditText = holder.getView(R.id.edt_hsn_code) as EditText
        hsnOrg.tag = holder.getLayoutPosition()
        hsnOrg.addTextChangedListener(OrganizationTextWatcher(holder, hsnOrg, holder.getLayoutPosition()))

        holder.addOnClickListener(R.id.edt_state)
        holder.addOnClickListener(R.id.edt_city)
        holder.addOnClickListener(R.id.img_delete)
        holder.addOnClickListener(R.id.img_org)

        // Show a validation error on the selected row's first missing required field
        val organizationName = holder.getView(R.id.edt_organization_name) as EditText
        val OrgNameInputLayout = holder.getView(R.id.input_organization_name) as TextInputLayout

        val phoneOrgName = holder.getView(R.id.edt_contact_number) as EditText
        val inputPhoneOrg = holder.getView(R.id.input_contact_number) as TextInputLayout

        // Rows other than the selected one always have their name error cleared and their phone
        // error disabled, so a row that loses the selection drops its errors on its next bind.
        if (selectedPosition == holder.getLayoutPosition()) {
            // The checks read the model, not the field text, and stop at the first missing value.
            // If both name and contact number are empty, only the name field gets focus and an
            // error.
            if (StringUtils.isEmpty(item.name)) {
                organizationName.setSelection(organizationName.text!!.toString().length)
                organizationName.requestFocus()
                OrgNameInputLayout.isErrorEnabled = true
                OrgNameInputLayout.error = mContext.resources.getString(R.string.enter_your_organization_name)
            } else if (StringUtils.isEmpty(item.contactNumber)) {
                phoneOrgName.requestFocus()
                phoneOrgName.setSelection(phoneOrgName.text!!.toString().length)
                inputPhoneOrg.isErrorEnabled = true
                inputPhoneOrg.error = mContext.resources.getString(R.string.error_valid_rate)
            } else {
               OrgNameInputLayout.error = null
               inputPhoneOrg.isErrorEnabled = false
            }
        } else {
            OrgNameInputLayout.error = null
            inputPhoneOrg.isErrorEnabled = false
        }
    }

    /**
     * One instance exists per field per bind. index is the layout position at that bind, and view
     * is the field being watched.
     */
    inner class OrganizationTextWatcher(holder: BaseViewHolder, private var view: EditText, private var index: Int) : TextWatcher {
        init { view.setTag(view.id, this) } // for convert to take it off at the view's next bind

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            val qty: String = view.text.toString()
            // A leading dot gets a zero in front in every field. Typing "." in GST tax, for
            // example, turns the text into "0." with the cursor at its end.
            if (qty.trim { it <= ' ' }.startsWith(".", ignoreCase = true)) {
                // setText runs afterTextChanged again on this watcher. That inner call sees "0.",
                // which no longer starts with a dot, so it stores "0." and the recursion ends
                // after one level.
                view.setText("0.")
                view.setSelection(view.text.toString().trim { it <= ' ' }.length)
            }
            // Stale watchers are skipped here. After this view is rebound to row 4 its tag is 4,
            // so a watcher made with index 1 writes nothing. The size check drops indices past the
            // end, e.g. 3 in a three-item list.
            val tag: Int = view.tag as Int
            if (tag == index && index <= data.size - 1) {
                when (view.id) {
                    // Each value is stored with leading and trailing spaces and control characters
                    // trimmed, so "  Main Road  " is saved as "Main Road". Blank input is stored
                    // as "" and shows no error here.
                    R.id.edt_organization_name -> data[index].name = view.text.toString().trim { it <= ' ' }
                    R.id.edt_contact_number -> data[index].contactNumber = view.text.toString().trim { it <= ' ' }
                    R.id.edt_address -> data[index].address = view.text.toString().trim { it <= ' ' }
                    R.id.edt_organ_pan -> data[index].organizationPan = view.text.toString().trim { it <= ' ' }
                    R.id.edt_gst -> data[index].gstNumber = view.text.toString().trim { it <= ' ' }
                    R.id.edt_gst_tax -> data[index].gsttTx = view.text.toString().trim { it <= ' ' }
                    R.id.edt_hsn_code -> data[index].hsnCode = view.text.toString().trim { it <= ' ' }
                }
            }
        }
    }
}
