/*
 * Pairs an art post ref, held as a String, with label strings.
 */
package com.drarerel.zuccini.model.entities.imageAnalysis

data class LabelRequest(
    val artpost_ref:String,
    val listLabel : List<String>
)
