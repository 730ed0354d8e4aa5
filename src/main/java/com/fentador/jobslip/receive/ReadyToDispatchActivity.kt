/*
 * Shows the designs of one receive/return as ready for dispatch, fills in each design's pieces and
 * stock figures, and saves the dispatch. onCreate binds the views and then calls loadIntentData.
 * That method reads the intent extras, builds each design's piece list from database stock, and
 * hands the designs to a DesignAdapter. Save runs saveDispatchData, which clears earlier dispatch
 * rows and calls dispatchPieces in one database transaction, then returns the master model to the
 * caller. Leaving by back or the left menu asks for confirmation once the adapter reports a
 * change.
 */
package com.fentador.jobslip.receive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.BaseToolbarActivity
import com.fentador.database.JobSlipReadyToDispatchDetailsTable
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.dispatchPieces
import com.fentador.model.ColorExpandableItem
import com.fentador.model.PieceMaster
import com.fentador.model.ReceivedReturnModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class ReadyToDispatchActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener {

    private var designList: ArrayList<DesignInfoModel> = ArrayList()
    private var receivedDesigns: ArrayList<DesignInfoModel> = ArrayList()
    private var jobId: String = ""
    private var receiveId: String = ""
    private var receivedReturnModel: ReceivedReturnModel = ReceivedReturnModel()
    /**
     * Set only by syncAdapterState and never reset, so once true every later back press asks for
     * confirmation.
     */
    private var hasChanges: Boolean = false
    /**
     * Null until setupAdapter runs; saveDispatchData dereferences it with !!, so it depends on
     * loadIntentData having set it first.
     */
    private var adapter: DesignAdapter? = null

    /**
     * Builds the adapter only on the first call; later calls with another list are ignored, so the
     * first list passed stays the adapter's data.
     */
    private fun setupAdapter(dataList: ArrayList<DesignInfoModel>) {
        if (adapter == null) {
            adapter = DesignAdapter(this, dataList)
            findViewById<RecyclerView>(R.id.rv_design).adapter = adapter
        }
    }

    /**
     * Copies the adapter's changed flag one way: it can turn hasChanges on but never off.
     */
    private fun syncAdapterState() {
        adapter?.let {
            if (it.changed) hasChanges = true
        }
    }

    private fun loadIntentData() {
        findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
        // Both ids are required extras; a missing one throws here and the screen does not open.
        jobId = intent.getStringExtra("extra_job_id")!!
        receiveId = intent.getStringExtra("extra_id")!!
        if (intent.getSerializableExtra("extra_master_data") != null) {
            receivedReturnModel = intent.getSerializableExtra("extra_master_data") as ReceivedReturnModel
        }
        if (intent.getSerializableExtra("extra_data") != null) {
            // The loop below indexes designList with every index of receivedDesigns, so designList
            // must be at least as long.
            designList = intent.getSerializableExtra("extra_data") as ArrayList<DesignInfoModel>
            receivedDesigns = intent.getSerializableExtra("extra_data") as ArrayList<DesignInfoModel>
        }
        val rvDesign = findViewById<RecyclerView>(R.id.rv_design)
        rvDesign.layoutManager = LinearLayoutManager(this)
        val sub = receivedDesigns.size
        for (i in 0 until sub) {
            // Each design's pieces are rebuilt from its dispatchList, with stock looked up by the
            // design's designId.
            designList[i].pieceList.clear()
            designList[i].pieceList = buildPieceList(
                receivedDesigns[i].dispatchList,
                receivedDesigns[i].designId!!,
                receivedDesigns[i].colorList
            )
            // With piece stock on and design type 0, one more piece is read from the database and
            // added to the design, tagged with its designInfoId.
            if (PrefsStore.getInt2("is_piece_stock", 0) == 1
                && PrefsStore.getInt2("key_received_design_type", 1) == 0
            ) {
                val dispatchPiece = JobCardApplication.database.getPieceByDesignId(receivedDesigns[i].designId!!)
                dispatchPiece.designInfoId = receivedDesigns[i].designInfoId!!
                designList[i].pieceList.add(dispatchPiece)
            }
            // Every piece gets the design's dispatchQuantity. Pieces with an id are enabled, and
            // the one whose id matches dressTypeId supplies currentStockQuantity.
            var j = 0
            while (j < designList[i].pieceList.size) {
                designList[i].pieceList[j].dispatchQuantity = receivedDesigns[i].dispatchQuantity
                if (!StringUtils.isEmpty(designList[i].pieceList[j].pieceId)) {
                    if (receivedDesigns[i].dressTypeId!!.equals(
                            designList[i].pieceList[j].pieceId, ignoreCase = true
                        )
                    ) {
                        designList[i].currentStockQuantity = designList[i].pieceList[j].stockQuantity
                    }
                    designList[i].pieceList[j].isEnable = true
                } else {
                    // A piece without an id stands for the finished goods stock of the design
                    designList[i].finishedStockQuantity = designList[i].pieceList[j].finishedGoodStock
                    // For example, a current stock of 12 and a finishedGoodStock of 5 give a
                    // totalStockQuantity of 17.
                    designList[i].totalStockQuantity =
                        receivedDesigns[i].currentStockQuantity + designList[i].pieceList[j].finishedGoodStock
                }
                j++
            }
        }
        setupAdapter(receivedDesigns)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Disabled before writing so a second tap cannot start another save. It is enabled
            // again on failure or just before finishing.
            findViewById<Button>(R.id.btn_save).isEnabled = false
            saveDispatchData()
        }
    }

    private fun saveDispatchData() {
        // Clear earlier dispatch rows of this receive/return for every piece that is dispatched again
        // (one transaction with the new rows below, so a failed write leaves the earlier rows standing)
        JobCardApplication.database.getDatabase().beginTransaction()
        // Designs with a null or empty pieceList are skipped, and so are pieces whose
        // dispatchQuantity is zero or less. Each remaining piece calls deleteRecord with the same
        // table, key and receive/return id; only its isLocal flag can differ.
        for (i in 0 until adapter!!.data.size) {
            if ((adapter!!.data[i] as DesignInfoModel).pieceList == null || (adapter!!.data[i] as DesignInfoModel).pieceList.size <= 0) continue
            for (j in 0 until (adapter!!.data[i] as DesignInfoModel).pieceList.size) {
                if ((adapter!!.data[i] as DesignInfoModel).pieceList[j].dispatchQuantity <= 0) continue
                JobCardApplication.database.deleteRecord(
                    JobSlipReadyToDispatchDetailsTable.tableName,
                    JobSlipReadyToDispatchDetailsTable.receiveReturnKey,
                    receivedReturnModel.jobSlipReceiveReturnId,
                    (adapter!!.data[i] as DesignInfoModel).pieceList[j].isLocal
                )
            }
        }

        // A false result leaves the screen open with save enabled again so the user can retry.
        // Its transaction ends unsuccessful: the cleared rows stand again, the new ones are undone.
        if (!dispatchPieces(
                this,
                adapter!!.data as ArrayList<DesignInfoModel>,
                jobId,
                receiveId,
                1,
                1
            )
        ) {
            JobCardApplication.database.getDatabase().endTransaction()
            findViewById<Button>(R.id.btn_save).isEnabled = true
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error),
                "",
                1,
                null,
                false
            )
        } else {
            // Marking the transaction successful before ending it commits the deletions and the
            // new dispatch rows together.
            JobCardApplication.database.getDatabase().setTransactionSuccessful()
            JobCardApplication.database.getDatabase().endTransaction()
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.success_save),
                "",
                2,
                null,
                false
            )
            // After 500 ms the activity returns RESULT_OK with receivedReturnModel under
            // extra_master_data and closes, so the caller gets no result before then.
            Handler().postDelayed({
                findViewById<Button>(R.id.btn_save).isEnabled = true
                val intent = Intent()
                intent.putExtra("extra_master_data", receivedReturnModel)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }, 500L)
        }
    }

    /**
     * The left menu goes through onBackPressed, so it takes the same unsaved-changes check as the
     * back key.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * The adapter state is synced first so that edits made in the list since the last check count.
     * The keyboard is hidden before any dialog shows.
     */
    public override fun onBackPressed() {
        syncAdapterState()
        StringUtils.hideKeyboard(this)
        if (hasChanges) {
            confirmLeave(false, getString(R.string.ready_for_dispatch_title))
        } else {
            super.onBackPressed()
        }
    }
    
    /**
     * The content view must be set before binding and view lookups, and loadIntentData runs last
     * because it finds buttons and the list by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ready_to_dispatch)
        ButterKnife.bind(this)
        bindViews()

        setTitleText(getString(R.string.ready_for_dispatch_title))
        setBackArrowIcon()
        hideRightMenu()
        collapseRightMenu()
        bindErrorViews()
        loadIntentData()
    }

    /**
     * Besides the base handling, the right menu only hides the keyboard.
     */
    override fun onRightMenuClick(v: View) {
        super.onRightMenuClick(v)
        StringUtils.hideKeyboard(this)
    }

    /**
     * Makes one PieceMaster per entry of list, copying its name, id, designInfoId and colors, with
     * stock read from the database for designId. For example, three entries with design type 0 and
     * piece stock 0 yield only the first piece: at the second entry result already holds one, so
     * the loop stops. That second entry's stock is still queried before the stop.
     */
    private fun buildPieceList(
        list: ArrayList<DesignInfoModel>,
        designId: String,
        colorList: ArrayList<ColorExpandableItem>
    ): ArrayList<PieceMaster> {
        val result = ArrayList<PieceMaster>()
        val sub = list.size
        for (i in 0 until sub) {
            val piece = PieceMaster()
            piece.pieceName = list[i].pieceName
            piece.pieceId = list[i].pieceId
            piece.designInfoId = list[i].designInfoId
            piece.colorList = list[i].colorList
            piece.stockQuantity = JobCardApplication.database.getStockQuantity(designId, piece)
            // Without piece stock on this design type only the first piece is kept
            if (PrefsStore.getInt2("key_received_design_type", 1) == 0
                && PrefsStore.getInt2("is_piece_stock", 0) == 0
                && result.size == 1
            ) break
            result.add(piece)
        }
        return result
    }

    /**
     * Does nothing, so a swipe refresh reloads no data.
     */
    override fun onRefresh() {
    }
}
