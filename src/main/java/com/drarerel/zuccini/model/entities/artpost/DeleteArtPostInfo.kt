package com.drarerel.zuccini.model.entities.artpost

/**
 * Details of the artpost to delete
 *
 * @property artpost_ref The artpost's reference id number
 * @property artpost_userid User id to be able to delete that artpost
 * @constructor Create Delete artpost info
 */
data class DeleteArtPostInfo(
    val artpost_ref: Int,
    val artpost_userid: Int
)
