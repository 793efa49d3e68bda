/*
 * Turns a page of CommentProjection rows into ChildCommentModel items by splitting them into
 * parallel per-column lists and zipping them back together by index. Callers run each
 * setNewestComments setter on the same projection list, then call getComments. Because this is a
 * process-wide singleton, the lists keep growing across loads, so clearLists must run before a new
 * batch. Otherwise old and new comments mix, or the lists drift to different lengths.
 */
package com.drarerel.zuccini.model.repository

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ChildCommentModel
import com.drarerel.zuccini.model.entities.comment.CommentProjection
import java.sql.Timestamp

object ChildCommentDataFactoryNewestComments{

    /**
     * Every list below stays aligned by index: position i in each list describes the same comment.
     */
    private val textList = ArrayList<String>()
    private val userNameList = ArrayList<String>()
    private val artpostRefList = ArrayList<Int>()
    private val commentRefList = ArrayList<Int>()
    private val parentRefList = ArrayList<Int>()
    private val commentUserIdList = ArrayList<Int>()
    private val commentLikeRefList = ArrayList<Int>()
    private val commentNbOfLikesList = ArrayList<Int>()
    private val commentEditDateList = ArrayList<Timestamp>()
    private val profile_photos = ArrayList<String>()

    /**
     * Appends rather than replaces, and returns the shared list itself, so a later clearLists
     * empties what the caller holds.
     */
    fun setNewestCommentsText(comment: List<CommentProjection>): ArrayList<String>{

        for (i in comment.indices){
            textList.add(comment[i].comment_text)
        }

        return textList;
    }


    fun setNewestCommentsLikeRef(comment: List<CommentProjection>): ArrayList<Int>{

        for (i in comment.indices){
            commentLikeRefList.add(comment[i].comment_like_ref)
        }

        return commentLikeRefList;
    }

    fun setNewestCommentsNbOfLikes(comment: List<CommentProjection>): ArrayList<Int>{

        for (i in comment.indices){
            commentNbOfLikesList.add(comment[i].number_of_comment_likes)
        }

        return commentNbOfLikesList;
    }


    fun setNewestCommentsEditDate(comment: List<CommentProjection>): ArrayList<Timestamp>{

        for (i in comment.indices){
            commentEditDateList.add(comment[i].comment_edit_date)
        }

        return commentEditDateList;
    }


    fun setNewestCommentsUsername(comment: List<CommentProjection>): ArrayList<String>{

        for (i in comment.indices){
            userNameList.add(comment[i].user_username)
        }

        return userNameList;
    }

    fun setNewestCommentsArtpostRef(comment: List<CommentProjection>): ArrayList<Int>{

        for (i in comment.indices){
            artpostRefList.add(comment[i].comment_artpostref)
        }

        return artpostRefList;
    }

    fun setNewestCommentsRef(comment: List<CommentProjection>): ArrayList<Int>{

        for (i in comment.indices){
            commentRefList.add(comment[i].comment_ref)
        }

        return commentRefList;
    }

    fun setNewestCommentsParentRef(comment: List<CommentProjection>): ArrayList<Int>{

        for (i in comment.indices){
            parentRefList.add(comment[i].comment_parent)
        }

        return parentRefList;
    }

    fun setNewestCommentsUserId(comment: List<CommentProjection>): ArrayList<Int>{

        for (i in comment.indices){
            commentUserIdList.add(comment[i].comment_userid)
        }

        return commentUserIdList;
    }


    /**
     * Stores "" for a null or empty photo so every row still takes one slot; for example, photos
     * ["a.jpg", null] become ["a.jpg", ""].
     */
    fun setNewestCommentsProfileImage(comment: List<CommentProjection>): ArrayList<String> {
        for (i in comment.indices) {
            var photo = comment[i].profile_photo

            if (!photo.isNullOrEmpty()){
                profile_photos.add(comment[i].profile_photo)
            } else {
                profile_photos.add("")
            }
        }
        return profile_photos
    }

    private fun randomImage(): Int {
        return R.drawable.mona_lisa
    }

    /**
     * Returns "" when no photos were loaded at all, so getComments still works if
     * setNewestCommentsProfileImage was skipped. Once any photo is loaded, index must be below the
     * photo count or the list lookup throws.
     */
    fun getProfileImage(index: Int): String {

        if (profile_photos.isEmpty()){
            return ""
        } else {

            return profile_photos[index]

        }

    }

    /**
     * Resets all ten lists together so the next batch starts aligned at index 0.
     */
    fun clearLists(){
        textList.clear()
        userNameList.clear()
        artpostRefList.clear()
        commentRefList.clear()
        parentRefList.clear()
        commentUserIdList.clear()
        commentLikeRefList.clear()
        commentNbOfLikesList.clear()
        commentEditDateList.clear()
        profile_photos.clear()
    }

    /**
     * The row count comes from textList, so every other list must hold at least as many entries. A
     * shorter list throws IndexOutOfBoundsException. For example, three texts but two usernames
     * fails at i = 2.
     */
    fun getComments(count: Int): List<ChildCommentModel> {
        val comments = ArrayList<ChildCommentModel>()

        for (i in textList.indices) {
            comments.add(
                ChildCommentModel(
                    getProfileImage(i),
                    textList[i], userNameList[i], artpostRefList[i],
                    commentRefList[i],parentRefList[i], commentUserIdList[i],
                    commentLikeRefList[i],commentNbOfLikesList[i],commentEditDateList[i]
                )
            )
        }

        return comments
    }

}
