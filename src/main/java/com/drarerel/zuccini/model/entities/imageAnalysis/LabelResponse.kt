/*
 * Wraps one Boolean named response, the same shape as ColorMatchResponse.
 */
package com.drarerel.zuccini.model.entities.imageAnalysis

data class LabelResponse(
    val response: Boolean
)
