/*
 * Gathers selection projections into five index-aligned lists held by one shared object and builds
 * ChildModel entries from them. Each set method appends one field of every projection and returns
 * the live list. getChildren pairs the entries by position. Because data accumulates across calls,
 * clearLists has to run before each reload, or earlier entries stay in front of the new ones.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryZucciniSelection

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.entities.artpost.FullArtpostImageProjection

object ChildDataFactorySelection {

    /**
     * Position i in all five lists belongs to one artwork, so every setter must receive the same
     * projection list.
     */
    private val titleList = ArrayList<String>()
    private val artistList = ArrayList<String>()
    private val priceList = ArrayList<Double>()
    private val idList = ArrayList<Int>()
    private val photos = ArrayList<String>()

    fun setSelectionImages(artpost: List<FullArtpostImageProjection>): ArrayList<String> {
        for (i in artpost.indices) {
            val photo = artpost[i].photo
            // A missing photo is stored as an empty string, so every projection adds exactly one
            // photo entry.
            if (!photo.isNullOrEmpty()) {
                photos.add(photo)
            } else {
                photos.add("")
            }
        }
        return photos
    }

    /**
     * Appends; loading 4 projections twice without clearing leaves 8 ids.
     */
    fun setZucciniSelectionIds(artpost: List<FullArtpostImageProjection>): ArrayList<Int> {
        for (i in artpost.indices) {
            idList.add(artpost[i].artpost_ref)
        }
        return idList
    }

    fun setZucciniSelectionTitles(artpost: List<FullArtpostImageProjection>): ArrayList<String> {
        for (i in artpost.indices) {
            titleList.add(artpost[i].artpost_title)
        }
        return titleList
    }

    fun setZucciniSelectionArtistNames(artpost: List<FullArtpostImageProjection>): ArrayList<String> {
        for (i in artpost.indices) {
            artistList.add(artpost[i].artpost_artist)
        }
        return artistList
    }

    fun setZucciniSelectionPrice(artpost: List<FullArtpostImageProjection>): ArrayList<Double> {
        for (i in artpost.indices) {
            priceList.add(artpost[i].artpost_price)
        }
        return priceList
    }

    fun getChildren(count: Int): List<ChildModel> {

        val children = ArrayList<ChildModel>()

        // titleList sets the count. A shorter photo, id, artist or price list makes get throw
        // IndexOutOfBoundsException.
        for (i in 0 until titleList.size) {

            val photo = photos.get(i)
            val title = titleList.get(i)
            val id = idList.get(i)
            val artistName = artistList.get(i)
            val price = priceList.get(i)
            val child = ChildModel(photo, title, id, artistName, price)
            children.add(child)

        }
        return children
    }

    /**
     * Clears all five lists at once so that their lengths keep matching.
     */
    fun clearLists() {
        photos.clear()
        idList.clear()
        titleList.clear()
        artistList.clear()
        priceList.clear()
    }

}
