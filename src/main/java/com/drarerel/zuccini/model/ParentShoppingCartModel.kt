/*
 * Groups cart items under a title that defaults to an empty string.
 */
package com.drarerel.zuccini.model

data class ParentShoppingCartModel(
    val title: String = "",
    val shoppingCartItems: List<ChildShoppingCartModel>
)
