/*
 * Lets the user check organization types loaded from the local database and returns the checked
 * ones to the caller. The order of steps in onCreate matters. initViews reads the preselected
 * types from the "extra_data" extra and shows the empty state. setupRecyclerView loads the types,
 * builds the adapter on that same list and hides the empty state when types exist. markPreselected
 * needs the results of both. The Done button rebuilds selectedOrganizationTypes through
 * getSelectedOrganizationIds and sends it back under "extra_data" with RESULT_OK.
 */
package com.fentador.organization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.model.OrganizationTypeMasterModel
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.activity_common_list.*

class SelectOrganizationTypeActivity : BaseToolbarActivity() {
    private var organizationTypeList: ArrayList<OrganizationTypeMasterModel>? = null
    // Rebuilt on each getSelectedOrganizationIds call; holds what Done returns.
    private var selectedOrganizationTypes: ArrayList<OrganizationTypeMasterModel>? = null
    private var adapter: SelectOrganizationTypeAdapter? = null
    // Set in initViews to an empty list or to the caller's list, so it is non-null by the time
    // onCreate uses it.
    private var preselectedTypes: ArrayList<OrganizationTypeMasterModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        bindViews()
        setBackArrowIcon()
        setTitleText(getString(R.string.select_org_type))
        collapseRightMenu()
        initViews()
        setupRecyclerView()
        // Must come after setupRecyclerView, which creates both the adapter and the list this
        // reads.
        markPreselected(preselectedTypes!!)
    }

    // Checks each loaded type whose id equals a preselected id. It changes the adapter row at
    // the same index, so the adapter must have been built from organizationTypeList. Any match
    // makes Done visible.
    private fun markPreselected(list: ArrayList<OrganizationTypeMasterModel>) {
        // An empty type list leaves every row unchecked and Done hidden.
        if (organizationTypeList!!.size > 0) {
            for (i in organizationTypeList!!.indices) {
                val organizationModelNew = organizationTypeList!![i]
                for (j in list.indices) {
                    // Ids are compared whole, so a preselected id "1" does not mark type "12".
                    if (organizationModelNew.pkOrganizationtypeId!! == list[j].pkOrganizationtypeId!!) {
                        val organizationModel =
                            adapter!!.getData().get(i) as OrganizationTypeMasterModel
                        organizationModel.isCheck = true
                        setDoneVisibility(View.VISIBLE)
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun setupRecyclerView() {
        run {
            organizationTypeList = ArrayList()
            organizationTypeList =
                JobCardApplication.database.getOrganizationTypes("")
            val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
            rv_karigar.setLayoutManager(linearLayoutManager)
            // The adapter holds this same list, so index i in organizationTypeList and in the
            // adapter data is the same row, as markPreselected needs.
            adapter = SelectOrganizationTypeAdapter(this, organizationTypeList!!)
            rv_karigar.setAdapter(adapter)
            rv_karigar.addOnItemTouchListener(object :
                com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (position < adapter.getData().size) {
                        val organizationModel =
                            adapter.getData().get(position) as OrganizationTypeMasterModel
                        if (organizationModel.isCheck) {
                            organizationModel.isCheck = false
                        } else {
                            organizationModel.isCheck = true
                        }
                    }
                    // Done is shown after any click, even one that unchecks the last type. In that
                    // case the Done handler shows an error instead of finishing.
                    this@SelectOrganizationTypeActivity.adapter!!.notifyDataSetChanged()
                    setDoneVisibility(View.VISIBLE)
                }
            })
            // When types were loaded, this hides the error layout that showEmptyState made visible
            // during initViews.
            lnr_error.setVisibility(if (organizationTypeList!!.size > 0) View.GONE else View.VISIBLE)
        }
    }

    private fun initViews() {
        swipeLayout.setRefreshing(false)
        preselectedTypes = ArrayList()
        if (intent.getSerializableExtra("extra_data") != null) {
            preselectedTypes =
                intent.getSerializableExtra("extra_data") as ArrayList<OrganizationTypeMasterModel>
        }
        btn_add.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        btn_add.setText(getString(R.string.done))
        setDoneVisibility(View.GONE)
        btn_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent: Intent = Intent()
                // This call also fills selectedOrganizationTypes, so it must run before that list
                // is put into the result.
                if (StringUtils.isEmpty(getSelectedOrganizationIds())) {
                    AppUtils.showSnackbar(
                        this@SelectOrganizationTypeActivity,
                        lnr_main,
                        getString(R.string.select_org_error),
                        "",
                        1,
                        null,
                        false
                    )
                } else {
                    intent.putExtra("extra_data", selectedOrganizationTypes)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        showEmptyState()
    }

    private fun setDoneVisibility(view: Int) {
        btn_add.setVisibility(view)
    }

    override fun onBackClick() {
        super.onBackClick()
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        onBackPressed()
    }

    // Walks the adapter rows in order. Checked ids 3 and 8 build "3,8,", and the trailing comma is
    // cut to give "3,8". No checked rows give an empty string.
    fun getSelectedOrganizationIds(): String {
        var organizationIds: String = ""
        selectedOrganizationTypes = ArrayList()
        val sb = StringBuffer()
        for (i in adapter!!.getData().indices) {
            val organizationModel = adapter!!.getData().get(i) as OrganizationTypeMasterModel
            if (organizationModel.isCheck) {
                sb.append(organizationModel.pkOrganizationtypeId)
                sb.append(",")
                selectedOrganizationTypes!!.add(organizationModel)
            }
        }
        organizationIds = sb.toString()
        if (organizationIds.endsWith(",")) organizationIds =
            organizationIds.substring(0, organizationIds.length - 1)

        return organizationIds
    }

    // Hides the retry button, places the blank-state drawable above the message and always shows
    // the error layout. It runs from initViews before setupRecyclerView, which hides the layout
    // again when types exist.
    fun showEmptyState() {
        btn_try.setText(getString(R.string.try_again))
        btn_try.setVisibility(View.GONE)
        txt_error.setText(getString(R.string.no_org_type))
        txt_error.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_organization_city_blank_state,
            0,
            0
        )
        lnr_error.setVisibility(View.VISIBLE)

    }

}
