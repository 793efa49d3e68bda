/*
 * Holds one art post as Gson reads and writes it, under camelCase JSON keys that match the
 * property names: the post's reference, owning user id, text fields, year, materials, three
 * dimensions, price, posting time and like count.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.sql.Timestamp

data class Artpost(
    @Expose
    @SerializedName("artpostRef")
    val artpostRef: Long,

    @Expose
    @SerializedName("artpostUserid")
    val artpostUserid: Int,

    @Expose
    @SerializedName("artpostTitle")
    val artpostTitle: String,

    @Expose
    @SerializedName("artpostDescription")
    val artpostDescription: String,

    @Expose
    @SerializedName("artpostArtist")
    val artpostArtist: String,

    @Expose
    @SerializedName("artpostYear")
    val artpostYear: Int,

    @Expose
    @SerializedName("artpostMaterials")
    val artpostMaterials: String,

    @Expose
    @SerializedName("artpostHeight")
    val artpostHeight: Double,

    @Expose
    @SerializedName("artpostWidth")
    val artpostWidth: Double,

    @Expose
    @SerializedName("artpostDepth")
    val artpostDepth: Double,

    @Expose
    @SerializedName("artpostPrice")
    val artpostPrice: Double,

    @Expose
    @SerializedName("artpostDate")
    val artpostDate: Timestamp,


    @Expose
    @SerializedName("numberOfLikes")
    val numberOfLikes: Int

)
