/*
 * Keeps featured-artist data in parallel lists that the set methods append to and getChildren
 * reads back as ChildModel rows. Callers fill the lists from FeaturedArtistProjection results,
 * build the children, and call clearLists before refilling, because each set call appends rather
 * than replaces. The state lives in this object and every caller shares it.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryFeaturedArtists

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.entities.userprofile.FeaturedArtistProjection

object ChildDataFactoryArtists {

    private val artistList: ArrayList<String> = ArrayList()
    private val artistId: ArrayList<Int> = ArrayList()

    private val artistDisplayName: ArrayList<String> = ArrayList()
    private val profile_photos: ArrayList<String> = ArrayList()

    /**
     * Adds one entry per user and uses "" where the photo is null or empty, so photo index i stays
     * aligned with artist index i.
     */
    fun setFeaturedArtistsImages(user: List<FeaturedArtistProjection>) : ArrayList<String> {
        for(i in user.indices ){

            val img = user.get(i).photo

            if (!img.isNullOrEmpty()){
                profile_photos.add(img)
            }
            else {
                profile_photos.add("")
            }
        }
        return profile_photos
    }

    /**
     * user_username and user_displayname must be non-null. A null one throws at !!, after the
     * entries for earlier users have already been appended.
     */
    fun setFeaturedArtists(user: List<FeaturedArtistProjection>) : ArrayList<String>{
        for(i in user.indices ){
             artistList.add(user.get(i).user_username!!)
             artistId.add(user.get(i).user_ref)
             artistDisplayName.add(user.get(i).user_displayname!!)
        }
        return artistList
    }


    fun getChildren(count: Int): List<ChildModel> {

        val children = ArrayList<ChildModel>()

        // Loops over artistList, so artistId and artistDisplayName need at least as many entries.
        // The count argument does not limit the loop.
        for (i in 0 until artistList.size) {
            children.add(ChildModel("", artistList[i], artistId[i], artistDisplayName[i],
                0.0, 0, 0, getProfileImage(i)))
        }

        return children
    }

    fun getProfileImage(index : Int) : String {

        // If setFeaturedArtistsImages was never called, every artist gets "". If it was given
        // fewer users than artistList holds, get throws for the missing index.
        if (profile_photos.isEmpty()){
            return ""
        }
        return profile_photos.get(index)
    }

    fun clearLists(){
        profile_photos.clear()
        artistId.clear()
        artistDisplayName.clear()
        artistList.clear()

    }
}
