/*
 * Wraps the list of image strings that Gson reads from the listImages key.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ArtpostImageResponse(
    @Expose
    @SerializedName("listImages")
    val listImages: List<String>
)
