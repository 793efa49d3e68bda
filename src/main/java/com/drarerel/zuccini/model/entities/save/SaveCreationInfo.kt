/*
 * Holds two Int ids, a user and an art post ref, for save creation.
 */
package com.drarerel.zuccini.model.entities.save

data class SaveCreationInfo(
    val save_userid: Int,
    val save_artpostref: Int
)
