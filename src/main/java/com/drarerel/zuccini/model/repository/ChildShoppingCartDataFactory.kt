/*
 * Rebuilds shopping-cart rows from ShoppingCartProjection results by copying each field into its
 * own parallel list, then zipping the lists by index into ChildShoppingCartModel items. Callers
 * feed the same projection list to each setter, then call getShoppingCartItems. The lists live in
 * a singleton and only grow, so clearLists must run between loads to keep the indexes aligned.
 */
package com.drarerel.zuccini.model.repository

import com.drarerel.zuccini.model.ChildShoppingCartModel
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartProjection
import java.sql.Timestamp

object ChildShoppingCartDataFactory{
    /**
     * Position i in every list refers to the same cart row.
     */
    private val cartRefList = ArrayList<Int>()
    private val userIdList = ArrayList<Int>()
    private val dateList = ArrayList<Timestamp>()
    private val itemCartInstanceRefList = ArrayList<Int>()
    private val artItemRefList = ArrayList<Int>()
    private val cartItemDateList = ArrayList<Timestamp>()
    private val artTitleList = ArrayList<String>()
    private val artPriceList = ArrayList<Double>()
    private val artArtistList = ArrayList<String>()
    private val artImageList = ArrayList<String>()

    /**
     * Substitutes "" for a null or empty photo so this list keeps one entry per row and matches
     * the others.
     */
    fun setArtImage(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<String>{

        for (i in shoppingCartItem.indices){
            var photo = shoppingCartItem[i].photo

            if (!photo.isNullOrEmpty()){
                artImageList.add(shoppingCartItem[i].photo)
            } else {
                artImageList.add("")
            }

        }
        return artImageList
    }

    /**
     * This list sets how many rows getShoppingCartItems builds, so it must be filled for every
     * load.
     */
    fun setCartRef(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<Int>{

        for (i in shoppingCartItem.indices){
            cartRefList.add(shoppingCartItem[i].shoppingcart_ref)
        }
        return cartRefList
    }

    fun setArtItemRef(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<Int>{

        for (i in shoppingCartItem.indices){
            artItemRefList.add(shoppingCartItem[i].shoppingcart_artitem_ref)
        }

        return artItemRefList
    }

    fun setArtTitle(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<String>{

        for (i in shoppingCartItem.indices){
            artTitleList.add(shoppingCartItem[i].artpost_title)
        }
        return artTitleList
    }

    fun setArtArtist(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<String>{

        for (i in shoppingCartItem.indices){
            artArtistList.add(shoppingCartItem[i].artpost_artist)
        }
        return artArtistList
    }

    fun setItemCartInstanceRef(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<Int>{

        for (i in shoppingCartItem.indices){
            itemCartInstanceRefList.add(shoppingCartItem[i].shoppingcart_items_ref)
        }

        return itemCartInstanceRefList
    }

    fun setArtPrice(shoppingCartItem : List<ShoppingCartProjection>): ArrayList<Double>{

        for (i in shoppingCartItem.indices){
            artPriceList.add(shoppingCartItem[i].artpost_price)
        }
        return artPriceList
    }

    /**
     * Iterates over cartRefList's indices and reads the image, item ref, title, artist, instance
     * ref and price lists at each index. Each of those must be at least as long as cartRefList.
     * For example, two cart refs but one price throws at i = 1. Cart refs themselves are not
     * copied into the model.
     */
    fun getShoppingCartItems(count: Int): List<ChildShoppingCartModel> {
        val shoppingcartItems = ArrayList<ChildShoppingCartModel>()

        for(i in cartRefList.indices){
            shoppingcartItems.add(
                    ChildShoppingCartModel(
                        artImageList[i], artItemRefList[i],
                        artTitleList[i], artArtistList[i],
                        itemCartInstanceRefList[i], artPriceList[i]
                    )
            )
        }

        return shoppingcartItems
    }

    /**
     * Empties every list, including ones no setter fills, so a fresh load starts from index 0.
     */
    fun clearLists(){
        cartRefList.clear()
        userIdList.clear()
        dateList.clear()
        itemCartInstanceRefList.clear()
        artItemRefList.clear()
        cartItemDateList.clear()
        artTitleList.clear()
        artPriceList.clear()
        artArtistList.clear()
        artImageList.clear()
    }

}
