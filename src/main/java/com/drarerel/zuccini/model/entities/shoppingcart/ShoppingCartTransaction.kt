/*
 * Carries one transaction reference as an Int, compared by value.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

data class ShoppingCartTransaction (
    val transaction_ref: Int
)
