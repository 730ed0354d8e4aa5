@file:JvmName("JobSlipPreviewKt")
@file:JvmMultifileClass

package com.fentador.jobslip.preview

// Part of the JobSlipPreviewKt helpers that the report screens (report/karigarstock) call under
// these names: each hands over to the helper that does the work. Written by part report.

import com.fentador.model.MaterialDataModel

/** groupMaterialsByUnit under the name KarigarStockDesignFragment calls: a header row per unit, then its materials. */
fun normalizeMaterials(list: ArrayList<MaterialDataModel>): ArrayList<MaterialDataModel> = groupMaterialsByUnit(list)
