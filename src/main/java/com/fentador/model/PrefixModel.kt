/*
 * A plain prefix record in which isVisible has no default, so every caller must pass it.
 */
package com.fentador.model

data class PrefixModel(
		var prefixId: Int? = 0,
		var prefixTitle: String? = "",
		var prefix: String? = "",
		var isVisible: Boolean
)
