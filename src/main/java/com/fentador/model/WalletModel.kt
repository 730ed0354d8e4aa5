/*
 * Describes one wallet transaction or list heading for a list that mixes row types, with Gson key
 * names for parsing. It is Serializable so it can be passed between screens, and its type picks
 * the row layout through getItemType.
 */
package com.fentador.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.fentador.wallet.WalletAdapter
import java.io.Serializable

data class WalletModel(
    @SerializedName("wallet_transitions_id")
    var wallet_transitions_id: Int = 0,
    @SerializedName("amount")
    var amount: Int = 0,
    @SerializedName("in_out")
    var in_out: Int = 0,
    @SerializedName("created_time")
    var created_time: String = "",
    @SerializedName("created_date")
    var created_date: String = "",
    @SerializedName("created_month_year")
    var created_month_year: String = "",
    @SerializedName("message")
    var message: String = "",
    @SerializedName("total_balance")
    var totalBalance: Double?=0.0,
    var type: Int? = WalletAdapter.typeDateTitle
) :
    Serializable, MultiItemEntity {

    /**
     * With type left unset, this returns WalletAdapter.typeDateTitle; if type was set to null, the
     * !! throws a NullPointerException.
     */
    override fun getItemType(): Int {
        return type!!
    }
}
