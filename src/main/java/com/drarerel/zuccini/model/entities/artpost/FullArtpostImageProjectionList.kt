/*
 * Wraps a list of full artpost image projections so Gson maps it to a "list" key.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FullArtpostImageProjectionList(
    @Expose
    @SerializedName("list")
    val artposts: List<FullArtpostImageProjection>
)
