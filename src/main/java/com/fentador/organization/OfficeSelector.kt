package com.fentador.organization

import android.content.Context
import com.fentador.model.OfficeModel

/**
 * The office filter under the name the invoice list uses; the work is OfficeSelectionDialog's:
 * sortOffices puts the "All" entry first (index 0, the one the dialog treats as All).
 */
object OfficeSelector {
    fun sortOffices(list: ArrayList<OfficeModel>?): ArrayList<OfficeModel>? =
        OfficeSelectionDialog.prependAllOption(list)

    fun getOfficeNames(list: List<OfficeModel>?): String =
        OfficeSelectionDialog.getSelectedOfficeNames(list)

    fun showOfficeDialog(context: Context?, listener: ResultListener?, officeList: ArrayList<OfficeModel>?) =
        OfficeSelectionDialog.showOfficeDialog(context, listener, officeList)
}
