/*
 * Carries a single integer art post reference in an artpost_ref field.
 */
package com.drarerel.zuccini.model.entities.artpost

data class LastArtpostInsertIdResponse(
    val artpost_ref: Int
)
