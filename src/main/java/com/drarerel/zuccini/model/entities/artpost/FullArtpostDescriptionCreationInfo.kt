package com.drarerel.zuccini.model.entities.artpost

/**
 * Information used to retrieve the artpost details
 *
 * @property user_ref User reference id to retrieve the user's details
 * @property artpost_ref Artpost reference id to retrieve the artpost's details
 * @constructor Create full artpost description creation info
 */
data class FullArtpostDescriptionCreationInfo(
    val user_ref: Int,
    val artpost_ref: Int,
)
