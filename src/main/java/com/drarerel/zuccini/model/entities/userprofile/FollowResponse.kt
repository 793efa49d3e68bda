/*
 * Carries a single isFollowing flag describing a follow state.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class FollowResponse(
    val isFollowing: Boolean
)
