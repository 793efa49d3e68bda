package com.drarerel.zuccini.model.entities.artpost

/* Information of an art post after an update (title, description, category ...etc.) */

data class UpdateArtPostInfo(
    val artpost_ref: Int,
    val artpost_userid: Int,
    val artpostTitle: String,
    val artpostDescription: String,
    val artpostArtist: String,
    val artpostYear: Int,
    val artpostMaterials: String,
    val artpostHeight: Double,
    val artpostWidth: Double,
    val artpostDepth: Double,
    val artpostPrice: Double,
    val artpostQuantity: Int,
    val artpostCategory: String
)
