package com.fentador.connection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.adapter.OrganizationAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.EditProfileRequest
import com.fentador.model.OrganizationModel
import com.fentador.model.UserModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import org.json.JSONArray

/**
 * The "Organization Info" tab of EditProfileActivity: the organisation's own details (its state and city
 * picked on SelectionActivity) and the further billing organisations (one OrganizationAdapter row each).
 * The activity asks validateInputs() first
 * (true = something is missing, the tab is shown), then saveProfile(), which saves both through
 * other-organization/insert-update-other-organization and then hands over to the Personal Info tab.
 */
class OrganizationBillingFragment : Fragment() {
    private var userModel: UserModel? = null
    private val organizations = ArrayList<OrganizationModel>()
    private var adapter: OrganizationAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.freg_organization_billing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_billing_org)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = OrganizationAdapter(requireContext(), organizations)
        recyclerView.adapter = adapter
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
                // Removing a billing organisation only drops it from the list; the server learns it on save.
                if (v != null && v.id == R.id.img_delete && position in organizations.indices) {
                    organizations.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
            }
        })
        // the state and city picked as sign-up's form picks them (SelectionActivity: type 1 a state, 0 a city)
        view.findViewById<View>(R.id.edt_state).setOnClickListener { openSelection(1, getString(R.string.select_state)) }
        view.findViewById<View>(R.id.edt_city).setOnClickListener { openSelection(0, getString(R.string.select_city)) }
        bindUser()
    }

    private fun openSelection(type: Int, title: String) {
        val intent = Intent(requireContext(), SelectionActivity::class.java)
        intent.putExtra("extra_type", type)
        intent.putExtra("extra_title", title)
        startActivityForResult(intent, 12)
    }

    /** The state or city picked goes into the profile, sent on save as state_id and city_id. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val user = userModel
        if (requestCode != 12 || resultCode != Activity.RESULT_OK || data == null || user == null) return
        if (data.getIntExtra("extra_type", 0) == 0) { // a city brings its state
            user.setCityId(data.getIntExtra("extra_id", 0))
            user.cityName = data.getStringExtra("extra_title")
            user.stateId = data.getIntExtra("extra_master_id", 0)
            user.stateName = data.getStringExtra("extra_name")
        } else {
            if (user.stateId != data.getIntExtra("extra_id", 0)) { // another state: the city picked before is not in it
                user.setCityId(0)
                user.cityName = ""
            }
            user.stateId = data.getIntExtra("extra_id", 0)
            user.stateName = data.getStringExtra("extra_title")
        }
        bindPlace(user)
    }

    private fun bindPlace(user: UserModel) {
        view?.findViewById<EditText>(R.id.edt_state)?.setText(user.stateName)
        view?.findViewById<EditText>(R.id.edt_city)?.setText(user.cityName)
    }

    /** Keeps the profile and shows it once the view exists; the billing rows come from organization_names. */
    fun populateUserData(user: UserModel?) {
        userModel = user
        organizations.clear()
        val names = user?.organizationNames
        if (!StringUtils.isEmpty(names)) {
            try {
                val array = JSONArray(names)
                for (i in 0 until array.length()) {
                    organizations.add(Gson().fromJson(array.optJSONObject(i).toString(), OrganizationModel::class.java))
                }
            } catch (e: Exception) {
                Logger.logErrorTrace("organization_names: " + e.message)
            }
        }
        bindUser()
    }

    private fun bindUser() {
        val root = view ?: return
        val user = userModel ?: return
        root.findViewById<EditText>(R.id.edt_org_name).setText(user.organizationName)
        root.findViewById<EditText>(R.id.edt_contact_number).setText(user.contactNumber)
        root.findViewById<EditText>(R.id.edt_address).setText(user.address)
        root.findViewById<EditText>(R.id.edt_gst).setText(user.gstNo)
        root.findViewById<EditText>(R.id.edt_pan).setText(user.panNo)
        root.findViewById<EditText>(R.id.edt_hsn_code).setText(user.hsnCode)
        bindPlace(user)
        adapter?.notifyDataSetChanged()
    }

    private fun text(id: Int): String = view?.findViewById<EditText>(id)?.text?.toString()?.trim() ?: ""

    /**
     * Returns true when something required is missing (and marks it): the organisation name, its
     * contact number, or a billing row's name or contact number.
     */
    fun validateInputs(): Boolean {
        val root = view ?: return false
        val nameLayout = root.findViewById<TextInputLayout>(R.id.input_org_name)
        val contactLayout = root.findViewById<TextInputLayout>(R.id.input_contact_number)
        nameLayout.error = null
        contactLayout.error = null
        if (StringUtils.isEmpty(text(R.id.edt_org_name))) {
            nameLayout.error = getString(R.string.enter_your_organization_name)
            root.findViewById<EditText>(R.id.edt_org_name).requestFocus()
            return true
        }
        if (StringUtils.isEmpty(text(R.id.edt_contact_number))) {
            contactLayout.error = getString(R.string.error_valid_rate)
            root.findViewById<EditText>(R.id.edt_contact_number).requestFocus()
            return true
        }
        for (i in organizations.indices) {
            if (StringUtils.isEmpty(organizations[i].name) || StringUtils.isEmpty(organizations[i].contactNumber)) {
                adapter?.setSelectedPosition(i)
                adapter?.notifyDataSetChanged()
                return true
            }
        }
        adapter?.setSelectedPosition(-1)
        return false
    }

    /** Adds an empty billing organisation row at the end and shows it. */
    fun addOrganization() {
        organizations.add(OrganizationModel())
        adapter?.notifyItemInserted(organizations.size - 1)
        view?.findViewById<RecyclerView>(R.id.rv_billing_org)?.smoothScrollToPosition(organizations.size - 1)
    }

    /** Saves the organisation and its billing organisations, then lets the Personal Info tab save. */
    fun saveProfile() {
        val user = userModel ?: return
        val root = view ?: return
        if (!StringUtils.isNetworkAvailable(requireContext())) {
            AppUtils.showSnackbar(requireActivity(), root, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        val billing: JsonArray = Gson().toJsonTree(organizations).asJsonArray
        val countryCode = if (!StringUtils.isEmpty(user.countryCode)) user.countryCode else AppUtils.getCountryCode()
        val request = EditProfileRequest(
            text(R.id.edt_address), user.cityId, text(R.id.edt_contact_number), countryCode ?: "",
            user.cstNo ?: "", user.expiryDate ?: "", text(R.id.edt_gst), text(R.id.edt_hsn_code),
            user.orgTypeIds ?: "", user.organizationLogo ?: "", text(R.id.edt_org_name), billing,
            text(R.id.edt_pan), user.stateId
        )
        ApiClient.enqueue("editOrganization",
            JobCardApplication.getApiClient().addUpdateOrganizationNew(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (activity == null) return
                    if (error != null) {
                        AppUtils.showSnackbar(requireActivity(), view, error.message, "", 1, null, false)
                        return
                    }
                    PrefsStore.setString("key_org_gst_number", text(R.id.edt_gst))
                    // the state saved, kept as saveUserSettings keeps organization_state_id ("" for none): an invoice may be made now
                    PrefsStore.setString("key_org_state", if (user.stateId == 0) "" else user.stateId.toString())
                    val profileTab = parentFragmentManager.fragments.firstOrNull { it is EditProfileFragment } as EditProfileFragment?
                    profileTab?.onSaveClicked()
                }
            })
    }
}
