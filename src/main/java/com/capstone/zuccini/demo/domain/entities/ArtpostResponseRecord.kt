/*
 * Wraps one Artpost under the JSON key artpostResponseRecord, so that Gson can map a response body
 * onto it.
 */
package com.capstone.zuccini.demo.domain.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.drarerel.zuccini.model.entities.artpost.Artpost

data class ArtpostResponseRecord(
    @Expose @SerializedName("artpostResponseRecord")
    val ArtpostResponseRecord: Artpost
)
