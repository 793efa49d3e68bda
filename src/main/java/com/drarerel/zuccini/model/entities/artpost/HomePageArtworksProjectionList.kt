/*
 * Wraps home-page artwork entries so Gson reads and writes them under a "list" key.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HomePageArtworksProjectionList(
    @Expose
    @SerializedName("list")
    val artposts: List<HomePageArtworksProjection>
)
