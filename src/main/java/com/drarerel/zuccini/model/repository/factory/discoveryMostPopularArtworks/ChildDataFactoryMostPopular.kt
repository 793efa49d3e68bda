/*
 * Collects most-liked artwork data into parallel lists, one per field. The set methods fill them
 * from FullArtpostDiscoveryMostLikedProjection results, and getChildren reads them together. Each
 * setter appends one entry per artpost and returns the shared list itself, so every setter must
 * get the same artpost list to keep the indices aligned. The lists persist between calls, and
 * clearLists empties them before a refresh; otherwise new results pile onto the old ones.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks

import android.graphics.Bitmap
import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.entities.artpost.FullArtpostDiscoveryMostLikedProjection

object ChildDataFactoryMostPopular {

    private val artpostIdList: ArrayList<Long> = ArrayList()

    private val titleList: ArrayList<String> = ArrayList()
    private val artistList: ArrayList<String> = ArrayList()
    private val priceList: ArrayList<Double> = ArrayList()
    private val idList: ArrayList<Int> = ArrayList()
    private val numOfLikesList: ArrayList<Int> = ArrayList()
    private val numOfCommentsList: ArrayList<Int> = ArrayList()
    private val photos: ArrayList<String> = ArrayList()

    var defaultProfileImage: Bitmap? = null
    var defaultImage: Bitmap? = null

    /**
     * Pads null or empty photos with "" so that photo index i still matches artpost i.
     */
    fun setMostLikedImages(artpost: List<FullArtpostDiscoveryMostLikedProjection>) : ArrayList<String> {
        for(i in artpost.indices ){

            val img = artpost.get(i).photo

            if (!img.isNullOrEmpty()){
                photos.add(img)
            }
            else {
                photos.add("")
            }
        }
        return photos
    }

    /**
     * number_of_likes must be non-null. The !! throws on a null value, and entries from earlier
     * artposts stay appended.
     */
    fun setMostNumberOfLikes(artpost: List<FullArtpostDiscoveryMostLikedProjection>) : ArrayList<Int> {
        for(i in artpost.indices ){

            val likes = artpost.get(i).number_of_likes

            numOfLikesList.add(likes!!)
        }
        return numOfLikesList
    }

    /**
     * Has the same non-null precondition on number_of_comments as the likes setter, with the same
     * partial append on failure.
     */
    fun setMostNumberOfComments(artpost: List<FullArtpostDiscoveryMostLikedProjection>) : ArrayList<Int> {
        for(i in artpost.indices ){

            val comments = artpost.get(i).number_of_comments

            numOfCommentsList.add(comments!!)
        }
        return numOfCommentsList
    }

    /**
     * artpost_ref fills idList, which getChildren passes as each ChildModel's id.
     */
    fun setMostLikedIds(artpost: List<FullArtpostDiscoveryMostLikedProjection>) : ArrayList<Int>{
        for(i in artpost.indices ){
            idList.add(artpost.get(i).artpost_ref)
        }
        return idList
    }

    fun setMostLikedTitles(artpost: List<FullArtpostDiscoveryMostLikedProjection>): ArrayList<String>{
        for(i in artpost.indices ){
            titleList.add(artpost.get(i).artpost_title)
        }
        return titleList
    }

    fun setMostLikedArtistNames(artpost: List<FullArtpostDiscoveryMostLikedProjection>) : ArrayList<String>{
        for(i in artpost.indices ){
            artistList.add(artpost.get(i).artpost_artist)
        }
        return artistList
    }

    fun setMostLikedPrice(artpost: List<FullArtpostDiscoveryMostLikedProjection>) : ArrayList<Double>{
        for(i in artpost.indices ){
            priceList.add(artpost.get(i).artpost_price)
        }
        return priceList
    }



    fun getChildren(count : Int): List<ChildModel> {

        val children = ArrayList<ChildModel>()

        // Iterates over titleList, so every other list needs at least titleList.size entries. For
        // example, three titles with only two prices throws on the third row.
        for (artwork in 0 until titleList.size) {
            // The profile image is left at its default value
            children.add(ChildModel(photos[artwork], titleList[artwork],
                idList[artwork], artistList[artwork], priceList[artwork], numOfLikesList[artwork], numOfCommentsList[artwork]))
        }

        return children
    }

    /**
     * Empties all seven lists that getChildren reads, so the next set calls start again at index
     * 0.
     */
    fun clearLists()  {
        photos.clear()
        idList.clear()
        titleList.clear()
        artistList.clear()
        priceList.clear()
        numOfLikesList.clear()
        numOfCommentsList.clear()

    }
}
