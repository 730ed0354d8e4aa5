/*
 * Holds a piece's id, name and current stock, with Gson mapping each field from a snake_case JSON
 * key.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PieceModel(
		@SerializedName("piece_id")
		var pieceId: String? = "",

		@SerializedName("piece_name")
		var pieceName: String? = "",

		@SerializedName("current_stock")
		var currentStock: Double? = 0.0

): Serializable
