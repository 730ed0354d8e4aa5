package com.fentador.packfinishgood

import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddMultiplePackageRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.i_2
import org.json.JSONException
import org.json.JSONObject

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback,
    OnPositionChangeListener, OnItemMoveListener {
    private val position = -1
    private lateinit var designList: ArrayList<DesignModel>
    private lateinit var imageList: ArrayList<ImageModel>
    private var jsonArray: i_2? = null
    private var colorJsonArray: i_2? = null
    private lateinit var sizeList: ArrayList<SizeModel>
    private var packageId: String? = null
    private lateinit var newDesignList: ArrayList<DesignModel>
    private var hasChanges: Boolean = false

    private fun deletePackage() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<View>(R.id.lnr_main) as RelativeLayout,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        // When the user is expired, no delete request is sent.
        if (AppUtils.handleExpiredUser(this)) return

        // The progress dialog is shown only after the network and expired-user checks, so an early
        // return never leaves it open.
        toggleProgressDialog(true)
        ApiClient.enqueue("delete_package",
            JobCardApplication.getApiClient().deletePackage(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                packageId
            ),
            object : ApiCallback {
                override fun onResponse(res: ErrorResponse?, response: BaseResponse?) {
                    // The dialog is hidden before any branch runs, so an error, a success and an
                    // empty response all clear it.
                    toggleProgressDialog(false)
                    if (res != null) {
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            res.message,
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            AppUtils.showSnackbar(
                                this@CreateMultiplePackingGoodActivity,
                                findViewById<View>(R.id.lnr_main) as RelativeLayout,
                                " " + jsonObject.optString("message"),
                                "",
                                2,
                                null,
                                false
                            )
                            // The short delay keeps the success snackbar on screen before the
                            // activity closes. -1 is Activity.RESULT_OK, which tells the caller
                            // the package was deleted.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    this@CreateMultiplePackingGoodActivity.setResult(-1)
                                    this@CreateMultiplePackingGoodActivity.finish()
                                }
                            }, 500L)
                        } catch (e: JSONException) {
                            // If the response body is not valid JSON, no result is set and the
                            // activity stays open with no message.
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            this@CreateMultiplePackingGoodActivity.getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }

    private fun buildPackageRequest(): AddMultiplePackageRequest {
        val dateTime: String = AppUtils.getUTCTimeZoneDate(
            findViewById<EditText>(R.id.edt_date).text.toString(),
            true
        )
        val notes: String
        // A blank note is sent as an empty string rather than the field's raw text.
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.edt_note).text.toString())) {
            notes = findViewById<EditText>(R.id.edt_note).text.toString()
        } else {
            notes = ""
        }
        // colorJsonArray is passed as it stands and may be null if it was never filled.
        return AddMultiplePackageRequest(packageId, dateTime, notes, colorJsonArray)
    }

    private fun submitPackaging() {
        // The offline dialog appears only when there are unsaved changes. Offline with no changes
        // still enqueues the request and relies on the error callback.
        if (!StringUtils.isNetworkAvailable(this@CreateMultiplePackingGoodActivity) && hasChanges) {
            showNoInternetDialog()
            return
        }
        toggleProgressDialog(true)
        ApiClient.enqueue(
            "addUpdatePackaging",
            JobCardApplication.getApiClient().addUpdateMultiplePackagingDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                buildPackageRequest()
            ),
            object : ApiCallback {
                override fun onResponse(res: ErrorResponse?, response: BaseResponse?) {
                    toggleProgressDialog(false)
                    if (res != null) {
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            res.message,
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (response != null && response.data != null) {
                        Logger.logError("response", " = $response")
                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            // Sizes are refreshed from the successful response before the message
                            // is shown and the screen closes.
                            refreshSizes()
                            AppUtils.showSnackbar(
                                this@CreateMultiplePackingGoodActivity,
                                findViewById<View>(R.id.lnr_main) as RelativeLayout,
                                " " + jsonObject.optString("message"),
                                "",
                                2,
                                null,
                                false
                            )
                            // This waits longer than after a delete before finishing with
                            // RESULT_OK, so the success message can be read.
                            Handler().postDelayed({
                                this@CreateMultiplePackingGoodActivity.setResult(
                                    -1
                                )
                                this@CreateMultiplePackingGoodActivity.finish()
                            }, 1000L)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            this@CreateMultiplePackingGoodActivity.getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }

    // Marks the pieces whose ids appear in the comma-separated string as checked.
    private fun findCheckedPieces(piece: String?): ArrayList<PieceMaster> {
        val tempList = loadPieceList()
        // With a null or empty id string the loaded list comes back untouched, so no checked flags
        // are reset.
        if (!StringUtils.isEmpty(piece)) {
            val pieceArrList = ArrayList(piece!!.split(","))
            var i = 0
            val size = tempList.size
            while (i < size) {
                // Every piece is unchecked first, so only the ids in this string end up checked.
                // For "3, 7" against pieces 3, 5 and 7, pieces 3 and 7 are checked and 5 is not.
                tempList.get(i).setChecked(false)
                var j = 0
                val size2 = pieceArrList.size
                while (true) {
                    if (j >= size2) {
                        break
                    }
                    // Ids are trimmed, so "3, 7" and "3,7" match the same pieces. A repeated id
                    // only matches again and changes nothing.
                    val pieceID = pieceArrList.get(j).trim()
                    if (pieceID == tempList.get(i).getPieceId()) {
                        tempList.get(i).setChecked(true)
                        // The search stops at the first matching id, because one match is enough
                        // to check the piece.
                        break
                    }
                    j += 1
                }
                i += 1
            }
        }
        return tempList
    }

    /**
     * Any exception while clearing focus is ignored. With nothing focused, this does nothing.
     */
    private fun clearCurrentFocus() {
        try {
            val currentFocus = getCurrentFocus()
            if (currentFocus != null) {
                currentFocus.clearFocus()
            }
        } catch (e: Exception) {
        }
    }

}
