/*
 * Models one stored save that links a user id to an art post ref, with the time it was saved.
 */
package com.drarerel.zuccini.model.entities.save

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.sql.Timestamp

/**
 * Each SerializedName repeats its property name, so renaming a property leaves the JSON key
 * unchanged.
 */
data class SaveEntity(
    @Expose
    @SerializedName("save_ref")
    val save_ref: Int,
    @Expose
    @SerializedName("save_userid")
    val save_userid: Int,
    @Expose
    @SerializedName("save_artpostref")
    val save_artpostref: Int,
    @Expose
    @SerializedName("save_date")
    val save_date: Timestamp
) {
}
