/*
 * Holds the same first eight fields as ChildHomePageModel, without its liked, commented, saved and
 * elapse fields.
 */
package com.drarerel.zuccini.model

data class ChildModel(
    val artpost_image: String = "",
    val title: String = "",
    val id: Int = -1,
    val artist_name: String = "",
    val price: Double = -1.0,
    val numberOfLikes: Int = -1,
    val numberOfComments: Int = -1,
    val profile_image: String = ""
)
