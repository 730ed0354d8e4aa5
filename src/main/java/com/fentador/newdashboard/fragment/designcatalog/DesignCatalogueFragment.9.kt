package com.fentador.newdashboard.fragment.designcatalog

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fentador.OnDismissListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.PriceDiscountSheet
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.utils.AppUtils

class DesignCatalogueFragment : Fragment(), JobslipActionListener, SwipeRefreshLayout.OnRefreshListener,
        OnDismissListener, c_2.i_2, ImagePickListener,
        ShareDesignDialog.ResultListener, PrintQRDialogFragment.PrintCallback,
        ShareDesignSalesListDialog.ShareImagesListener, ShareDesignSalesListDialog.ImagesListener,
        DesignShareDialog.ShareListener, DesignShareListener, PriceDiscountSheet.RateListener,
        ShareMenuBottomSheet.ShareMenuListener, OnSelectionListener,
        DesignShareMenuSheet.MenuItemListener {

    fun showShareSheet(context: Activity, imageUriArray: ArrayList<Uri>, desc: String, isPDF: Boolean, pdfUri: Uri?, isPDFShare: Boolean?) {
        if (isPDF)
            AppUtils.logShareEvent(context, "Design_Catalog_share", "Share Images")
        else
            AppUtils.logShareEvent(context, "Design_Catalog_share", "Share Image PDF")
        val bottomSheetDialog = BottomSheetDialog(context)
        val view = context.layoutInflater.inflate(R.layout.share_bottom_sheet, null)
        val txtWhatsApp = view.findViewById<TextView>(R.id.img_whatsapp)
        val txtWhatsAppBusn = view.findViewById<TextView>(R.id.img_whatsapp_bus)
        val txtOtherApp = view.findViewById<TextView>(R.id.img_share_to_other)
        txtOtherApp.visibility = if (isPDF) View.GONE else View.VISIBLE
        val vectorDrawable: Drawable = context.resources.getDrawable(R.drawable.ic_more_apps)
        // setCompoundDrawables uses the bounds as given, so every icon here is drawn at a fixed 60
        // by 60 pixels.
        vectorDrawable.setBounds(0, 0, 60, 60)
        txtOtherApp.setCompoundDrawables(vectorDrawable, null, null, null)
        txtOtherApp.visibility = View.GONE

        val intent = Intent(Intent.ACTION_SEND)
        if (isPDF)
            intent.type = "application/pdf"
        else {
            // With no images the share is typed as plain text, so text-only targets match the
            // query.
            if (!AppUtils.isCollectionEmpty(imageUriArray)) {
                intent.type = "image/*"
            } else {
                intent.type = "text/plain"
            }
        }
        val manager = context.packageManager
        // Only activities that accept ACTION_SEND with the MIME type chosen above are returned, so
        // a WhatsApp entry appears only when that app handles this type.
        val resInfo: List<ResolveInfo> = manager.queryIntentActivities(intent, 0)

        val lengthInfo = resInfo.size
        for (i in 0 until lengthInfo) {
            val info = resInfo[i]
            val packageName = info.activityInfo.packageName
            // Both package names are matched case-insensitively, and the loop visits every
            // resolved activity, so either or both entries can be set.
            if (packageName.equals("com.whatsapp", ignoreCase = true)) {
                try {
                    val icon: Drawable = manager.getApplicationIcon(packageName)
                    icon.setBounds(0, 0, 60, 60)
                    txtWhatsApp.setCompoundDrawables(icon, null, null, null)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                // isPDFShare must be non-null whenever WhatsApp resolves the intent, or the !!
                // throws a NullPointerException; true hides this entry.
                txtWhatsApp.visibility = if (isPDFShare!!) View.GONE else View.VISIBLE
            } else if (packageName.equals("com.whatsapp.w4b", ignoreCase = true)) {
                try {
                    val icon: Drawable = manager.getApplicationIcon(packageName)
                    icon.setBounds(0, 0, 60, 60)
                    txtWhatsAppBusn.setCompoundDrawables(icon, null, null, null)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                // The same non-null rule for isPDFShare applies when WhatsApp Business resolves
                // the intent.
                txtWhatsAppBusn.visibility = if (isPDFShare!!) View.GONE else View.VISIBLE
            }
        }

        txtWhatsApp.setOnClickListener(WhatsAppShareListener(context, imageUriArray, desc, isPDF, pdfUri))
        txtWhatsAppBusn.setOnClickListener(WhatsAppBusinessShareListener(context, imageUriArray, desc, isPDF, pdfUri))
        // With only plain WhatsApp available, share to it directly instead of showing the sheet
        if (txtWhatsApp.visibility == View.VISIBLE && txtWhatsAppBusn.visibility == View.GONE)
            AppUtils.sendToPackage(context, imageUriArray, desc, isPDF, pdfUri, "com.whatsapp")
        else {

            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        }
    }

    private var filterMap = false

    private var isResumedOnce = false
    private var isPrintPending = false
    fun showPrintSheet(qrCode: String, skipFrom: String, hashMap: HashMap<String, String>) {
        // The fragment must be attached, since activity!! throws when it is not.
        val bottomSheetDialog = BottomSheetDialog(activity!!)
        val view = activity!!.layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txt_print = view.findViewById<com.digi.TextView>(R.id.txt_print)
        val txt_web_print = view.findViewById<com.digi.TextView>(R.id.txt_web_print)
        bottomSheetDialog.setContentView(view)
        txt_print.setOnClickListener {
            bottomSheetDialog.dismiss()
            // The last argument selects the print mode: 0 for the direct print entry.
            requestDesignPage(qrCode, skipFrom, hashMap, 0)
        }

        txt_web_print.setOnClickListener {
            bottomSheetDialog.dismiss()
            // 1 selects web print; the sheet is dismissed before the request in both cases.
            requestDesignPage(qrCode, skipFrom, hashMap, 1)
        }
        bottomSheetDialog.show()
    }

    override fun onDismiss2() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
