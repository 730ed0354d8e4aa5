/*
 * Holds one invoice setting, read from the "send_trans_msg_active" key as a nullable Int.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InvoiceConfigModel(

        @SerializedName("send_trans_msg_active")
        val sendTransMsgActive: Int? = 0

) : Serializable
