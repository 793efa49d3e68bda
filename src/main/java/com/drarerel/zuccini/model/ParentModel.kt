/*
 * Pairs a title, empty by default, with a list of children that must be supplied.
 */
package com.drarerel.zuccini.model

data class ParentModel(
    val title: String = "",
    val children: List<ChildModel>
)
