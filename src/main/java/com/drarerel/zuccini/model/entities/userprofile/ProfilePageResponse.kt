/*
 * Pairs one user's profile details with a list of their artworks in a single response object.
 */
package com.drarerel.zuccini.model.entities.userprofile

import com.drarerel.zuccini.model.entities.artpost.FullArtpostDiscoveryMostLikedList

data class ProfilePageResponse(
    val profileInfo : ProfilePageUserResponse,
    val artworks: FullArtpostDiscoveryMostLikedList
)
