/*
 * Wraps a list of home page child entries; the list must be supplied.
 */
package com.drarerel.zuccini.model

data class ParentHomePageModel(
    val childHome: List<ChildHomePageModel>
)
