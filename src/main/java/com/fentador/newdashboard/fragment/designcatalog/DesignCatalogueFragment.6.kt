package com.fentador.newdashboard.fragment.designcatalog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.fentador.DashBoardActivity
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.DesignCatalogAdapter
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignShareManager
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.DiscountPopup
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.order.ShareOrderHistoryActivity
import com.fentador.utils.AppUtils
import java.io.File

class DesignCatalogueFragment : Fragment(), JobslipActionListener, SwipeRefreshLayout.OnRefreshListener,
    OnDismissListener, c_2.i_2, ImagePickListener,
    ShareDesignDialog.ResultListener, PrintQRDialogFragment.PrintCallback,
    ShareDesignSalesListDialog.ShareImagesListener, ShareDesignSalesListDialog.ImagesListener,
    DesignShareDialog.ShareListener, DesignShareListener, DiscountPopup.RateUpdateListener,
    ShareMenuBottomSheet.ShareMenuListener, OnSelectionListener, DesignShareMenuSheet.MenuItemListener {

    companion object {
        /**
         * Request code for starting AddNewDesignActivity from a design tap.
         */
        private const val REQ_EDIT_DESIGN = 22

        private const val MAX_DESIGNS_FOR_WHATSAPP = 40

        /**
         * These codes are the values stored in selectedIndex.
         */
        private const val ACTION_SHARE = 0
        private const val ACTION_PRINT = 1
        private const val ACTION_SHARE_DESIGN = 2
        private const val ACTION_QR_CODE = 3
        private const val ACTION_WEB = 4
        private const val ACTION_INFO_MODE = 5
    }

    private var selectedCount = 0
    private var isImportMode = false
    private var isWebShare = false
    private var importPending = false
    private var isFabEnabled = false
    private var isFromOrders = false
    private var hasImportList = false
    private var isPrintPending = false
    private var designAdapter: DesignCatalogAdapter? = null
    private var hasSelection = false
    private var canAdd = false
    private var designs: ArrayList<DesignModel>? = null
    private var designList: ArrayList<DesignModel>? = null
    /**
     * -1 means no design position is remembered.
     */
    private var selectedPosition = -1
    private var searchText = ""
    private var importImages: ArrayList<ImageModel> = ArrayList()
    private var imageList: ArrayList<ImageModel> = ArrayList()

    private lateinit var actionSheet: ShareMenuBottomSheet
    private var selectedIndex = 0

    fun handleActivityResult(data: Intent?) {
        data ?: return
        if (!isPrintPending) {
            if (data.getSerializableExtra("extra_data") != null) {
                val model = data.getSerializableExtra("extra_data") as DesignModel
                // -1 means no single design was opened for editing, so the whole list is reloaded
                // with the current search text.
                if (selectedPosition == -1) {
                    loadDesigns(searchText, true)
                } else {
                    if (designAdapter == null) return
                    // Ignores a remembered position that is past the end of the current list.
                    if (selectedPosition < designAdapter!!.f().size) {
                        val imageSize = model.image.size
                        if (imageSize > 0) {
                            for (i in 0 until imageSize) {
                                // Each image takes the design's number, tag, price and
                                // description. Any of those being null throws NullPointerException
                                // through !!.
                                model.image[i].apply {
                                    designName = model.designNumber!!
                                    tags = model.designTag!!
                                    price = model.salePrice!!
                                    notes = model.description!!
                                }
                            }
                        }
                        designAdapter!!.f()[selectedPosition] = model
                        designAdapter!!.e(selectedPosition)
                    }
                }

                if (isImportMode && data.getSerializableExtra("extra_list_data") != null) {
                    imageList = data.getSerializableExtra("extra_list_data") as ArrayList<ImageModel>
                    Intent().putExtra("extra_list_data", imageList)
                }
            } else if (data.getBooleanExtra("extra_show", false)) {
                if (selectedPosition >= 0 && selectedPosition < designAdapter!!.f().size) {
                    designAdapter!!.apply {
                        m(selectedPosition)
                        g(selectedPosition)
                    }
                    designs = designAdapter!!.f() as ArrayList<DesignModel>
                    binding.lnrError.visibility = if (designs!!.isNotEmpty()) View.GONE else View.VISIBLE
                    binding.mRecyclerView.visibility = if (designs!!.isNotEmpty()) View.VISIBLE else View.GONE
                    // The add button shows only when canAdd is set and the share card is hidden.
                    binding.fabAddDesign.visibility = if (canAdd) {
                        if (binding.cardShareDesign.visibility == View.GONE) View.VISIBLE else View.GONE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        // Runs 500 ms later on the current thread's Looper, which no-argument Handler() requires.
        // It runs even when data is null or a print is pending, so it is not reached only when
        // data is null.
        Handler().postDelayed({
            updateCount()
            if ((isFabVisible() || canShare || canDelete) && designAdapter != null && designAdapter!!.f().size == 1) {
                onDesignsLoaded()
            }
        }, 500)
    }
    private fun onDesignClick(adapter: c_2<*, *>, view: View, pos: Int) {
        // Taps are ignored while the video overlay is visible.
        if ((activity!! as DashBoardActivity).relVideo.visibility == View.VISIBLE) return
        if (pos < adapter.f().size) {
            // Outside selection mode the share card decides whether taps select designs
            val isFlag = if (selectedIndex == -1)
                binding.cardShareDesign.visibility == View.VISIBLE
            else
                true
            // Outside selection and print mode, a tap opens the editor. The position is remembered
            // so the result can replace that entry.
            if (!isPrintPending && !isFlag) {
                selectedPosition = pos
                val intent = Intent(activity, AddNewDesignActivity::class.java)
                intent.putExtra("extra_design_id", (adapter.f()[pos] as DesignModel).designId)
                intent.putExtra("extra_import_design", true)
                importPending = true
                if (isImportMode && importImages.size > 0)
                    intent.putExtra("extra_list_data", importImages)
                activity!!.startActivityForResult(intent, REQ_EDIT_DESIGN)
            } else {
                if (!isFromOrders && (hasSelection || isFlag || isFabEnabled)) {
                    val mData: DesignModel = adapter.f()[pos] as DesignModel
                    if (mData.isCheck) {
                        mData.isCheck = false
                        selectedCount -= 1
                    } else {
                        // In print mode, checking stops at 40 designs. With 40 checked, tapping an
                        // unchecked design shows the snackbar and the count stays 40. Unchecking
                        // is never blocked.
                        if (selectedIndex == ACTION_PRINT && selectedCount == MAX_DESIGNS_FOR_WHATSAPP) {
                            AppUtils.showSnackbar(
                                activity,
                                binding.relMain,
                                getString(R.string.maximum_design_40_limit),
                                "",
                                3,
                                null,
                                false
                            )
                            return
                        }
                        mData.isCheck = true
                        selectedCount += 1
                    }
                    if (isFlag)
                        openDashboardPage("Select Design ($selectedCount)")
                } else {
                    // Single-pick path: the previously picked design is unchecked before the tap
                    // toggles. Re-tapping the same position therefore clears it and then sets it
                    // again, so it stays checked.
                    if (selectedPosition != -1 && selectedPosition < adapter.f().size) {
                        (adapter.f()[selectedPosition] as DesignModel).isCheck = false
                    }
                    val mData: DesignModel = adapter.f()[pos] as DesignModel
                    mData.isCheck = !mData.isCheck
                    selectedPosition = pos
                }
                if (isPrintPending) {
                    setSelectionMode(true)
                }
                // toggleDesignSelection reads isCheck, so it must run after the flag has been
                // flipped above.
                designAdapter!!.d()
                toggleDesignSelection(adapter.f()[pos] as DesignModel)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mAct = activity!!
        // For expired users the item is reported handled without doing anything.
        if (!AppUtils.handleExpiredUser(mAct)) {
            when (item.itemId) {
                R.id.menu_share -> {
                    // Each action item enters selection mode: it records the action, zeroes the
                    // count, clears earlier checks and hides the add button.
                    selectedIndex = ACTION_SHARE
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    binding.fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_print -> {
                    selectedIndex = ACTION_PRINT
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    binding.fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_share_design -> {
                    selectedIndex = ACTION_SHARE_DESIGN
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    binding.fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_order_by_qr_code -> {
                    selectedIndex = ACTION_INFO_MODE
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    binding.fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_fentador_web -> {
                    selectedIndex = ACTION_WEB
                    selectedCount = 0
                    if (designAdapter != null) {
                        clearDesignSelection()
                        designAdapter!!.setInfoMode(false)
                    }
                    binding.fabAddDesign.visibility = View.GONE
                    designAdapter?.setInfoMode(true)
                    return true
                }

                R.id.menu_share_history -> {
                    startActivity(Intent(mAct, ShareOrderHistoryActivity::class.java))
                    return true
                }

                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    private fun toggleDesignSelection(model: DesignModel) {
        if (designAdapter == null) return
        if (designList == null) designList = ArrayList()
        // A checked model is appended without checking for an existing entry with the same
        // designId.
        if (model.isCheck) {
            if (hasImportList) {
                model.apply {
                    status = 1
                }
            }

            model.colorDataList =
                buildColorItems(
                    model.colorData,
                    model.sizeDataList,
                    if (StringUtils.c(model.salePrice)) 0.0 else model.salePrice.toDouble()
                )

            designList!!.add(model)
        } else {
            // Removal drops only the first entry whose designId matches, ignoring case.
            var i = 0
            while (designList!!.size > i) {
                if (model.designId.equals(designList!![i].designId, true)) {
                    designList!!.removeAt(i)
                    return
                }
                i++
            }
        }
    }

    /**
     * An empty pick shows an error. Otherwise sharing starts, with QR enabled only for
     * ACTION_QR_CODE.
     */
    override fun onItemsSelected(listData: ArrayList<ImageModel>) {
        if (listData.size == 0)
            AppUtils.showSnackbar(
                activity,
                binding.relMain,
                getString(R.string.selected_design_image_list_error),
                "",
                1,
                null,
                false
            )
        else
            DesignShareManager(
                activity,
                "",
                0,
                listData,
                this
            ).setQrEnabled(selectedIndex == ACTION_QR_CODE)
    }

    /**
     * type 0 shares images only and type 1 adds the PDF at pdfFilePath. Other types do nothing,
     * and any exception is printed and swallowed.
     */
    override fun onImagesSelected(
        pdfFilePath: String,
        imageUriArray: ArrayList<Uri>,
        type: Int
    ) {
        try {
            if (type == 0) {
                if (imageUriArray.size == 0)
                    AppUtils.showSnackbar(
                        activity!!,
                        binding.relMain,
                        getString(R.string.download_error),
                        "",
                        1,
                        null,
                        false
                    )
                else if (isWebShare) {
                    // Web share hands the URIs straight to AppUtils.sendToPackage instead of
                    // showing the share sheet.
                    AppUtils.sendToPackage(activity!!, imageUriArray, "", false, null, "")
                } else
                    showShareSheet(activity!!, imageUriArray, "", false, null, isWebShare)
            } else if (type == 1) {
                val file = File(pdfFilePath)
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        activity!!,
                        activity!!.packageName.toString() + ".provider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
                if (isWebShare) {
                    AppUtils.sendToPackage(activity!!, imageUriArray, "", true, uri, "")
                } else
                    showShareSheet(activity!!, imageUriArray, "", true, uri, isWebShare)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
