/*
 * Click listener that hands its stored activity, URI list, text, flag and URI unchanged to
 * AppUtils.sendToPackage, with the WhatsApp Business package as the target.
 */
package com.fentador.newdashboard.fragment.designcatalog

import android.app.Activity
import android.net.Uri
import android.view.View
import com.fentador.utils.AppUtils
import java.util.ArrayList

/**
 * Listener for sharing to WhatsApp Business.
 */
class WhatsAppBusinessShareListener(
    private val activity: Activity?,
    private val list: ArrayList<Uri>?,
    private val text: String?,
    private val flag: Boolean,
    private val uri: Uri?,
) : View.OnClickListener {

        /**
         * The clicked view is not used.
         */
        override fun onClick(view: View) {
            AppUtils.sendToPackage(activity, list, text, flag, uri, "com.whatsapp.w4b")
        }
    }
