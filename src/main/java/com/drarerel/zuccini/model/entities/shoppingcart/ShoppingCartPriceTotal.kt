/*
 * Carries a shopping cart's total price as a single Double.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

data class ShoppingCartPriceTotal (val total_cart_price : Double)
