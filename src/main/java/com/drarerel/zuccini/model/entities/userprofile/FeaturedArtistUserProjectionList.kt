/*
 * Holds featured artists for Gson, read from the JSON key "list" into property users.
 */
package com.drarerel.zuccini.model.entities.userprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeaturedArtistUserProjectionList(
    @Expose
    @SerializedName("list")
    val users: List<FeaturedArtistProjection>
)
