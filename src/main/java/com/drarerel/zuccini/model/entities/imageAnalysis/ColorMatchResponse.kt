/*
 * Wraps a single Boolean named response, with nothing else carried.
 */
package com.drarerel.zuccini.model.entities.imageAnalysis

data class ColorMatchResponse(
    val response: Boolean
)
