/*
 * Pairs a user id with an art post reference to describe one like.
 */
package com.drarerel.zuccini.model.entities.like

data class LikePostInfo(
    val like_userid : Int,
    val like_artpostref : Int
        )
