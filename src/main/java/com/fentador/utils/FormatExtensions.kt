package com.fentador.utils

import android.content.Context
import android.text.SpannableString
import android.text.style.TypefaceSpan

/**
 * Kotlin forms of two AppUtils helpers, as the goods-return and daily-report screens call them:
 * the work is done by AppUtils (one member per thing).
 */
fun formatDecimalTwo(value: Double): String = AppUtils.formatDecimalTwo(value)

/** The text in the colour colorRes and, when given, the font span. Empty text gives an empty span. */
fun Context.buildColoredSpan(text: String?, colorRes: Int, typeface: TypefaceSpan?): SpannableString =
    AppUtils.buildColoredSpan(this, text, colorRes, typeface)

/** AppUtils.formatDate: the date text in formatDb rewritten in formatAppend. */
fun formatDate(date: String?, formatDb: String, formatAppend: String): String = AppUtils.formatDate(date, formatDb, formatAppend)

/** AppUtils.formatMeterList: the taka (meter) list with its unit, as shown on a material row. */
fun formatMeterList(meterList: String?, unit: String?): String = AppUtils.formatMeterList(meterList, unit)

/** AppUtils.prepareDesignImages: fills the design's image list from its stored images. */
fun prepareDesignImages(designModel: com.fentador.model.OrderDesignModel) = AppUtils.prepareDesignImages(designModel)
