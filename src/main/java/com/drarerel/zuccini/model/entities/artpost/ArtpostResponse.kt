package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Class to hold responses from the server relating to Artposts only
 *
 * @property artposts The list of artposts
 * @constructor Create Artpost response
 */
data class ArtpostResponse(
    @Expose @SerializedName("list") val artposts : List<Artpost>,
)
