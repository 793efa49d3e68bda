/*
 * Flattens a list of home-page artwork projections into twelve parallel per-field lists held in
 * this singleton, then rebuilds them by index into ChildHomePageModel rows. Each set method
 * appends one field from its input to a shared list and returns that same list, not a fresh one.
 * For the rows to line up, callers run clearLists, then every set method with the same input, then
 * getChildren. getChildren takes its row count from idList and reads index i from every other
 * list, so a list shorter than idList makes it throw IndexOutOfBoundsException. This state lasts
 * as long as the process and is shared by every caller.
 */
package com.drarerel.zuccini.model.repository.factory.homeArtworks

import com.drarerel.zuccini.model.ChildHomePageModel
import com.drarerel.zuccini.model.entities.artpost.HomePageArtworksUserProjection

object ChildDataFactoryHomeArtworks {
    /**
     * Entry i of each of these lists describes the same artwork, namely element i of the input
     * given to the set methods; they stay aligned only if every set method gets that same input.
     */
    private val titleList = ArrayList<String>()
    private val artistList = ArrayList<String>()
    private val priceList = ArrayList<Double>()
    private val titles = ArrayList<String>()
    private val idList = ArrayList<Int>()
    private val numOfLikesList = ArrayList<Int>()
    private val numOfCommentsList = ArrayList<Int>()
    private val artpost_photos = ArrayList<String>()
    private val profile_photos = ArrayList<String>()
    private val likedList = ArrayList<Boolean>()
    private val commentedList = ArrayList<Boolean>()
    private val savedList = ArrayList<Boolean>()
    private val timeList = ArrayList<Int>()

    //Get URLs of the images
    fun setMostLikedImages(artpost: List<HomePageArtworksUserProjection>): ArrayList<String> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            // A null or empty photo still adds a placeholder entry so that index i stays aligned
            // with the other lists. For example, three rows with the middle photo null add three
            // entries, and the middle one is empty.
            if (artpost[i].artpost_photo.isNullOrEmpty()){
                artpost_photos.add("")
            }else{
                artpost_photos.add(artpost[i].artpost_photo)
            }

        }
        // Returns the shared field itself, which holds everything appended since the last
        // clearLists and not just this call's entries.
        return artpost_photos
    }

    //Get URLs of the profile image
    fun setMostLikedProfileImages(artpost: List<HomePageArtworksUserProjection>): ArrayList<String> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            if(artpost[i].profile_photo.isNullOrEmpty()){
                profile_photos.add("")
            }else{
                profile_photos.add(artpost[i].profile_photo)
            }

        }
        return profile_photos
    }

    //Get ids of the artposts
    fun setMostLikedIds(artpost: List<HomePageArtworksUserProjection>): ArrayList<Int> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            // idList's size later decides how many rows getChildren builds, so this setter must
            // see the full input.
            idList.add(artpost[i].artpost_ref)
        }
        return idList
    }

    //Get number of likes of artposts
    fun setMostNumberOfLikes(artpost: List<HomePageArtworksUserProjection>): ArrayList<Int> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            numOfLikesList.add(artpost[i].number_of_likes)
        }
        return numOfLikesList
    }

    //Get number of comments of artposts
    fun setMostNumberOfComments(artpost: List<HomePageArtworksUserProjection>): ArrayList<Int> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            numOfCommentsList.add(artpost[i].number_of_comments)
        }
        return numOfCommentsList
    }

    //Get list of the titles of the artworks
    fun setMostLikedTitles(artpost: List<HomePageArtworksUserProjection>): ArrayList<String> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            titleList.add(artpost[i].artpost_title)
        }
        return titleList
    }

    //Get list of the artist names of the artworks
    fun setMostLikedArtistNames(artpost: List<HomePageArtworksUserProjection>): ArrayList<String> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            artistList.add(artpost[i].artpost_artist)
        }
        return artistList
    }

    //Get list of the prices of the artworks
    fun setMostLikedPrice(artpost: List<HomePageArtworksUserProjection>): ArrayList<Double> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            priceList.add(artpost[i].artpost_price)
        }
        return priceList
    }

    //Get likedList of the artworks
    fun setMostLikedLiked(artpost: List<HomePageArtworksUserProjection>): ArrayList<Boolean> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            // Stores true exactly when like_date is non-null; the date value itself is not kept.
            if(artpost[i].like_date == null){
                likedList.add(false)
            }else{
                likedList.add(true)
            }

        }
        return likedList
    }

    //Get commentedList of the artworks
    fun setMostLikedCommented(artpost: List<HomePageArtworksUserProjection>): ArrayList<Boolean> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            // Same null test as likes: a non-null comment_date becomes true.
            if(artpost[i].comment_date == null){
                commentedList.add(false)
            }else{
                commentedList.add(true)
            }

        }
        return commentedList
    }

    //Get saved of the artworks
    fun setMostLikedSaved(artpost: List<HomePageArtworksUserProjection>): ArrayList<Boolean> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            // A non-null save_date becomes true; null becomes false.
            if(artpost[i].save_date == null){
                savedList.add(false)
            }else{
                savedList.add(true)
            }

        }
        return savedList
    }

    //Get elapse of the artworks
    fun setMostLikedElapse(artpost: List<HomePageArtworksUserProjection>): ArrayList<Int> {
        val listSize = artpost.size
        for (i in 0 until listSize) {
            // An unknown elapse (-1) is kept too, so the list stays the same length as the input
            // and indexes still line up.
            if(artpost[i].artpost_elapse != -1){
                timeList.add(artpost[i].artpost_elapse)
            }else{
                timeList.add(-1)
            }
        }
        return timeList
    }

    //Get Children using all lists
    fun getChildren(count: Int): List<ChildHomePageModel> {
        val children = ArrayList<ChildHomePageModel>()
        // The loop bound comes from idList alone. With 3 ids but only 2 titles, i = 2 throws
        // IndexOutOfBoundsException.
        for (i in 0 until idList.size) {
            // The arguments are positional, so their order must match the parameter order of the
            // ChildHomePageModel constructor.
            val model = ChildHomePageModel(
                artpost_photos[i],
                titleList[i],
                idList[i],
                artistList[i],
                priceList[i],
                numOfLikesList[i],
                numOfCommentsList[i],
                profile_photos[i],
                likedList[i],
                commentedList[i],
                savedList[i],
                timeList[i]
            )
            children.add(model)
        }
        return children
    }

    //Clear Lists
    fun clearLists(){
        // Must run before the lists are refilled, because the set methods only append. If a first
        // fetch of 3 artworks is followed by a second fetch of 3 without clearing, getChildren
        // returns 6 rows, and the first three are old.
        artpost_photos.clear()
        idList.clear()
        titleList.clear()
        artistList.clear()
        priceList.clear()
        numOfLikesList.clear()
        numOfCommentsList.clear()
        profile_photos.clear()
        likedList.clear()
        commentedList.clear()
        savedList.clear()
        timeList.clear()
    }


}
