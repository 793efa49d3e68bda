/*
 * Wraps newest comments into parent groups. getParents returns one ParentCommentModel per
 * categories entry, which is currently only "Comments". Each one is filled from
 * ChildCommentDataFactoryNewestComments.getComments(1).
 */
package com.drarerel.zuccini.model.repository

import com.drarerel.zuccini.model.ChildCommentModel
import com.drarerel.zuccini.model.ParentCommentModel
import java.util.Random

object ParentCommentDataFactoryNewestComments {

    private val random = Random()

    private val categories = arrayListOf("Comments")

    private fun randomComments(): List<ChildCommentModel> {
        return ChildCommentDataFactoryNewestComments.getComments(1)
    }

    fun getParents(count: Int): List<ParentCommentModel> {
        val parents = ArrayList<ParentCommentModel>()

        // The result size follows categories, so with its single entry exactly one parent comes
        // back whatever count is passed.
        for (category in 0 until categories.size) {
            parents.add(ParentCommentModel(categories[category], randomComments()))
        }

        return parents
    }
}
