/*
 * Collects newest-artwork projections into five parallel lists kept in a process-wide singleton
 * and turns them into ChildModel rows. Callers pass the same projection list to every set method.
 * Each one appends to its own list and returns that live list. getChildren then joins the lists by
 * index. clearLists empties all five and must run before the next load, because the setters never
 * reset anything.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryNewestArtworks

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.entities.artpost.FullArtpostImageProjection

object ChildDataFactoryNewestArtworks {

    /**
     * Index i of each of these five lists describes the same artwork, so all of them must be
     * filled from the same input in the same order.
     */
    private val titleList = ArrayList<String>()
    private val artistList = ArrayList<String>()
    private val priceList = ArrayList<Double>()
    private val idList = ArrayList<Int>()
    private val photos = ArrayList<String>()

    fun setNewestPostImages(artpost: List<FullArtpostImageProjection>): ArrayList<String> {
        for (i in artpost.indices) {
            val photo = artpost[i].photo
            // A null or empty photo still adds an empty-string entry, which keeps the photo list
            // index-aligned with the other four lists.
            if (!photo.isNullOrEmpty()) {
                photos.add(photo)
            } else {
                photos.add("")
            }
        }
        return photos
    }

    /**
     * Appends rather than replaces, so two calls with a 3-item list leave 6 ids unless clearLists
     * runs between them.
     */
    fun setNewestArtworksIds(artpost: List<FullArtpostImageProjection>): ArrayList<Int> {
        for (i in artpost.indices) {
            idList.add(artpost[i].artpost_ref)
        }
        return idList
    }

    fun setNewestArtworksTitles(artpost: List<FullArtpostImageProjection>): ArrayList<String> {
        for (i in artpost.indices) {
            titleList.add(artpost[i].artpost_title)
        }
        return titleList
    }

    fun setNewestArtworksArtistNames(artpost: List<FullArtpostImageProjection>): ArrayList<String> {
        for (i in artpost.indices) {
            artistList.add(artpost[i].artpost_artist)
        }
        return artistList
    }

    fun setNewestArtworksPrice(artpost: List<FullArtpostImageProjection>): ArrayList<Double> {
        for (i in artpost.indices) {
            priceList.add(artpost[i].artpost_price)
        }
        return priceList
    }

    fun getChildren(count: Int): List<ChildModel> {

        val children = ArrayList<ChildModel>()

        // The loop length comes from titleList alone; if any other list is shorter, get throws
        // IndexOutOfBoundsException. With 2 projections loaded into all five lists, this yields 2
        // children.
        for (i in 0 until titleList.size) {

            val photo = photos.get(i)
            val title = titleList.get(i)
            val id = idList.get(i)
            val artistName = artistList.get(i)
            val price = priceList.get(i)
            val child = ChildModel(photo, title, id, artistName, price)
            children.add(child)

            println("Here is the array of photos: $photos")

        }
        return children

    }

    /**
     * Resets all five lists together so they stay the same length for the next round of set calls.
     */
    fun clearLists() {
        photos.clear()
        idList.clear()
        titleList.clear()
        artistList.clear()
        priceList.clear()
    }

}
