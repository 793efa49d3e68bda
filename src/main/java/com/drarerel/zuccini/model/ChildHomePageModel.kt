/*
 * Holds one art post's display fields; only liked and saved are var, so they can be flipped in
 * place after construction.
 */
package com.drarerel.zuccini.model

data class ChildHomePageModel(
    val artpost_image: String = "",
    val title: String = "",
    val id: Int = -1,
    val artist_name: String = "",
    val price: Double = -1.0,
    val numberOfLikes: Int = -1,
    val numberOfComments: Int = -1,
    val profile_image: String = "",
    var liked: Boolean = false,
    val commented: Boolean = false,
    var saved: Boolean = false,
    val elapse: Int = -1
)
