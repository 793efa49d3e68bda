/*
 * Groups shopping cart items under parent headings. getParents returns one ParentShoppingCartModel
 * per categories entry, titled "ShoppingCartItems". Its items come from
 * ChildShoppingCartDataFactory.getShoppingCartItems(1).
 */
package com.drarerel.zuccini.model.repository

import com.drarerel.zuccini.model.ChildShoppingCartModel
import com.drarerel.zuccini.model.ParentShoppingCartModel
import java.util.Random

object ParentShoppingCartDataFactory {

    private val random = Random()

    private val categories = arrayListOf("ShoppingCartItems")

    /**
     * Called once per parent, so each parent gets the list from its own call to the child factory.
     */
    private fun randomShoppingCartItems(): List<ChildShoppingCartModel> {
        return ChildShoppingCartDataFactory.getShoppingCartItems(1)
    }

    fun getParents(count: Int): List<ParentShoppingCartModel> {
        val parents = ArrayList<ParentShoppingCartModel>()

        // The size follows categories, and with one entry the result always holds one parent,
        // whatever count is.
        for (category in 0 until categories.size) {
            parents.add(ParentShoppingCartModel(categories[category], randomShoppingCartItems()))
        }

        return parents
    }
}
