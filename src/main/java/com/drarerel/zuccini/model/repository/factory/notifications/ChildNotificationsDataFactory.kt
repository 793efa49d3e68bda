/*
 * Turns a list of notification projections into parallel per-field lists kept in this singleton,
 * then rebuilds them by index into ChildNotificationModel rows. Each set method appends one field
 * from its input and returns the shared list itself. Refilling therefore needs clearLists first,
 * then every set method with the same input, and only then getNotifications. getNotifications
 * sizes its loop by userRefList and indexes the other lists, so a shorter list throws. Profile
 * photos are read through getProfileImage, which returns an empty string when no photos were set.
 */
package com.drarerel.zuccini.model.repository.factory.notifications

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ChildNotificationModel
import com.drarerel.zuccini.model.entities.notification.NotificationFullProjection

object ChildNotificationsDataFactory {

    /**
     * Entry i of every list below belongs to element i of the notification input.
     */
    private val profilePhotosList = ArrayList<String>()
    private val userNameList = ArrayList<String>()
    private val likeUserIdList = ArrayList<Int>()
    private val saveUserIdList = ArrayList<Int>()
    private val commentUserIdList = ArrayList<Int>()
    private val artpostUserIdList = ArrayList<Int>()
    private val viewedList = ArrayList<Boolean>()
    private val artpostRefList = ArrayList<Int>()
    private val userRefList = ArrayList<Int>()
    private val userDisplayNameList = ArrayList<String>()

    fun setProfilePhotosList(notification: List<NotificationFullProjection>): ArrayList<String> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            // A null or empty photo adds an empty placeholder, so the photo at index i stays
            // matched with the user at index i.
            if(notification[i].photo.isNullOrEmpty()){
                profilePhotosList.add("")
            }else{
                profilePhotosList.add(notification[i].photo)
            }
        }
        return profilePhotosList
    }

    fun setUserNameList(notification: List<NotificationFullProjection>): ArrayList<String> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            userNameList.add(notification[i].user_username)
        }
        return userNameList
    }

    fun setViewedList(notification: List<NotificationFullProjection>): ArrayList<Boolean> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            // Copied as it is, with no null test, so view_date must already be a Boolean that says
            // whether the notification was seen.
            viewedList.add(notification[i].view_date)
        }
        return viewedList
    }

    fun setLikeUserIdList(notification: List<NotificationFullProjection>): ArrayList<Int> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            // The like, save, comment and artpost user ids are kept as separate lists, one value
            // per notification, and are passed through unchanged.
            likeUserIdList.add(notification[i].like_userid)
        }
        return likeUserIdList
    }

    fun setSaveUserIdList(notification: List<NotificationFullProjection>): ArrayList<Int> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            saveUserIdList.add(notification[i].save_userid)
        }
        return saveUserIdList
    }

    fun setCommentUserIdList(notification: List<NotificationFullProjection>): ArrayList<Int> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            commentUserIdList.add(notification[i].comment_userid)
        }
        return commentUserIdList
    }

    fun setArtpostUserIdList(notification: List<NotificationFullProjection>): ArrayList<Int> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            artpostUserIdList.add(notification[i].artpost_userid)
        }
        return artpostUserIdList
    }

    fun setArtpostRefList(notification: List<NotificationFullProjection>): ArrayList<Int> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            artpostRefList.add(notification[i].artpost_ref)
        }
        return artpostRefList
    }

    fun setUserRefList(notification: List<NotificationFullProjection>): ArrayList<Int> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            userRefList.add(notification[i].user_ref)
        }
        return userRefList
    }

    fun setUserDisplayNameList(notification: List<NotificationFullProjection>): ArrayList<String> {
        val listSize = notification.size
        for (i in 0 until listSize) {
            userDisplayNameList.add(notification[i].user_displayname)
        }
        return userDisplayNameList
    }

    private fun randomImage(): Int {
        return R.drawable.default_profile_image
    }
    /**
     * Returns an empty string only when the whole list is empty. If some photos were set but fewer
     * than index + 1, the list lookup still throws.
     */
    fun getProfileImage(index:Int): String {
        return if(profilePhotosList.isEmpty()) "" else profilePhotosList[index]
    }

    /**
     * The set methods only append, so skipping this before a refill leaves the old rows in front
     * of the new ones.
     */
    fun clearLists(){
        profilePhotosList.clear()
        userNameList.clear()
        artpostRefList.clear()
        viewedList.clear()
        userRefList.clear()
        userDisplayNameList.clear()
        likeUserIdList.clear()
        saveUserIdList.clear()
        commentUserIdList.clear()
        artpostUserIdList.clear()
    }

    fun getNotifications(count: Int): List<ChildNotificationModel> {
        val children = ArrayList<ChildNotificationModel>()
        // The row count comes from userRefList. Every other list must be at least this long,
        // except profilePhotosList, which may be empty.
        for (i in 0 until userRefList.size) {
            // Named arguments tie each list to its field, so the order of these lines does not
            // affect the result.
            val model = ChildNotificationModel(
                profile_image = getProfileImage(i),
                user_username = userNameList[i],
                viewed = viewedList[i],
                artpost_ref = artpostRefList[i],
                user_ref = userRefList[i],
                user_displayname = userDisplayNameList[i],
                like_userid = likeUserIdList[i],
                save_userid = saveUserIdList[i],
                comment_userid = commentUserIdList[i],
                artpost_userid = artpostUserIdList[i]
            )

            children.add(model)
        }
        return children
    }
}
