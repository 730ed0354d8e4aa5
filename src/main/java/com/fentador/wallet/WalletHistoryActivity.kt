/*
 * Shows the user's wallet balance and a paged, month-and-year grouped transaction history, and
 * lets the user add money through the Razorpay or Paytm SDK. History comes from loadWalletHistory:
 * the first page's first entry only sets the balance text, and later pages are appended and then
 * regrouped. Adding money is a fixed chain: AddMoneyDialog calls onAmountSelected, which stores
 * amount; WalletDialog calls onPaymentOption, which stores paymentOption; requestPaymentOrder then
 * stores customerId and orderId and opens a gateway. Gateway callbacks turn the result into a
 * status JsonObject for updatePaymentStatus4, which reads those four fields, so they must be set
 * before any callback fires.
 */
package com.fentador.wallet

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddPaymentRequest
import com.fentador.api.request.UpdatePaymentStatus
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.groupWalletByMonthYear
import com.fentador.logging.Logger
import com.fentador.model.WalletModel
import com.fentador.payment.PaymentOrder
import com.fentador.payment.WalletDialog
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.utils.UtilsPref

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WalletHistoryActivity
  : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    AddMoneyDialog.AmountListener, WalletDialog.OnWalletSelectListener, PaymentResultListener,
    PaytmPaymentTransactionCallback {
  // The single progress dialog in use. showProgress always dismisses the current one before
  // creating a new one, so repeated show calls do not stack dialogs.
  private var progressDialog: Dialog? = null
  // The last successful history response. Its page info (nextPage and datetime) is the cursor that
  // onLoadMoreRequested sends to fetch the next page.
  private var baseResponse: BaseResponse? = null
  private var adapter: WalletAdapter? = null
  // The list the adapter was first built with, holding the grouped entries. It is reassigned when
  // appended pages are regrouped, so it cannot be assumed to be the same object as the adapter's
  // data.
  private var walletList: ArrayList<WalletModel> = arrayListOf()
  // True while a history request is in flight, so onLoadMoreRequested will not start a second one.
  // It is cleared on every response path, but an offline call never sets it.
  private var loading = false
  // The amount chosen in AddMoneyDialog. It is sent to the server as a string, but the gateways
  // get amount.toLong(), which drops any fraction (150.75 becomes 150).
  private var amount = 0.0
  // The gateway picked in WalletDialog: 1 opens Razorpay Checkout and any other value opens Paytm.
  // It is also sent again in the payment status update.
  private var paymentOption: Int = 0
  private val TAG = WalletHistoryActivity::class.java.simpleName

  override fun onLeftMenuClick() {
    super.onLeftMenuClick()
    onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_wallet_history)
    ButterKnife.bind(this)
    bindViews()
    setTitleText(getString(R.string.wallet_history))
    collapseRightMenu()
    setBackArrowIcon()
    bindErrorViews()
    setupViews()
  }

  /**
   *  Show adding payment options
   */

  private fun showPaymentOptionDialog() {
    // DialogFragment.show() will take care of adding the fragment
    // in a transaction.  We also want to remove any currently showing
    // dialog, so make our own transaction and take care of that here.
    val ft = supportFragmentManager.beginTransaction()
    // Both dialogs in this class use the tag "dialog", so this lookup finds whichever of the two
    // is currently showing.
    val prev = supportFragmentManager.findFragmentByTag("dialog")
    if (prev != null) {
      ft.remove(prev)
    }
    ft.addToBackStack(null)

    // Create and show the dialog.
    val newFragment = AddMoneyDialog().newInstance()
    // The chosen amount comes back through onAmountSelected, which then opens the gateway picker.
    newFragment.setListener(this)
    newFragment.show(supportFragmentManager, "dialog")
  }

  private fun showWalletDialog() {
    // DialogFragment.show() will take care of adding the fragment
    // in a transaction.  We also want to remove any currently showing
    // dialog, so make our own transaction and take care of that here.
    val ft = supportFragmentManager.beginTransaction()
    val prev = supportFragmentManager.findFragmentByTag("dialog")
    if (prev != null) {
      ft.remove(prev)
    }
    ft.addToBackStack(null)

    // Create and show the dialog.
    val newFragment = WalletDialog().newInstance()
    // The chosen gateway comes back through onPaymentOption, which starts the order request.
    newFragment.setListener(this)
    newFragment.show(supportFragmentManager, "dialog")
  }

  private fun setupViews() {
    val lnrBtnAdd = findViewById<LinearLayout>(R.id.lnr_btnAdd)
    lnrBtnAdd.visibility = View.GONE

    val swipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
    swipeLayout.setOnRefreshListener(this)

    val swipelayout: SwipeRefreshLayout = findViewById(R.id.swipeLayout)
    swipelayout.setColorSchemeResources(
      R.color.colorPrimary,
      R.color.red,
      R.color.black,
      R.color.red
    )

    val recyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_karigar)
    val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
    recyclerView.layoutManager = linearLayoutManager

    val historyRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_karigar)
    historyRecyclerView.isNestedScrollingEnabled=false

    // The first load is a refresh with no cursor, so it fetches page one, which also carries the
    // balance.
    loadWalletHistory(null, null, true)
    retryButton.setOnClickListener { onRetryClick() }

    val lnrAddMoneyBtn = findViewById<LinearLayout>(R.id.lnrAddMoney)
    lnrAddMoneyBtn.setOnClickListener { showPaymentOptionDialog() }

    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_karigar)
        .addOnScrollListener(object : RecyclerView.OnScrollListener() {
          override fun onScrollStateChanged(
            recyclerView: androidx.recyclerview.widget.RecyclerView,
            newState: Int
          ) {}
          // Pull-to-refresh is enabled only while item 0 is fully visible.
          // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, which
          // also disables it, so an upward scroll inside the list does not start a refresh.
          override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager?
            val first = layoutManager!!.findFirstCompletelyVisibleItemPosition()

            val srl = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            srl.isEnabled = first == 0
          }
        })

    setupItemClicks()
  }

  private fun setupItemClicks() {
    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_karigar)
        .addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
          override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View,
            i: Int
          ) {
            super.onItemChildClick(adapter, view, i)
            Logger.logErrorTrace("historyList Clicked --> ")

            when (view.id) {
            }

          }


          override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            i: Int
          ) {
            // Only the row click path does anything, and it only logs. It does so just when the
            // index is inside both the adapter data and walletList and the row is tagged as a
            // history child.
            when {
              i < adapter.data.size -> when {
                (this@WalletHistoryActivity.walletList.isEmpty()==false && i < this@WalletHistoryActivity.walletList.size) -> when {
                  this@WalletHistoryActivity.walletList[i].type == null -> {
                  }
                  this@WalletHistoryActivity.walletList[i]?.type == WalletAdapter.typeHistoryChild -> Logger.logErrorTrace("historyList -->  ${this@WalletHistoryActivity.walletList.size}")
                }
              }
            }
          }
        })
  }


  // The request body for the history call holds only the organization id, under the key name
  // exactly as written here.
  private fun buildOrgParams(): JsonObject {
    val orgParam = JsonObject()
    orgParam.addProperty("orginization_id", AppUtils.getOrganizationId())
    Logger.logErrorTrace("$orgParam")
    return orgParam
  }

  // Ends paging: the adapter shows its load-more end state and stops calling onLoadMoreRequested.
  private fun finishLoadMore() {
    adapter?.let {
      it.loadMoreEnd()
      it.setEnableLoadMore(false)
    }
  }

  // Asks the server for an order for the stored amount and paymentOption. When offline it shows a
  // snackbar and returns without showing progress. The order request sends the fixed value "6",
  // the option, the amount and the stored mobile number.
  private fun requestPaymentOrder(paymentOption: Int) {
    if (!StringUtils.isOnline(this@WalletHistoryActivity)) {
      AppUtils.showSnackbar(
          this@WalletHistoryActivity,
          findViewById(R.id.scrollView),
          getString(R.string.error_internet),
          "",
          1,
          null,
          false
      )
      return
    }

    showProgress(true)
    ApiClient.enqueue("getOrderDetailData",
        JobCardApplication.getApiClient().getPaymentOrderId(
            AppUtils.getUdid(),
            UtilsPref.getAppPrefString("key_auth_token"),
            AddPaymentRequest(
                "6",
                paymentOption.toString(),
                amount.toString(),
                UtilsPref.getAppPrefString("key_mobile")
            )
        ), object : ApiCallback {
      override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
        showProgress(false)
        when {
          error != null   -> AppUtils.showSnackbar(
              this@WalletHistoryActivity,
              findViewById(R.id.scrollView),
              error.message,
              "",
              1,
              null,
              false
          )
          response != null && response.data != null  -> {
            Logger.logErrorTrace("getPaymentOrderId = ${response.toString()}")
            try {
              val jsonObject = JSONObject(response.data.toString())
              val paymentOrder = Gson().fromJson(jsonObject.toString(), PaymentOrder::class.java)

              // These fields are read later by updatePaymentStatus4 when a gateway reports back,
              // so they must be stored before either gateway opens.
              customerId = paymentOrder.customerId
              orderId = paymentOrder.orderId

              Logger.logErrorTrace("PLANTYPE-->> ${customerId} -- >>> $orderId")
              // Example: option 1 with amount 499.0 calls startCheckout(orderId, 499); option 2
              // with the same amount sends a Paytm TXN_AMOUNT of "499".
              if (paymentOption == 1) {
                startCheckout(orderId, amount.toLong())
              } else {
                startPaytmPayment(paymentOrder, amount.toLong())
              }
            } catch (e: JSONException) {
              // If the data is not a JSON object, only a stack trace is printed; progress is
              // already hidden and no gateway opens.
              e.printStackTrace()
            }
          }
          else     -> {
            AppUtils.showSnackbar(
                this@WalletHistoryActivity,
                findViewById(R.id.scrollView),
                getString(R.string.something_went_wrong),
                "",
                1,
                null,
                false
            )
          }
        }
      }
    })
  }

  // Always dismisses first, so showProgress(true) twice in a row still leaves one dialog and
  // showProgress(false) hides it.
  fun showProgress(visible: Boolean) {
    if (visible) {
      StringUtils.dismissProgress(progressDialog)
      progressDialog = StringUtils.showProgress(this@WalletHistoryActivity, false)
    } else {
      StringUtils.dismissProgress(progressDialog)
    }
  }

  // When offline it only stops the spinner; otherwise it reloads from page one, replacing the
  // list.
  override fun onRefresh() {
    if (!StringUtils.isOnline(this@WalletHistoryActivity)) {
      val swipelayout: SwipeRefreshLayout = findViewById(R.id.swipeLayout)
      swipelayout.isRefreshing = false
      return
    }
    loadWalletHistory(null, null, true)
  }

  override fun onLoadMoreRequested() {
    // Paging stops if a request is running, no response has arrived yet, the response has no page
    // info, or there is no next page.
    if (loading || baseResponse == null || !baseResponse!!.hasPage() || !baseResponse!!.page.hasNextPage()) {
      finishLoadMore()
      return
    }
    // Uses the next page number and datetime cursor from the last response, with isRefresh false
    // so rows are appended.
    loadWalletHistory(baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
  }

  // Razorpay failure path: the status is the gateway's error code and trans_id is 0. With
  // isOptional false, a failed status post shows no retry dialog and a success does not reload the
  // history.
  override fun onPaymentError(code: Int, description: String?) {
    try {
      val jsonObject = JsonObject()
      jsonObject.addProperty("status", code)
      jsonObject.addProperty("trans_id", 0)
      jsonObject.addProperty("reason", description)
      AppUtils.showSnackbar(
          this@WalletHistoryActivity,
          findViewById(R.id.scrollView),
          "Payment failed : $description",
          "",
          1,
          null,
          false
      )
      updatePaymentStatus4(false, jsonObject)
    } catch (e: Exception) {
      Log.e(TAG, "Exception in onPaymentError", e)
    }
  }

  // The second step of the add-money chain; the order request needs the amount already stored by
  // onAmountSelected.
  override fun onPaymentOption(paymentOption: Int) {
    this.paymentOption = paymentOption
    requestPaymentOrder(paymentOption)
  }

  // Razorpay success path: status 1 with the gateway payment id. With isOptional true, a server
  // failure offers a retry dialog and a success reloads the history so the new balance shows.
  override fun onPaymentSuccess(paymentId: String?) {
    try {
      val jsonObject = JsonObject()
      jsonObject.addProperty("status", 1)
      jsonObject.addProperty("trans_id", paymentId)
      jsonObject.addProperty("reason", "Payment Successful")
      updatePaymentStatus4(true, jsonObject)
    } catch (e: Exception) {
      Log.e(TAG, "Exception in onPaymentSuccess", e)
    }

  }

  fun onRetryClick() {
    // Retrying only happens when the button shows the try_again text, which is the label that
    // showErrorState is given in loadWalletHistory.
    if (retryButton.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
      loadWalletHistory(null, null, true)
    }
  }

  override fun networkNotAvailable() {
    Logger.logDebugTrace("networkNotAvailable: ")
  }

  // The shared failure path for the Paytm callbacks. The reason appears both at the top level and
  // as a JSON string under "paytm"; for example, "cancel transaction" gives paytm =
  // "{\"reason\":\"cancel transaction\"}". The status is posted with isOptional false.
  fun showPaymentError(error: String) {
    val finalParams = JsonObject()
    finalParams.addProperty("status", 0)
    finalParams.addProperty("trans_id", 0)
    finalParams.addProperty("reason", error)
    val jsonObject = JsonObject()
    jsonObject.addProperty("reason", error)
    finalParams.addProperty("paytm", jsonObject.toString())
    AppUtils.showSnackbar(
        this@WalletHistoryActivity,
        findViewById(R.id.scrollView),
        "Payment failed : $error",
        "",
        1,
        null,
        false
    )
    updatePaymentStatus4(false, finalParams)
  }

  override fun someUIErrorOccurred(message: String?) {
    Logger.logDebugTrace("someUIErrorOccurred: $message")
    showPaymentError(message!!)
  }

  override fun clientAuthenticationFailed(message: String?) {
    Logger.logDebugTrace("clientAuthenticationFailed: $message")
    showPaymentError(message!!)
  }

  override fun onBackPressedCancelTransaction() {
    Logger.logDebugTrace("onBackPressedCancelTransaction: ")
    showPaymentError("cancel transaction")
  }

  // The first step of the add-money chain: it stores the amount before the gateway picker can call
  // onPaymentOption.
  override fun onAmountSelected(amount: Double) {
    this.amount = amount

    showWalletDialog()
  }

  // Copies every bundle entry into a flat JsonObject of strings, and a null bundle gives an empty
  // object. Values go through Kotlin's toString on a nullable value, so a null value becomes the
  // string "null".
  private fun buildBundleParams(bundle: Bundle?): JsonObject {
    if (bundle == null) {
      return JsonObject()
    }
    val jsonObject = JsonObject()
    val keys = bundle.keySet()
    for (key in keys) {
      val value = bundle.get(key)
      try {
        jsonObject.addProperty(key, bundle.get(key).toString())
      } catch (e: JSONException) {
        e.printStackTrace()
      }

    }

    return jsonObject
  }

  // A null nextPage and date request the first page. isRefresh true replaces the shown rows, while
  // false appends them and regroups afterwards.
  private fun loadWalletHistory(nextPage: Long?, date: Long?, isRefresh: Boolean) {
    if (!StringUtils.isOnline(this@WalletHistoryActivity)) {
      // Returns before loading is set or progress shown, so an offline call leaves no request
      // state behind.
      showNoConnectivity()
      return
    }
    showProgress(true)
    loading = true
    ApiClient.enqueue("getHistory",
        JobCardApplication.getApiClient().getWalletHistoryListing(
            AppUtils.getUdid(),
            UtilsPref.getAppPrefString("key_auth_token"),
            nextPage, date, buildOrgParams()), object : ApiCallback {
        override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
          // Stops the pull-to-refresh spinner whatever the outcome is.
          findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false

          when {
            error != null    -> {
              loading = false
              showProgress(false)
              adapter?.setEnableLoadMore(false)
              // On an error, rows already on screen stay as they are; only an empty list switches
              // to the error state with a retry button.
              if (walletList.size > 0) {
                return
              }
              retryButton.visibility = View.VISIBLE
              errorTitleText!!.text = error.message
              errorMessageText.text = ""
              errorLayout.visibility = if (walletList.size > 0) View.GONE else View.VISIBLE
              showErrorState(
                  getString(R.string.no_wallet_history),
                  "",
                  R.drawable.ic_blank_state_wallet,
                  getString(R.string.try_again)
              )
              return
            }
            response != null && response.data != null    -> {
              baseResponse = response
              Logger.logErrorTrace("$response")
              try {
                val arrayList = ArrayList<WalletModel>()
                val jsonArray = JSONArray(response.data.toString())
                for (i in 0 until jsonArray.length()) {
                  val jsonObject = jsonArray.getJSONObject(i)
                  val walletModel = Gson().fromJson(jsonObject.toString(), WalletModel::class.java)
                  // On the first page the first entry carries the total balance
                  if (i == 0 && (nextPage == null || nextPage == 0L)) {
                    walletModel.totalBalance?.let {
                      Logger.logErrorTrace("totalAmount = $it")
                      findViewById<TextView>(R.id.txtAmount).text = "₹ ${AppUtils.formatDecimalTwo(it)}"
                    }
                  } else {
                    // Every listed entry is tagged as a history child; the regrouping step and the
                    // click handler both select rows by this tag.
                    walletModel.type = WalletAdapter.typeHistoryChild
                    arrayList.add(walletModel)
                  }
                }
                Logger.logErrorTrace("arrayList before  ${arrayList.size}")
                Logger.logErrorTrace("arrayList after${arrayList.size}")
                // The first successful response builds the adapter on walletList; later responses
                // either replace or append its data.
                if (adapter == null) {
                  val groupedList = groupWalletByMonthYear(arrayList)!!
                  walletList.addAll(groupedList)
                  adapter = WalletAdapter(this@WalletHistoryActivity, walletList)
                  (findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_karigar)).adapter = adapter
                  adapter!!.setOnLoadMoreListener(
                      this@WalletHistoryActivity,
                      findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_karigar)
                  )
                  adapter!!.setEnableLoadMore(true)
                  if (baseResponse == null) {
                    adapter!!.loadMoreComplete()
                  } else if (!baseResponse!!.hasPage()) {
                    // With no page info there is nothing more to fetch, so load-more is ended at
                    // once.
                    finishLoadMore()
                  } else {
                    adapter!!.loadMoreComplete()
                  }

                } else {
                  if (isRefresh) {
                    // A refresh clears both lists and gives the adapter the newly grouped list,
                    // which is separate from walletList's copy of the same entries.
                    adapter!!.getData().clear()
                    walletList.clear()
                    val groupedList = groupWalletByMonthYear(arrayList)!!
                    walletList.addAll(groupedList)

                    adapter!!.setNewData(groupedList)
                  } else {
                    // Appended rows are added ungrouped here; the regrouping step after the
                    // response handling rebuilds the grouping over all rows.
                    adapter!!.addData(arrayList)
                  }
                  if (baseResponse == null) {
                    adapter!!.loadMoreComplete()
                  } else if (!baseResponse!!.hasPage()) {
                    adapter!!.loadMoreComplete()
                  } else if (baseResponse!!.page.nextPage == 0L) {
                    finishLoadMore()
                  } else {
                    adapter!!.loadMoreComplete()
                  }

                }
              } catch (e: JSONException) {
                e.printStackTrace()
              }

              showProgress(false)
            }
            else     -> {
              showProgress(false)
              AppUtils.showSnackbar(
                  this@WalletHistoryActivity,
                  findViewById(R.id.lnr_main),
                  getString(R.string.something_went_wrong),
                  "",
                  1,
                  null,
                  false
              )
            }
          }
          // The error state is prepared after every response; the next line decides whether it is
          // visible, hiding it whenever there are rows.
          showErrorState(
              getString(R.string.no_wallet_history),
              "",
              R.drawable.ic_blank_state_wallet,
              getString(R.string.try_again)
          )

          errorLayout.visibility = if (walletList.size > 0) View.GONE else View.VISIBLE

          // Cleared only after the data has been applied, so a load-more cannot start while rows
          // are still being updated.
          loading = false

          //Group

          if (walletList.size > 0) {

            // A refresh was already grouped above, so only appended pages reach the regrouping.
            if (isRefresh) {
              return
            }
            val list = ArrayList<WalletModel>()
            adapter?.let {

              // Keeps only entries tagged as history children, so any other entries added by
              // earlier grouping are left out before the full set is grouped again.
              for (i in 0 until it.getData().size) {
                val data = it.getData()[i] as WalletModel
                if (data.type == WalletAdapter.typeHistoryChild) {
                  list.add(data)
                }
              }

              val groupedList = groupWalletByMonthYear(list)!!

              // walletList now points at the new grouped list, which also becomes the adapter's
              // data.
              walletList = groupedList
              it.getData().clear()
              it.setNewData(walletList)
              it.notifyDataSetChanged()
            }

          }
        }
      })
  }


  /**
   *  Start Checkout
   */

  fun startCheckout(orderId: String, price: Long) {
    // Opens Razorpay Checkout with the order id as the description and the amount in the smallest
    // currency unit, so a price of 250 rupees is sent as "25000". Email and mobile are prefilled
    // from preferences. Any exception while building the options or opening Checkout is shown in a
    // snackbar.
    val activity: Activity = this@WalletHistoryActivity
    val co = Checkout()
    try {
      val options = JSONObject()
      options.put("name", activity.getString(R.string.app_name))
      options.put("description", "$orderId")
      options.put("currency", "INR")
      options.put("amount", "" + price * 100)
      val prefill = JSONObject()
      prefill.put("email", UtilsPref.getAppPrefString("key_email"))
      prefill.put("contact", UtilsPref.getAppPrefString("key_mobile"))
      options.put("prefill", prefill)
      co.open(activity, options)
    } catch (e: Exception) {
      AppUtils.showSnackbar(
          this@WalletHistoryActivity,
          findViewById(R.id.scrollView),
          "Error in payment: " + e.message,
          "",
          2,
          null,
          false
      )
      e.printStackTrace()
    }
  }

  /**
   * Start Paytm
   */
  fun startPaytmPayment(officePaymentOrder: PaymentOrder, totalPrice: Long) {

    // Starts a Paytm transaction from the server-issued order fields. The result comes back
    // through onTransactionResponse or one of the error and cancel callbacks on this activity.
    val server: PaytmPGService
    val paytmSDKOrder: PaytmOrder
    // The production service is used only when the app name string equals this exact value; any
    // other name uses staging.
    server = if (getString(R.string.app_name) == "Fentador") {
      PaytmPGService.getProductionService()
    } else {
      PaytmPGService.getStagingService()
    }

    val map = HashMap<String, String>()
    map["CALLBACK_URL"] = officePaymentOrder.callbackUrl
    map["CHANNEL_ID"] = officePaymentOrder.channelId
    map["CHECKSUMHASH"] = officePaymentOrder.checkSumHash
    map["CUST_ID"] = officePaymentOrder.customerId
    map["INDUSTRY_TYPE_ID"] = officePaymentOrder.industryTypeId
    map["MID"] = officePaymentOrder.mid

    map["ORDER_ID"] = officePaymentOrder.orderId

    // The whole-rupee amount from amount.toLong(); for example, 499.0 is sent as "499".
    map["TXN_AMOUNT"] = "$totalPrice"

    map["WEBSITE"] = officePaymentOrder.website
    val mobileNumber = UtilsPref.getAppPrefString("key_mobile")
    // The stored mobile number, the same value sent in the order request.
    map["MOBILE_NO"] = mobileNumber

    paytmSDKOrder = PaytmOrder(map)
    val transactionManager = null
    server.initialize(paytmSDKOrder, transactionManager)

    //Call This Method to Start Payment
    server.startPaymentTransaction(this, true, true, this)

  }


  // Posts a gateway result to the server using the stored customerId, orderId and paymentOption.
  // When offline it always shows the retry dialog, whatever isOptional is. When online, isOptional
  // decides whether a server failure offers a retry and whether a success reloads the history.
  private fun updatePaymentStatus4(isOptional: Boolean, params: JsonObject) {
    if (!StringUtils.isOnline(this@WalletHistoryActivity)) {
      val msg = getString(R.string.no_connectivity)
      showErrorDialog(isOptional, msg, params)
      return
    }

    showProgress(true)
    ApiClient.enqueue("updatePaymentStatus",
        JobCardApplication.getApiClient().updatePaymentStatus(
            AppUtils.getUdid(),
            UtilsPref.getAppPrefString("key_auth_token"),
            UpdatePaymentStatus(
                customerId,
                orderId,
                "6",
                paymentOption,
                1,
                AppUtils.getOrganizationId().toString(),
                params
            )
        ), object : ApiCallback {
      override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
        showProgress(false)
        when {
          error != null   -> {
            if (isOptional) {
              val msg = getString(R.string.something_went_wrong)
              showErrorDialog(isOptional, msg, params)
            }
          }
          response != null && response.data != null  -> {
            Logger.logErrorTrace("$response")
            try {
              // The data is parsed only as a check: if it is not a JSON object, a stack trace is
              // printed and the history is not reloaded.
              val jsonObject = JSONObject(response.data.toString())

              if (isOptional) {
                loadWalletHistory(null, null, true)
              }
            } catch (e: JSONException) {
              e.printStackTrace()
            }
          }
          else     -> {
            if (isOptional) {
              val msg = getString(R.string.something_went_wrong)
              showErrorDialog(isOptional, msg, params)
            }
          }
        }
      }
    })
  }

  // A retry prompt for a status update. The positive button resends the same params with the same
  // isOptional, and may open this dialog again if that fails too. The negative button only
  // dismisses it.
  fun showErrorDialog(
    isOptional: Boolean,
    mesg: String,
    jsonPayment: JsonObject
  ) {
    val mDialogClickListener = DialogInterface.OnClickListener { dlg, id ->
      when (id) {
        DialogInterface.BUTTON_POSITIVE -> {
          dlg.dismiss()
          // updatePaymentStatus4 shows progress again, but showProgress dismisses the current
          // dialog first, so only one stays open.
          showProgress(true)
          updatePaymentStatus4(isOptional, jsonPayment)
        }
        DialogInterface.BUTTON_NEGATIVE -> {
          dlg.dismiss()
        }
      }
    }
    AppUtils.showAlertDialog(
        this@WalletHistoryActivity,
        getString(R.string.error),
        mesg,
        getString(R.string.try_again),
        "",
        mDialogClickListener,
        true,
        true
    )

  }

  // Paytm result: any STATUS other than "TXN_SUCCESS", including a missing one (which reaches
  // showPaymentError as "null"), is treated as a failure. On success, trans_id is "1" and the
  // whole bundle goes under "paytm". A null bundle is ignored.
  override fun onTransactionResponse(bundle: Bundle?) {
    if (bundle != null) {
      val object1 = bundle["STATUS"]
      if (object1 != "TXN_SUCCESS") {
        showPaymentError("$object1")
      } else {
        val jsonObject = JsonObject()
        jsonObject.addProperty("status", 1)
        jsonObject.addProperty("trans_id", "1")
        jsonObject.addProperty("reason", "Payment Successful")
        val paytmParams = buildBundleParams(bundle)
        jsonObject.addProperty("paytm", paytmParams.toString())
        updatePaymentStatus4(true, jsonObject)
      }
    }
  }

  override fun onErrorLoadingWebPage(errorCode: Int, description: String?, failingUrl: String?) {
    Logger.logDebugTrace("onErrorLoadingWebPage: $errorCode")
    Logger.logDebugTrace("onErrorLoadingWebPage: $description")
    Logger.logDebugTrace("onErrorLoadingWebPage: $failingUrl")
    // A web page load error inside the Paytm flow is reported as a payment failure with its
    // description as the reason.
    showPaymentError(description!!)
  }

  override fun onTransactionCancel(reason: String?, bundle: Bundle?) {
    Logger.logDebugTrace("onTransactionCancel: $reason")
    Logger.logDebugTrace("onTransactionCancel: $bundle")
    // A cancelled Paytm transaction is reported as a failure using the SDK's reason.
    showPaymentError(reason!!)
  }


  // customerId and orderId stay empty until an order request succeeds, and updatePaymentStatus4
  // sends whatever they hold at the time.
  private var customerId = ""
  private var orderId = ""
}
