/*
 * Holds the most-liked artpost projections, which Gson maps to and from the JSON key list.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FullArtpostDiscoveryMostLikedList(
        @SerializedName("list") @Expose val artposts: List<FullArtpostDiscoveryMostLikedProjection>
)
