/*
 * Lists team members from the local staff table in pages of ten, with pull-to-refresh, search,
 * load-more, a first-run intro panel and an empty-state panel. onActivityCreated reads the
 * CALL_API argument into apiCallEnabled and then runs initViews, which sets up rights, listeners
 * and the first loadStaff call. loadStaff reads a page with getStaff(search, offset), builds the
 * StaffAdapter on its first run or replaces or appends its data, and then sets which panels show.
 * staffList is shared with the adapter, and loadStaff does nothing until apiCallEnabled is true.
 * Row taps open AddStaffActivity for a result, and lock taps send a request through ApiClient
 * before updating the local table and the row.
 */
package com.fentador.newdashboard.fragment.teammember

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.DashBoardActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.PositionListener
import com.fentador.R
import com.fentador.adapter.StaffAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.LockStaffRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.BaseTable
import com.fentador.database.StaffMasterTable
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.logging.Logger
import com.fentador.masters.AddStaffActivity
import com.fentador.model.ImageModel
import com.fentador.model.OfficeModel
import com.fentador.model.StaffModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.team_member_fragment.*
import java.io.Serializable
import java.util.Timer

/**
 * Registers itself as listener for several callbacks: swipe refresh, adapter load-more, the
 * permission dialog's choice (onItemSelected) and the share dialog's choice (onPositionSelected).
 */
class TeamMemberFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
    BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener,
    PositionListener {
    /**
     * Stays null until the first loadStaff call that passes the apiCallEnabled gate. Several
     * methods dereference it with !!, so they depend on that first load having happened.
     */
    private var adapter: StaffAdapter? = null
    /**
     * Request code for AddStaffActivity. onActivityResult also accepts 991 on the same reload
     * path.
     */
    private val addStaffRequestCode = 21
    /**
     * Request code for the CALL_PHONE request, matched in onRequestPermissionsResult.
     */
    private val callPermissionRequestCode = 33
    /**
     * True only while loadStaff runs. onLoadMoreRequested and refreshStaff check it so they don't
     * start a second load.
     */
    private var loading = false
    /**
     * Row offset passed to getStaff. It resets to 0 on a refresh and grows by 10 on each accepted
     * load-more, so two load-more calls after a refresh give offset 20.
     */
    private var offset = 0
    /**
     * When true, a row tap records pendingPosition and highlights that row instead of opening the
     * editor.
     */
    private var selectionMode = false
    /**
     * Gate checked first in loadStaff. It is set from the CALL_API argument, or set to true by
     * onRefresh, onLoadMoreRequested and onSearchChanged.
     */
    private var apiCallEnabled = false
    /**
     * The same list object is handed to the StaffAdapter constructor on the first load. After an
     * append it is reassigned to adapter.data, so row lookups by position match what the adapter
     * shows.
     */
    private var staffList: MutableList<StaffModel> = ArrayList()
    /**
     * Office list forwarded to AddStaffActivity only when it is non-empty. It is filled from the
     * host intent in initViews and refreshed from DashBoardActivity by fetchOffices.
     */
    private var officeList: List<OfficeModel> = ArrayList()
    /**
     * Current search text. Only onSearchChanged sets it, and refreshStaff clears it to empty.
     */
    var searchString = ""
        private set
    /**
     * Created in init, then cancelled and replaced on every search change.
     */
    private var searchTimer: Timer
    /**
     * Dialog returned by StringUtils.showProgress. Each show replaces the reference, and a hide
     * dismisses whatever reference is held.
     */
    private var progressDialog: Dialog? = null
    private var pendingPosition = 0
    /**
     * Row whose call is waiting for the CALL_PHONE permission. The value -1 means none and is set
     * in init.
     */
    private var pendingCallPosition: Int
    /**
     * True when the stored role id equals 5. loadStaff then tells the adapter to show the lock
     * control on rows.
     */
    private var isManager = false
    /**
     * When true, the add button stays hidden in every branch that sets its visibility.
     */
    private var isWhitelabel = false
    private var canView = false
    private var canAdd = false

    /**
     * Acts only when the host DashBoardActivity's manualOrderNo is 4. It then marks the team count
     * visible when there is at least one row and hides txtCount. The casts mean the host must be a
     * DashBoardActivity.
     */
    private fun updateTeamCount() {
        if ((requireActivity() as DashBoardActivity).manualOrderNo == 4) {
            (requireActivity() as DashBoardActivity).setTeamCountVisible(staffList.size > 0)
            (requireActivity() as DashBoardActivity).txtCount.visibility = View.GONE
        }
    }

    /**
     * Replaces officeList with the host activity's list whenever the fragment is attached. This
     * overrides any list that initViews took from the intent.
     */
    private fun fetchOffices() {
        if (activity != null) {
            officeList = (activity as DashBoardActivity).officeList
        }
    }

    /**
     * Runs once from onActivityCreated. The rights are read first because loadStaff and
     * showEmptyState, both called further down, read canView and canAdd.
     */
    private fun initViews() {
        canAdd = AppUtils.hasUserRight("staffmembers", "can_add")
        canView = AppUtils.hasUserRight("staffmembers", "can_view")
        // Reads the host activity's intent, not this fragment's arguments, and expects a
        // serialized list of OfficeModel.
        if (requireActivity().intent.getSerializableExtra("extra_data") != null
        ) {
            officeList = requireActivity().intent
                .getSerializableExtra("extra_data") as List<OfficeModel>
        }
        isManager = PrefsStore.getIntOrZero("key_role_id") ==  5
        isWhitelabel = PrefsStore.getBoolean2("key_is_whitelabel_app",false)
        if (isWhitelabel){
            btnAdd.visibility = View.GONE
        }
        btnAdd.setText(R.string.add_staff_member)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        mRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // Adds 65 dp of bottom padding, converted to pixels, below the last row of the list.
        mRecyclerView!!.setPadding(
            0, 0, 0, StringUtils.dpToPx(
                activity,
                65f
            ).toInt()
        )
        // Attempts the first page only when the user has the view right. loadStaff still returns
        // early unless CALL_API was true in the arguments.
        if (canView) {
            loadStaff(searchString, true)
        }
        btnAdd!!.setOnClickListener {
            AppUtils.logEventWithParam(
                context,
                "create_team_member",
                "Team member",
                "add team memeber click"
            )
            addStaffClick(btnAdd!!)
        }
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // An expired user gets no row action. AppUtils.handleExpiredUser returns true in
                // that case.
                if (AppUtils.handleExpiredUser(requireActivity())) {
                    return
                }
                when (view.id) {
                    R.id.ll_number -> {
                        // callNumberWithCode returns false when it could not place the call. The
                        // row is then remembered, and the permission dialog reports the user's
                        // choice to onItemSelected, where choice 0 asks for CALL_PHONE.
                        val isCalled =
                            AppUtils.callNumberWithCode(requireActivity(), staffList[position].mobile)
                        if (!isCalled) {
                            pendingCallPosition = position
                            AppUtils.showPermissionDialog(
                                requireActivity(),
                                getString(R.string.call_permission_title),
                                getString(R.string.call_permission_desc),
                                0,
                                this@TeamMemberFragment
                            )
                        }
                    }
                    // Wraps the member's single profile photo name in a one-item list for
                    // ImageSliderActivity.
                    R.id.img_image -> {
                        val imageModel = ImageModel()
                        imageModel.imageName = staffList[position].profilePhoto
                        val imageList: MutableList<ImageModel> =
                            ArrayList()
                        imageList.add(imageModel)
                        val intent = Intent(
                            requireActivity(),
                            ImageSliderActivity::class.java
                        )
                        intent.putExtra("extra_data", imageList as Serializable)
                        intent.putExtra("extra_job_no", true)
                        startActivity(intent)
                    }
                    R.id.imv_lock -> showLockDialog(position)
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Skips taps whose position is past the adapter's data, which can happen on a
                // footer such as the load-more row.
                if (position < adapter.data.size) {
                    if (selectionMode) {
                        pendingPosition = position
                        this@TeamMemberFragment.adapter!!.setSelectedPosition(position)
                    } else {
                        val intent = Intent(
                            requireActivity(),
                            AddStaffActivity::class.java
                        )
                        // Opens the tapped member in AddStaffActivity. isStaffAdded is not set
                        // here, so the result reloads the list but offers no share dialog.
                        intent.putExtra(
                            "extra_data",
                            adapter.data[position] as Serializable
                        )
                        fetchOffices()
                        if (officeList.size > 0) {
                            intent.putExtra("extra_list_data", officeList as Serializable)
                        }
                        startActivityForResult(intent, addStaffRequestCode)
                    }
                }
            }
        })
        // Picks the starting panel. With the add right and no whitelabel flag, an empty staff
        // table shows the intro. Otherwise the empty-state text is set up with an add or try-again
        // label.
        if (AppUtils.hasUserRight("staffmembers", "can_add") && !isWhitelabel) {
            // getRecordCount counts the whole staff table, not the current search result, so a
            // search that finds nothing does not bring back the intro.
            if (JobCardApplication.database.getRecordCount(
                    StaffMasterTable.tableName
                ) == 0
            ) {
                setIntroVisible(true)
                lnrError.visibility = View.GONE
            } else {
                if (scrollViewTeamIntro.visibility == View.VISIBLE) {
                    setIntroVisible(false)
                }
                showEmptyState(
                    getString(R.string.no_staff_member),
                    "",
                    R.drawable.ic_blank_state_staff_members,
                    getString(R.string.add_staff_member)
                )
            }
        } else {
            btnAdd.visibility = View.GONE
            if (scrollViewTeamIntro.visibility == View.VISIBLE) {
                setIntroVisible(false)
            }
            showEmptyState(
                getString(R.string.no_staff_member),
                "",
                R.drawable.ic_blank_state_staff_members,
                getString(R.string.try_again)
            )
        }
        setupRecyclerScroll()
        // While the intro is showing, a tap on the scroll hint flings the intro toward its end.
        // Otherwise the tap just hides the hint.
        imgScrollDown!!.setOnClickListener {
            if (scrollViewTeamIntro!!.visibility == View.VISIBLE) {
                scrollViewTeamIntro!!.fling(scrollViewTeamIntro!!.bottom)
            } else {
                imgScrollDown!!.visibility = View.GONE
            }
        }
        scrollViewTeamIntro!!.viewTreeObserver
            .addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                if (scrollViewTeamIntro != null) {
                    try {
                        if (scrollViewTeamIntro!!.childCount > 0) {
                            val childView = scrollViewTeamIntro!!.getChildAt(0)
                            // hide the scroll hint once the intro is scrolled to its end
                            val diff = childView.bottom -
                                    (scrollViewTeamIntro!!.height + scrollViewTeamIntro!!.scrollY)
                            // For example, with child bottom 1200, scroll view height 800 and
                            // scrollY 400, diff is 0, so resetScrollHint runs. Any larger scrollY
                            // also gives a diff of 0 or less.
                            if (diff <= 0) {
                                resetScrollHint()
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            })
    }

    /**
     * Shrinks the extended add button when the list scrolls down (dy > 0) and extends it when the
     * list scrolls up. A dy of 0 leaves it unchanged.
     */
    private fun setupRecyclerScroll() {
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    btnAdd.shrink()
                } else if (dy < 0) {
                    btnAdd.extend()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
    }

    /**
     * Tells the adapter that no more pages exist and turns load-more off, so onLoadMoreRequested
     * stops firing.
     */
    private fun stopLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Hides the bouncing hint and clears its animation. It then restores the add button only for
     * users with the add right outside whitelabel mode.
     */
    private fun resetScrollHint() {
        imgScrollDown.visibility = View.GONE
        imgScrollDown.animation = null
        if (AppUtils.hasUserRight(
                "staffmembers",
                "can_add"
            ) && !isWhitelabel
        ) {
            btnAdd.visibility = View.VISIBLE
        } else {
            btnAdd.visibility = View.GONE
        }
    }

    /**
     * Shows or hides the intro scroll view, its image and the scroll hint together. The bounce
     * animation restarts on every call, whichever state is set. The add button stays hidden while
     * the intro is visible.
     */
    private fun setIntroVisible(visible: Boolean) {
        scrollViewTeamIntro.visibility =
            if (visible) View.VISIBLE else View.GONE
        imgViewIntro.visibility = if (visible) View.VISIBLE else View.GONE
        imgScrollDown.visibility =
            if (visible) View.VISIBLE else View.GONE
        imgViewIntro.setImageDrawable(resources.getDrawable(R.drawable.ic_team_member_intro))
        imgScrollDown.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.anim_bounce))
        if (visible) {
            btnAdd.visibility = View.GONE
        } else if (AppUtils.hasUserRight(
                "staffmembers",
                "can_add"
            ) && !isWhitelabel
        ) {
            btnAdd.visibility = View.VISIBLE
        } else {
            btnAdd.visibility = View.GONE
        }
    }

    /**
     * Exceptions are printed rather than thrown. For example, requireActivity throws once the
     * fragment is detached.
     */
    private fun setProgressVisible(visible: Boolean) {
        try {
            if (visible) {
                progressDialog = StringUtils.showProgress(requireActivity(), false)
            } else {
                StringUtils.dismissProgress(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a fresh load only when nothing has loaded yet: adapter null, gate off and no load
     * running. It clears the search first. Without the view right it only shows the error panel,
     * and the team count is updated either way.
     */
    fun refreshStaff() {
        if (canView) {
            if (!apiCallEnabled && adapter == null && !loading) {
                searchString = ""
                onRefresh()
            }
        } else {
            lnrError.visibility =
                View.VISIBLE
        }
        updateTeamCount()
    }

    fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), callPermissionRequestCode)
    }

    private var isStaffAdded = false

    /**
     * Shows the first-member dialog only when the add flow was started, the list has rows and a
     * mobile number came back from AddStaffActivity. The flag is cleared in every case, so a
     * second call won't show it again.
     */
    fun showFirstAddDialog() {
        Logger.logErrorTrace("showFirstTeamAddDialog")
        if (isStaffAdded) {
            if (staffList.size > 0) {
                if (!StringUtils.isEmpty(staffMobileNumber)) {
                    DialogImageUtils.showAddFirstTeamMemberDialog(
                        requireActivity(),
                        this
                    )
                }
            }
        }
        isStaffAdded = false
    }

    /**
     * Shows the inline progress and hides both the list and the error panel. loadStaff later reads
     * the inline progress to decide whether to open the dialog spinner.
     */
    fun showLoading() {
        lnrError.visibility = View.GONE
        mRecyclerView.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Sets isStaffAdded before opening AddStaffActivity so the result handler can offer sharing. A
     * search longer than two characters is passed as the title. For example, "Ram" is sent but
     * "Ra" is not.
     */
    fun addStaffClick(view: View?) {
        if (AppUtils.handleExpiredUser(requireActivity())) {
            return
        } else {
            isStaffAdded = true
            val intent = Intent(requireActivity(), AddStaffActivity::class.java)
            if (!StringUtils.isEmpty(searchString)) {
                if (searchString.length > 2) {
                    intent.putExtra("extra_title", searchString)
                }
            }
            fetchOffices()
            if (officeList.size > 0) {
                intent.putExtra("extra_list_data", officeList as Serializable)
            }
            startActivityForResult(intent, addStaffRequestCode)
        }
    }

    /**
     * For example, with 10 rows and offset 0, offset becomes 10 and 5 more rows arrive. With 15
     * rows, offset becomes 20 and no rows arrive, so loadStaff sees 20 > 15 and ends load-more.
     */
    override fun onLoadMoreRequested() {
        if (!loading && offset <= staffList.size) {
            offset += 10
            apiCallEnabled = true
            loadStaff(searchString, false)
        } else {
            stopLoadMore()
        }
    }

    /**
     * Turns the gate on so a pull-to-refresh always reloads page 0. Passing -1 clears any
     * highlighted row. The adapter exists by then because loadStaff just ran with the gate open.
     */
    override fun onRefresh() {
        apiCallEnabled = true
        loadStaff(searchString, true)
        adapter!!.setSelectedPosition(-1)
    }

    /**
     * Mobile number returned by AddStaffActivity. An empty value means no share dialog is offered.
     */
    private var staffMobileNumber = ""
    /**
     * The CALL_API argument must be read before initViews, because initViews triggers the first
     * loadStaff, which needs the gate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            apiCallEnabled = bundle.getBoolean("CALL_API", false)
        }
        initViews()
    }

    /**
     * Choice 3 requests READ_CONTACTS under READ_CONTACT and choice 0 requests CALL_PHONE. Any
     * other choice does nothing.
     */
    override fun onItemSelected(position: Int) {
        when (position) {
            3 -> requestPermissions(
                arrayOf(Manifest.permission.READ_CONTACTS),
                READ_CONTACT
            )
            0 -> requestCallPermission()
            else -> {
            }
        }
    }

    /**
     * Builds a share message from the new member's number and the stored organization name. Type 1
     * sends it by WhatsApp when installed, or otherwise by SMS to that number. Every type clears
     * the flag and the stored number so the offer isn't repeated.
     */
    override fun onPositionSelected(type: Int) {
        val msg = "" + staffMobileNumber + " number now!\n\n" +
                "Download from here:-\n" +
                "Android: https://download.example/android\n\n" +
                "iPhone: https://download.example/iphone\n\n" +
                "Thanks,\n" + PrefsStore.getStringOrEmpty("organization_name")
        Logger.logErrorTrace("type = $type")
        if (type == 1) {
            if (AppUtils.isWhatsAppOrBusinessInstalled(requireActivity())) {
                AppUtils.sendWhatsAppMessage(requireActivity(), "", "" + msg, false)
            } else {
                AppUtils.sendSms(requireActivity(), "" + msg, staffMobileNumber)
            }
        }
        isStaffAdded = false
        staffMobileNumber = ""
    }

    /**
     * Requires network because the change goes to the server. It ignores positions outside
     * staffList and does nothing before the adapter exists.
     */
    fun showLockDialog(position: Int) {
        if (!StringUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showSnackbar(
                requireActivity(),
                lnrMain,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        if (adapter != null) {
            if (position < staffList.size) {
                var title = ""
                // A staffLocked value of 1 is read as locked, so the title and message offer
                // unlock; any other value offers lock.
                val isLock = staffList[position].staffLocked == 1
                title = if (isLock) {
                    getString(R.string.unlock)
                } else {
                    getString(R.string.lock)
                }
                title = title + " " + staffList[position].staffName
                AppUtils.showAlertDialogWithCancel(
                    requireActivity(),
                    title,
                    String.format(
                        getString(R.string.lock_alert),
                        if (isLock)
                            TextUtils.concat(
                                getString(R.string.unlock) + " ",
                                getString(R.string.this_team_member)
                            )
                        else
                            TextUtils.concat(
                                getString(R.string.lock) + " ",
                                getString(R.string.this_team_member)
                            )
                    ),
                    getString(R.string.yes),
                    getString(R.string.no),
                    DialogInterface.OnClickListener
                    { dialog, which ->
                        when (which) {
                            // Passes the current locked state rather than the target state, and
                            // lockStaff inverts it.
                            DialogInterface.BUTTON_POSITIVE -> {
                                lockStaff(position, isLock)
                                dialog.dismiss()
                            }
                            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                        }
                    }, true, true, null
                )
            }
        }
    }

    /**
     * Runs during construction, before any view exists, so the timer and the no-pending-call
     * marker are ready for every later callback.
     */
    init {
        searchTimer = Timer()
        pendingCallPosition = -1
    }

    /**
     * Reads a page from the local database synchronously, feeds it to the adapter, then decides
     * load-more state, empty-state text, list and intro visibility. A delayed check at the end may
     * offer the share dialog.
     */
    fun loadStaff(strSearch: String, refresh: Boolean) {
        if (!apiCallEnabled) {
            return
        }
        if (refresh) {
            offset = 0
        }
        loading = true
        // The dialog spinner opens only on a refresh while the inline progress is hidden. After
        // showLoading the inline progress is visible, so the dialog is skipped.
        setProgressVisible(refresh && progress.visibility == View.GONE)
        progress.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = false
        lnrError.visibility = View.GONE
        val list =
            JobCardApplication.database.getStaff(strSearch, offset)
        // The first successful call builds the adapter on staffList and turns on load-more. Later
        // calls either replace the data (refresh) or append a page.
        if (adapter == null) {
            staffList.addAll(list)
            adapter = StaffAdapter(requireActivity(), staffList)
            adapter!!.setShowLock(isManager)
            mRecyclerView.adapter = adapter
            adapter!!.setOnLoadMoreListener(this, mRecyclerView)
            adapter!!.setEnableLoadMore(true)
        } else {
            if (refresh) {
                adapter!!.data.clear()
                staffList.clear()
                staffList.addAll(list)
                adapter!!.setNewData(list)
            } else {
                // Append path: after addData, staffList is pointed at adapter.data so positions
                // stay aligned with the adapter.
                adapter!!.addData(list)
                staffList = adapter!!.data
            }
        }
        // Once the offset is past the number of rows held, the last page came back short, so
        // load-more ends. For example, offset 20 with 15 rows ends it.
        if (offset > staffList.size) {
            stopLoadMore()
        } else {
            adapter!!.loadMoreComplete()
        }
        setProgressVisible(false)
        progress.visibility = View.GONE
        loading = false
        // trim leading and trailing whitespace from the search text
        var searchStrNoSpace = ""
        var strLen = strSearch.length - 1
        var firstIndex = 0
        var spaceCharFound = false
        // For example, "  ab " gives firstIndex 2 and strLen 3, which yields "ab". An empty or
        // all-blank string leaves firstIndex past strLen and yields "".
        while (firstIndex <= strLen) {
            val ch = strSearch[if (!spaceCharFound) firstIndex else strLen]
            if (!spaceCharFound) {
                if (ch.toInt() <= ' '.toInt()) {
                    firstIndex++
                } else {
                    spaceCharFound = true
                }
            } else {
                if (ch.toInt() <= ' '.toInt()) {
                    strLen--
                } else {
                    break
                }
            }
        }
        searchStrNoSpace = strSearch.subSequence(firstIndex, strLen + 1).toString()
        // Trimmed searches longer than two characters get the search-specific message. Shorter
        // ones get the general no-staff message.
        if (searchStrNoSpace.length > 2) {
            if (AppUtils.hasUserRight(
                    "staffmembers",
                    "can_add"
                ) && !isWhitelabel
            ) {
                showEmptyState(
                    getString(R.string.no_staff_member),
                    getString(R.string.search_by_staff_msg), R.drawable.ic_blank_state_staff_members,
                    getString(R.string.add_staff_member)
                )
            } else {
                showEmptyState(
                    getString(R.string.no_staff_member),
                    getString(R.string.search_by_staff_msg), R.drawable.ic_blank_state_staff_members,
                    getString(R.string.try_again)
                )
            }
        } else {
            if (AppUtils.hasUserRight(
                    "staffmembers",
                    "can_add"
                ) && !isWhitelabel
            ) {
                showEmptyState(
                    getString(R.string.no_staff_member),
                    getString(R.string.no_staff_message),
                    R.drawable.ic_blank_state_staff_members,
                    getString(R.string.add_staff_member)
                )
            } else {
                showEmptyState(
                    getString(R.string.no_staff_member),
                    getString(R.string.no_staff_message),
                    R.drawable.ic_blank_state_staff_members,
                    getString(R.string.try_again)
                )
            }
        }
        updateTeamCount()
        // The list shows only when rows exist, and the add button follows the add right and the
        // whitelabel flag.
        mRecyclerView.visibility =
            if (staffList.size > 0) View.VISIBLE else View.GONE
        btnAdd.visibility = if (canAdd && !isWhitelabel) View.VISIBLE else View.GONE
        // Checks the whole staff table again. When it is empty, the intro replaces the error
        // panel. Otherwise the error panel shows when there are no rows or no view right.
        if (JobCardApplication.database.getRecordCount(
                StaffMasterTable.tableName
            ) == 0
        ) {
            setIntroVisible(true)
            lnrError.visibility = View.GONE
        } else {
            if (scrollViewTeamIntro.visibility == View.VISIBLE) {
                setIntroVisible(false)
            }
            lnrError.visibility =
                if (canView && staffList.size > 0) View.GONE else View.VISIBLE
        }
        // After 500 ms, and only if the view still exists, the first-member dialog is offered.
        // This needs the adapter not loading, the key_team_member_clicked preference false (it
        // defaults to true), the add flow flagged and a mobile number captured. The flag is
        // cleared first so the dialog is offered once.
        Handler().postDelayed({
            if (view == null) return@postDelayed
            if (!adapter!!.isLoading && !PrefsStore.getBoolean2("key_team_member_clicked", true) && isStaffAdded) {
                if (staffList.size > 0) {
                    if (staffMobileNumber.length > 0) {
                        isStaffAdded = false
                        DialogImageUtils.showAddFirstTeamMemberDialog(
                            requireActivity(),
                            this
                        )
                    }
                }
            }
        }, 500)
    }

    /**
     * Only sets the texts and the drawable; callers control the panel's visibility. Without the
     * view right the arguments are ignored and the no-rights message is shown. btn_try is hidden
     * either way.
     */
    fun showEmptyState(
        title: String,
        message: String,
        errorImage: Int,
        buttonMessage: String
    ) {
        if (!canView) {
            txt_error!!.text = getString(R.string.you_dont_have_rights_to_access)
            txt_error_msg!!.text = getString(R.string.contact_your_admin)
            txt_error!!.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_user_rights_blank_state,
                0,
                0
            )
        } else {
            txt_error!!.text = title
            txt_error!!.setCompoundDrawablesWithIntrinsicBounds(0, errorImage, 0, 0)
            txt_error_msg!!.text = message
            if (StringUtils.isEmpty(buttonMessage)) {
                lnrAddNew.visibility = View.GONE
            } else {
                lnrAddNew.visibility = View.GONE
                txtAddNew.text = buttonMessage
            }
        }
        btn_try.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.team_member_fragment, container, false)
    }

    /**
     * Sends 0 when the member is currently locked and 1 otherwise. On success it writes the same
     * value to the local table and flips the row. For example, a row with staffLocked 1 sends 0,
     * is stored as 0 and ends with staffLocked 0.
     */
    private fun lockStaff(position: Int, lock: Boolean) {
        // Clearing the reference first means a later hide dismisses only the dialog opened here.
        progressDialog = null
        setProgressVisible(true)
        ApiClient.enqueue(
            "lock_staff", JobCardApplication.getApiClient().lockStaffMember(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                LockStaffRequest(
                    staffList[position].staffId,
                    if (lock) 0 else 1,
                    staffList[position].mobile
                )
            ), object : ApiCallback {
                override fun onResponse(
                    error: ErrorResponse?,
                    result: BaseResponse?
                ) {
                    // Each failure path hides the spinner and shows a snackbar. The row and the
                    // local table stay unchanged.
                    if (error != null) {
                        setProgressVisible(false)
                        AppUtils.showSnackbar(
                            requireActivity(),
                            lnrMain,
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }
                    if (result == null || result.data == null) {
                        setProgressVisible(false)
                        AppUtils.showSnackbar(
                            requireActivity(),
                            lnrMain,
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }
                    setProgressVisible(false)
                    // The count returned by updateColumn is only logged.
                    val iStaffNotify = JobCardApplication.database.updateColumn(
                        StaffMasterTable.tableName,
                        StaffMasterTable.primaryKey,
                        staffList[position].staffId,
                        StaffMasterTable.isLocked,
                        if (lock) 0 else 1
                    ).toInt()
                    Logger.logErrorTrace(result.toString() + " --->>" + iStaffNotify)
                    // Flips the in-memory flag to match the server change, then redraws only that
                    // row.
                    if (staffList[position].staffLocked == 1) {
                        staffList[position].staffLocked = 0
                    } else {
                        staffList[position].staffLocked = 1
                    }
                    adapter!!.notifyItemChanged(position)
                    AppUtils.showSnackbar(
                        requireActivity(),
                        lnrMain,
                        String.format(
                            getString(R.string.staff_lock_mesg),
                            staffList[position].staffName,
                            getString(
                                if (lock) R.string.unlock else R.string.lock
                            )
                        ),
                        "",
                        2,
                        null,
                        false
                    )
                }
            })
    }

    override fun onDismiss() {
    }

    /**
     * Acts only on RESULT_OK. For codes 21 and 991 it waits 1000 ms, keeps isStaffAdded only when
     * an extra_mobile value came back, then reloads page 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            btnAdd.extend()
            if (requestCode == addStaffRequestCode || requestCode == 991) {
                Handler().postDelayed({
                    Logger.logErrorTrace("isStaffAdded = $isStaffAdded")
                    if (isStaffAdded) {
                        if (data != null) {
                            if (!data.getStringExtra("extra_mobile").isNullOrEmpty()) {
                                staffMobileNumber = data.getStringExtra("extra_mobile")!!
                                Logger.logErrorTrace("staffMobileNumber = $staffMobileNumber")
                            } else {
                                isStaffAdded = false
                            }
                        } else {
                            isStaffAdded = false
                        }
                    } else {
                        isStaffAdded = false
                    }
                    // The fragment's view may be gone by the time the delayed block runs, and
                    // loadStaff touches views.
                    if (view == null) return@postDelayed
                    loadStaff(searchString, true)
                }, 1000)
            } else if (requestCode == 100) {
                // Reads the speech recognizer's result list for request code 100.
                data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            }
        }
    }

    /**
     * Handles only the call permission. A single grant calls the remembered row if it is still
     * inside staffList. Anything else shows the call-permission snackbar.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == callPermissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingCallPosition != -1 && pendingCallPosition < staffList.size) {
                    AppUtils.callNumberWithCode(
                        requireActivity(),
                        staffList[pendingCallPosition].mobile
                    )
                }
            } else {
                AppUtils.showSnackbar(
                    requireActivity(),
                    lnrMain,
                    getString(R.string.call_permission),
                    "",
                    1,
                    null,
                    false
                )
            }
        }
    }

    /**
     * Calls showLoading before loadStaff, so loadStaff skips the dialog spinner and relies on the
     * inline progress. A non-empty search shrinks the add button, and an empty one extends it.
     */
    fun onSearchChanged(searchStr: String) {
        searchTimer.cancel()
        showLoading()
        searchTimer = Timer()
        apiCallEnabled = true
        searchString = searchStr
        loadStaff(searchString, true)
        if (searchString.length > 0) {
            btnAdd.shrink()
        } else {
            btnAdd.extend()
        }
    }

    /** The names DashBoardActivity calls: loadStaff, refreshStaff, searchString, onSearchChanged, onRefresh. */
    fun loadMembers(search: String, refresh: Boolean) = loadStaff(search, refresh)

    /**
     * Delegates to refreshStaff with the same gate and adapter checks.
     */
    fun refreshMembers() = refreshStaff()

    /**
     * Returns the same value as the searchString getter.
     */
    fun getSearchText(): String = searchString

    /**
     * Both search and onSearchTextChanged forward to onSearchChanged, so each one cancels the
     * timer and reloads page 0.
     */
    fun search(query: String) = onSearchChanged(query)

    fun reload() = onRefresh()

    fun onSearchTextChanged(query: String) = onSearchChanged(query)

    /**
     * Holds the request code that onItemSelected passes when asking for READ_CONTACTS.
     */
    companion object {
        private const val READ_CONTACT = 86
    }
}
