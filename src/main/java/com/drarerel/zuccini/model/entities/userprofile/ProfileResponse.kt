/*
 * Bundles three Int counts, a following flag and artworks; userInformation is typed Any, so
 * callers must cast it before reading its fields.
 */
package com.drarerel.zuccini.model.entities.userprofile

import com.drarerel.zuccini.model.entities.artpost.FullArtpostDiscoveryMostLikedList

data class ProfileResponse(
    val followerCount: Int,
    val artworksCount: Int,
    val followingCount: Int,
    val userInformation: Any,
    val following: Boolean,
    val artworks: FullArtpostDiscoveryMostLikedList
)
