package com.fentador.packfinishgood

import android.os.Handler
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

class CreateMultiplePackingGoodActivity{

    inner class PackDesignResponseCallback: ApiCallback() {

        override fun onResponse(e: ErrorResponse?, response: BaseResponse?) {
            // Starts at 1 so the progress hide still waits 40 ms when nothing matched or no sizes
            // exist.
            var animDelay = 1

            if (e != null) {
                AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<RelativeLayout>(R.id.lnr_main), e.message, "", 1, null,false)
                toggleProgress(false)
                // Returning here skips the layout listener below.
                return
            }

            if (response != null && response.data != null) {
                Logger.logErrorTrace(response.toString())
                try {
                    toggleProgress(false)
                    val responseObject = JSONObject(response.data.toString())
                    val designArray = responseObject.optJSONArray("design")
                    if (designArray != null && designArray.length() > 0) {
                        for (i in 0 until packDesignAdapter!!.data.size) {
                            for (j in 0 until designArray.length()) {
                                // Ids are compared ignoring case.
                                if (designArray.optJSONObject(j).optString("item_type_id").equals((packDesignAdapter!!.data[i] as DesignModel).designId, ignoreCase = true)) {
                                    Logger.logErrorTrace("inside -- ")
                                    (packDesignAdapter!!.data[i] as DesignModel).totalStock = designArray.optJSONObject(j).optDouble("total_stock")
                                    if (!AppUtils.isCollectionEmpty((packDesignAdapter!!.data[i] as DesignModel).sizeDataModelList)) //for animation duration
                                        animDelay += (packDesignAdapter!!.data[i] as DesignModel).sizeDataModelList.size
                                    Logger.logErrorTrace("count = $animDelay")
                                    packDesignAdapter!!.e(i)
                                    // Only the first design entry with a matching id updates this
                                    // adapter item.
                                    break
                                }
                            }
                        }
                    }
                    // Runs even when the design array is missing or empty, but not after a
                    // JSONException.
                    onStockLoaded()
                } catch (exception: JSONException) {
                    toggleProgress(false)
                    exception.printStackTrace()
                }

            } else {
                toggleProgress(false)
                AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null,false)
            }

            // Delay is 40 ms per unit: with two matched designs of 3 and 2 sizes, animDelay is 1 +
            // 3 + 2 = 6, giving 240 ms.
            val animationDuration = animDelay * 40

            // once the list has been laid out, wait for the item animations before hiding the progress
            findViewById<RecyclerView>(R.id.rv_design).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    Handler().postDelayed(Runnable {
                        // Here this is the layout listener, so it is removed only once the delay
                        // has passed.
                        findViewById<RecyclerView>(R.id.rv_design).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        toggleProgress(false)
                    }, animationDuration.toLong())
                }
            })
        }
    }

}
