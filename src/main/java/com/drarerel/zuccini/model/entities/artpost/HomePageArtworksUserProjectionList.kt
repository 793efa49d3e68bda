/*
 * Wraps art post records that are read from a JSON "list" array.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HomePageArtworksUserProjectionList (
    @Expose
    @SerializedName("list")
    val artposts: List<HomePageArtworksUserProjection>
)
