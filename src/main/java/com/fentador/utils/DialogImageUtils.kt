/*
 * Gathers stateless helpers for modal dialogs, bottom sheets and a popup menu, plus image and
 * small list, string and view utilities. The dialog helpers set or inflate a layout, show it, then
 * wire click handlers that dismiss first and only then report the user's choice to a
 * caller-supplied callback as a small integer code. The image helpers chain downloadBitmap into
 * saveBitmapAsJpeg to turn an http reference into a local JPEG, and return either a file URI or an
 * absolute path. Some dialogs and the checkbox listener also write flags to PrefsStore.
 */
package com.fentador.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.digi.Button
import com.digi.CheckBox
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.OnItemLongClickListener
import com.fentador.OnSelectionListener
import com.fentador.PackingSlipCallback
import com.fentador.PositionListener
import com.fentador.R
import com.fentador.adapter.PackingSlipAdapter
import com.fentador.printing.ActionCallback
import com.fentador.printing.SaveCallback
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.kotlinUtilsExtension.MenuAdapter
import com.fentador.logging.FileUtils
import com.fentador.logging.Logger
import com.fentador.model.MaterialMaster
import com.fentador.model.MenuModel
import com.fentador.model.PackingSlipModel

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Objects

object DialogImageUtils {

    /**
     * Collects each materialId that StringUtils does not report empty and that differs from
     * excludedId, in list order, keeping duplicates; a null or empty list yields an empty list.
     * E.g. ids [A, "", B, A] with excludedId A gives [B].
     */
    fun filterMaterialIds(materialList: ArrayList<MaterialMaster>?, excludedId: String?): ArrayList<String> {
        val materialIds: ArrayList<String> = ArrayList<String>()

        if (materialList != null && materialList.size > 0) {
            for (i in materialList.indices) {

                if (StringUtils.isEmpty(materialList[i].materialId).not()) {

                    if (materialList[i].materialId != excludedId) {

                        materialIds.add(materialList[i].materialId)
                    }
                }
            }
        }

        return materialIds
    }

    /**
     * Same filtering as filterMaterialIds, applied to MaterialInfoModel entries, with both
     * conditions joined in one test.
     */
    fun getMaterialIdsExcept(materialList: ArrayList<MaterialInfoModel>?, excludedId: String?): ArrayList<String> {
        val materialIds: ArrayList<String> = ArrayList<String>()

        if (materialList != null && materialList.size > 0) {

            for (i in materialList.indices) {

                if (StringUtils.isEmpty(materialList[i].materialId).not()
                    && materialList[i].materialId != excludedId
                ) {

                    materialIds.add(materialList[i].materialId)
                }
            }
        }

        return materialIds
    }

    /**
     * Builds a popup listing selectionList in a vertical RecyclerView and returns it without
     * showing it, so the caller must show it. Tapping a row reports that row's MenuModel id, not
     * its position, through onItemLongClick. The tap handler leaves the popup open, so closing it
     * is up to the caller or an outside touch.
     */
    @JvmStatic
    fun createSelectionPopup(
        view: View?,
        selectionList: ArrayList<MenuModel>,
        context: Context,
        selectValueClickListener: OnItemLongClickListener
    ): PopupWindow {

        val popupWindow = PopupWindow(context)
        val mAdapter = MenuAdapter(context, selectionList)

        val mRecyclerView = RecyclerView(context)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {

            override fun onSimpleItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Reads the row from the adapter's own data, so the reported id belongs to the
                // entry displayed at the tapped position.
                val item = mAdapter.data[position]

                selectValueClickListener.onItemLongClick(item.id)
            }
        })

        popupWindow.isFocusable = true  // Making Poppup Dismiss when clicking outside of the popup
        // Width is in raw pixels, so the popup's physical width changes with screen density.
        popupWindow.width = 480
        // Elevation is only set from Lollipop on, so older devices show a flat popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = 8.0f
        }

        // An opaque white background is set so the list draws over the screen beneath it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = mRecyclerView
        return popupWindow
    }

    /**
     * Shows a non-cancelable info dialog with an image and a never-ask-again checkbox. The context
     * must be an AppCompatActivity, because it is cast to one to get the inflater. The done button
     * reports 90 to the listener, and the cancel button only dismisses the dialog.
     */
    @JvmStatic
    fun showDesignationInfoDialog(context: Context, listener: OnSelectionListener?) {
        val builder = AlertDialog.Builder(context, R.style.DigiAlertDialogStyle)
        //set dialog xml view
        val inflater = (context as AppCompatActivity).layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_designation_info, null)
        builder.setView(dialogView)
        val btnFentadorWeb: Button = dialogView.findViewById(R.id.btn_fentador_web)
        val checkboxNeverAskAgain: CheckBox = dialogView.findViewById(R.id.checkbox_never_ask_again)
        val imgMain: AppCompatImageView = dialogView.findViewById(R.id.img_main)
        imgMain.setImageResource(R.drawable.print_web_popup)
        // btnDone is the same view as btnFentadorWeb, because both look up btn_fentador_web; it is
        // relabelled "done".
        val btnDone: android.widget.Button = dialogView.findViewById(R.id.btn_fentador_web)
        val btnMaybeLater: android.widget.Button = dialogView.findViewById(R.id.btn_cancel)
        btnDone.text = context.getString(R.string.done)
        checkboxNeverAskAgain.visibility = View.VISIBLE
        val alertDialog: Dialog = builder.create()
        // Back presses and outside touches cannot close it, so one of the two buttons has to be
        // used.
        alertDialog.setCancelable(false)
        alertDialog.show()
        // The shared listener writes every toggle straight to preferences, so the stored flag
        // follows the checkbox even when the user then taps cancel.
        checkboxNeverAskAgain.setOnCheckedChangeListener(PdfWebPrintOptionListener)


        btnDone.setOnClickListener {
            alertDialog.dismiss()
            listener?.onItemSelected(90)
        }

        btnMaybeLater.setOnClickListener {
            alertDialog.dismiss()
        }

    }

    fun resolveImageUri(context: Context?, imageUrl: String): String {
        val fileStorage: File
        // From Lollipop on, the app-specific external files directory is used and context must be
        // non-null; older versions write under the shared external storage root and ignore
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fileStorage = File("${context!!.getExternalFilesDir("Fentador/Share")}")
        } else {
            fileStorage = File("${Environment.getExternalStorageDirectory()}/Fentador/Share")
        }
        // A timestamp plus eight random characters, as in <millis>_<8 chars>.jpeg, keeps repeated
        // downloads from overwriting one another.
        val downloadFileName = "${System.currentTimeMillis()}_${FileUtils.randomString(8)}"

        // This is a substring test, so https URLs also take the download branch, and so does any
        // local path that contains "http".
        val filePhoto: File = if (imageUrl.contains("http")) {
            val photoPath = saveBitmapAsJpeg(
                downloadBitmap(imageUrl),
                fileStorage,
                downloadFileName
            )
            File(photoPath)
        } else {
            File(imageUrl)
        }
        Logger.logErrorTrace("imageModel filePhoto= ${Uri.fromFile(filePhoto)}")

        return Uri.fromFile(filePhoto).toString()
    }

    /**
     * Offers two print choices in a bottom sheet and forwards the caller's filter dates and json
     * unchanged, with code 80 for the print row or 90 for the web-print row. The three strings are
     * asserted non-null only when a row is tapped, so a null value fails at tap time rather than
     * when the sheet opens. A null listener just closes the sheet.
     */
    fun showPrintBottomSheet(
        context: Activity, listener: ActionCallback?,
        filterStartDate: String?,
        filterEndDate: String?, json: String?
    ) {
        val dialog = BottomSheetDialog(context)
        val sheetView: View = context.layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txtPrint = sheetView.findViewById<TextView>(R.id.txt_print)
        val txtWebPrint = sheetView.findViewById<TextView>(R.id.txt_web_print)
        dialog.setContentView(sheetView)
        txtPrint.setOnClickListener {
            dialog.dismiss()
            listener?.onAction(
                filterStartDate!!, filterEndDate!!, json!!,
                80
            )
        }
        txtWebPrint.setOnClickListener {
            dialog.dismiss()
            listener?.onAction(
                filterStartDate!!, filterEndDate!!, json!!,
                90
            )
        }
        dialog.show()
    }

    /**
     * Uses the same layout as showPrintBottomSheet but reports through SaveCallback.onSave. It
     * passes the piece arguments through unchanged and adds 80 or 90 depending on the row. Only
     * pageType is asserted non-null at tap time; the other nullable values are passed on as they
     * are.
     */
    fun showPieceBottomSheet(
        context: Activity,
        listener: SaveCallback?,
        pageType: Int?,
        responsibilityNo: String?,
        pieceNo: String?,
        internalPieceNo: String?,
        isSaveDraftClicked: Boolean,
        isInvoiceClicked: Boolean,
        pieceId: String
    ) {
        val dialog = BottomSheetDialog(context)
        val sheetView: View = context.layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txtPrint = sheetView.findViewById<TextView>(R.id.txt_print)
        val txtWebPrint = sheetView.findViewById<TextView>(R.id.txt_web_print)
        dialog.setContentView(sheetView)
        txtPrint.setOnClickListener {
            dialog.dismiss()
            listener?.onSave(
                pageType!!,
                responsibilityNo,
                pieceNo,
                internalPieceNo,
                isSaveDraftClicked,
                isInvoiceClicked,
                pieceId,
                80
            )
        }
        txtWebPrint.setOnClickListener {
            dialog.dismiss()
            listener?.onSave(
                pageType!!,
                responsibilityNo,
                pieceNo,
                internalPieceNo,
                isSaveDraftClicked,
                isInvoiceClicked,
                pieceId,
                90
            )
        }
        dialog.show()
    }

    /**
     * Fetches the image over a blocking HttpURLConnection and decodes the body into a Bitmap,
     * returning null on an IOException. decodeStream itself returns null for data it cannot
     * decode. A malformed string only gets logged and leaves url null; requireNonNull then throws
     * a NullPointerException, which propagates to the caller because only IOException is caught.
     */
    fun downloadBitmap(image: String): Bitmap? {
        var url: URL? = null
        try {
            url = URL(image)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = Objects.requireNonNull(url)!!.openConnection() as HttpURLConnection
            urlConnection.connect()
            val inputStream: InputStream = urlConnection.inputStream
            val bufferedInputStream = BufferedInputStream(
                inputStream
            )
            // Returning from inside try still runs the finally block, so the connection is
            // disconnected once decoding has finished.
            return BitmapFactory.decodeStream(bufferedInputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }
        return null
    }

    /**
     * Writes bitmap to <path>/<downloadFileName>.jpeg at JPEG quality 90 and returns that absolute
     * path in every case. With a null bitmap it leaves an empty file; if writing throws, the error
     * is only logged. Callers therefore cannot tell success from the return value.
     */
    fun saveBitmapAsJpeg(bitmap: Bitmap?, path: File, downloadFileName: String): String {
        val file: File = File(path, downloadFileName + ".jpeg")
        try {
            val fOut: OutputStream = FileOutputStream(file)
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file.absolutePath
    }

    /**
     * Resolves an image the same way as resolveImageUri, but creates the Fentador/Share folder
     * first and returns a plain absolute path instead of a file URI. Inputs without "http" come
     * back as the absolute form of the given path.
     */
    @JvmStatic
    fun downloadImageToPath(context: Context?, imageUrl: String): String {
        val fileStorage: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fileStorage = File("${context!!.getExternalFilesDir("Fentador/Share")}")
        } else {
            fileStorage = File("${Environment.getExternalStorageDirectory()}/Fentador/Share")
        }

        // mkdirs also creates missing parent folders. Its result is not checked, so a failure only
        // shows up as the save step's caught IOException.
        if (fileStorage.exists().not()) {
            fileStorage.mkdirs()
        }

        val downloadFileName = "${System.currentTimeMillis()}_${FileUtils.randomString(8)}"

        Logger.logErrorTrace("imageUrl = $imageUrl")
        Logger.logErrorTrace("imageUrl fileStorage = $fileStorage")

        val filePhoto: File = if (imageUrl.contains("http")) {
            val photoPath = saveBitmapAsJpeg(
                downloadBitmap(imageUrl),
                fileStorage,
                downloadFileName
            )
            File(photoPath)
        } else {
            File(imageUrl)
        }

        Logger.logErrorTrace("imageUrl filePhoto.absolutePath= ${filePhoto.absolutePath}")
        return filePhoto.absolutePath
    }

    // This function create a span
    @JvmStatic
    fun createHindVadodaraSpan(context: Context?, fontWeightType: Int?): TypefaceSpan {
        // Maps fontWeightType 4, 3 and 2 to the bold, semi-bold and medium font asset paths; null
        // or any other value falls back to regular. context is asserted non-null in every branch.
        val fontPath: String
        when (fontWeightType) {
            4 -> fontPath = context!!.getString(R.string.hind_vadodara_bold)
            3 -> fontPath = context!!.getString(R.string.hind_vadodara_semi_bold)
            2 -> fontPath = context!!.getString(R.string.hind_vadodara_medium)
            else -> fontPath = context!!.getString(R.string.hind_vadodara_regular)
        }

        // A new Typeface is loaded from assets on every call; nothing here caches it.
        val mCustomTypefaceSpan = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context.assets, fontPath)
        )
        return mCustomTypefaceSpan
    }

    /**
     * Shows a non-cancelable onboarding dialog whose texts depend on pageType. Values 3, 1 and 2
     * each set their own description and button labels, and 1 also hides the middle button; any
     * other value keeps the layout's own texts. The three buttons report 1, 2 and 3, and the close
     * icon dismisses without calling the listener. A null context shows nothing.
     */
    @JvmStatic
    fun showFirstCustomerDialog(
        context: Context?, positionListener: PositionListener?,
        pageType: Int
    ) {
        if (context != null) {
            val alertDialog = Dialog(context)
            alertDialog.setContentView(R.layout.first_customer_dialog)
            alertDialog.setCancelable(false)
            alertDialog.show()

            val txtDesc = alertDialog.findViewById<TextView>(R.id.txt_desc)

            val btnSO = alertDialog.findViewById<Button>(R.id.btn_so)
            val btnPackingSlip = alertDialog.findViewById<Button>(R.id.btn_dc)
            val btnMore = alertDialog.findViewById<Button>(R.id.btn_more)

            when (pageType) {

                3 -> {
                    txtDesc.text = context.getString(R.string.first_customer_desc)
                    btnSO.text = context.getString(R.string.create_sales_order)
                    btnPackingSlip.text = context.getString(R.string.create_packing_slip)
                    btnMore.text = context.getString(R.string.add_more_customer)
                }

                1 -> {
                    txtDesc.text = context.getString(R.string.add_first_karigar_desc)
                    btnSO.text = context.getString(R.string.create_job_slip)
                    btnPackingSlip.visibility = View.GONE
                    btnMore.text = context.getString(R.string.add_more_karigars)
                }

                2 -> {
                    txtDesc.text = context.getString(R.string.add_first_supplier_desc)
                    btnSO.text = context.getString(R.string.create_purchase_order)
                    btnPackingSlip.text = context.getString(R.string.create_purchase_inward)
                    btnMore.text = context.getString(R.string.add_more_suppliers)
                }
            }

            btnSO.setOnClickListener {
                alertDialog.dismiss()
                positionListener?.onPositionSelected(1)
            }

            btnPackingSlip.setOnClickListener {
                alertDialog.dismiss()
                positionListener?.onPositionSelected(2)
            }

            btnMore.setOnClickListener {
                alertDialog.dismiss()
                positionListener?.onPositionSelected(3)
            }
            val close: AppCompatImageView =
                alertDialog.findViewById(R.id.img_close)
            close.setOnClickListener {
                alertDialog.dismiss()
            }

        }
    }

    /**
     * Lists packingSlips in a non-cancelable dialog where each row's delete icon removes that
     * entry from the caller's own list in place, so the caller sees the removals. Add-more reports
     * 0 and save reports 1, and both pass that same list back. packingSlips must be non-null,
     * because its size is asserted once the dialog is already showing.
     */
    fun showSelectedDcDialog(
        context: Context?,
        listener: PackingSlipCallback?,
        packingSlips: ArrayList<PackingSlipModel>?
    ) {
        if (context != null) {
            val alertDialog: Dialog = Dialog(context)
            alertDialog.setContentView(R.layout.dialog_selected_dc)
            alertDialog.setCancelable(false)
            alertDialog.show()

            val relMain = alertDialog.findViewById<RelativeLayout>(R.id.relMain)
            val scrollView = alertDialog.findViewById<View>(com.digi.R.id.scrollView)
            val rvPackingSlips = alertDialog.findViewById<RecyclerView>(R.id.rvPackingSlip)
            rvPackingSlips.layoutManager = LinearLayoutManager(context)
            // Nested scrolling is off, so the list moves with the enclosing scroll view instead of
            // scrolling on its own.
            rvPackingSlips.isNestedScrollingEnabled = false


            val mAdapter = PackingSlipAdapter(context, packingSlips)
            mAdapter.setDeletable(true)
            rvPackingSlips.adapter = mAdapter
            rvPackingSlips.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                // Plain row taps are ignored; only the child-click path below reacts.
                override fun onSimpleItemClick(
                    adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                }

                override fun onItemChildClick(
                    adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)

                    if (view != null) {
                        if (view.id == R.id.imgDelete) {
                            // The bounds check skips a delete whose index is no longer in the
                            // list.
                            if (position < packingSlips?.size!!) {
                                packingSlips!!.removeAt(position)
                                // A full refresh rebinds every row, so the remaining rows pick up
                                // their new positions after the removal.
                                mAdapter.notifyDataSetChanged()
                            }

                        }
                    }
                }
            })

            val closeBtn = alertDialog.findViewById<AppCompatImageView>(R.id.imgClose)
            closeBtn.setOnClickListener {
                alertDialog.dismiss()
            }

            val addMoreDcBtn = alertDialog.findViewById<Button>(R.id.btnAddMore)
            addMoreDcBtn.setOnClickListener {
                alertDialog.dismiss()

                listener?.onPackingSlipsLoaded(
                    0,
                    packingSlips
                )
            }

            val saveBtn = alertDialog.findViewById<Button>(R.id.btnSave)
            saveBtn.setOnClickListener {
                alertDialog.dismiss()


                listener?.onPackingSlipsLoaded(
                    1,
                    packingSlips
                )
            }

            // The size is read once when the dialog opens, so deleting rows later does not shrink
            // the scroll area again.
            val size = packingSlips!!.size

            if (size > 4) {
                // E.g. five slips cap the scroll area at 500dp converted to pixels, and the BELOW
                // rule keeps it under the close icon.
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(500f, context).toInt()
                )

                layoutParams.addRule(RelativeLayout.BELOW, R.id.imgClose)
                scrollView.layoutParams = layoutParams

            }

        }
    }

    /**
     * A non-cancelable prompt that reports 1 for invite and 2 for not now; these two buttons are
     * its only way to close.
     */
    @JvmStatic
    fun showAddFirstTeamMemberDialog(
        context: Context?,
        listener: PositionListener?
    ) {
        if (context != null) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.add_first_team_member)
            dialog.setCancelable(false)
            dialog.show()

            val btnInviteMember = dialog.findViewById<Button>(R.id.btn_invite)
            btnInviteMember.setOnClickListener {
                dialog.dismiss()

                listener?.onPositionSelected(1)
            }

            val btnSkipNow = dialog.findViewById<Button>(R.id.btn_not_now)
            btnSkipNow.setOnClickListener {
                dialog.dismiss()

                listener?.onPositionSelected(2)
            }
        }
    }

    /**
     * Collapses the extended FAB on a positive scroll delta and expands it on a negative one,
     * leaving it unchanged at 0. E.g. dy 12 shrinks it and dy -3 extends it. The FAB is asserted
     * non-null only when dy is non-zero.
     */
    @JvmStatic
    fun updateFabVisibility(mFabAddDesign: ExtendedFloatingActionButton?, dy: Int) {

        if (dy > 0) {
            mFabAddDesign!!.shrink()
        } else if (dy < 0) {
            mFabAddDesign!!.extend()
        }
    }

    /**
     * Blocks taps and focus and dims the view to half opacity, without changing isEnabled. Child
     * views keep their own clickable state.
     */
    @JvmStatic
    fun setViewEnabled(view: View, enabled: Boolean) {
        if (enabled) {
            view.isClickable = true
            view.isFocusable = true
            view.alpha = 1.0f
        } else {
            view.isClickable = false
            view.isFocusable = false
            view.alpha = 0.5f
        }
    }

    /**
     * Shows the new number and asks whether to convert it: convert reports 1, don't-ask-again
     * reports 2, and the close icon only dismisses. The description is built in code with a line
     * break before "to Sales Invoice?". A null dcNo appears in the description as the text null.
     */
    fun showDcSuccessDialog(
        context: Context?,
        listener: PositionListener?,
        dcNo: String?
    ) {
        if (context != null) {
            val alertDialog: Dialog = Dialog(context)
            alertDialog.setContentView(R.layout.dialog_create_dc_success)
            alertDialog.setCancelable(false)
            alertDialog.show()


            val txtDCNo = alertDialog.findViewById<TextView>(R.id.txtDCNo)
            txtDCNo.text = dcNo

            val txtDesc = alertDialog.findViewById<TextView>(R.id.txtConvertInvoiceDes)
            txtDesc.text = "Do you want to convert ${dcNo}\nto Sales Invoice?"

            val convertInvoiceBtn = alertDialog.findViewById<Button>(R.id.btnConvertInvoice)
            convertInvoiceBtn.setOnClickListener {
                alertDialog.dismiss()

                listener?.onPositionSelected(1)
            }

            val btnClose = alertDialog.findViewById<AppCompatImageView>(R.id.imgClose)
            btnClose.setOnClickListener {
                alertDialog.dismiss()
            }

            val btnDontAskAgain = alertDialog.findViewById<Button>(R.id.btnDontAskAgain)
            btnDontAskAgain.setOnClickListener {
                alertDialog.dismiss()
                listener?.onPositionSelected(2)
            }

        }
    }

    /**
     * Marks the prompt as shown in preferences as soon as it opens, before any choice is made.
     * Either button then logs an analytics event, sets the same updated flag, and reports 1 for
     * add or 2 for later. Only the callback, not the stored state, records which button was
     * chosen.
     */
    fun showAddFirstDesignDialog(
        context: Context?,
        listener: OnSelectionListener?
    ) {
        if (context != null) {

            val dialog = Dialog(context)
            dialog.setContentView(R.layout.add_first_design_dialog)
            dialog.setCancelable(false)
            dialog.show()

            // Written right after show(), so the shown flag is set even if the app is closed while
            // the dialog is still up.
            PrefsStore.setBoolean("key_add_first_design_pop_up_shown", true)
            val btnAddFirstDesign = dialog.findViewById<Button>(R.id.btn_save)
            btnAddFirstDesign.setOnClickListener {
                dialog.dismiss()
                AppUtils.logEventWithParam(
                    context, "first_create_design",
                    "Add First Design pop up",
                    "add_design"
                )
                PrefsStore.setBoolean("key_add_first_design_pop_up_updated", true)
                listener?.onItemSelected(1)
            }

            val btnMayBeLater = dialog.findViewById<Button>(R.id.btn_cancel)
            btnMayBeLater.setOnClickListener {
                dialog.dismiss()
                AppUtils.logEventWithParam(
                    context, "click_on_may_be_later",
                    "Add First Design pop up",
                    "click_later"
                )
                PrefsStore.setBoolean("key_add_first_design_pop_up_updated", true)
                listener?.onItemSelected(2)
            }
        }
    }

    /**
     * Wraps each non-empty entry in single quotes and joins them with comma-space, e.g. [A, "", B]
     * gives 'A', 'B'. Null, empty or all-empty input gives an empty string.
     */
    @JvmStatic
    fun joinQuotedNames(materials: ArrayList<String>?): String {

        val builder = StringBuilder()
        var value: String
        if (materials != null && materials.size > 0) {
            for (i in materials.indices) {
                if (StringUtils.isEmpty(materials[i]).not()) {
                    builder.append("'" + materials[i] + "'")
                    builder.append(", ")
                }
            }

            value = builder.toString()

            // The loop appends a separator after every kept item, so the last two characters are
            // trimmed. When no item was kept, the builder is empty and nothing is trimmed.
            if (value.endsWith(", ")) {
                value = value.substring(0, value.length - 2)
            }
        } else {
            value = ""
        }
        return value
    }

    /** Shows the view (VISIBLE) or takes it out of the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
