/*
 * Wraps the current notification rows in ParentNotificationModel objects, one for each entry in
 * categories, which holds only the fixed "Notifications" label. The rows come straight from
 * ChildNotificationsDataFactory, so that factory's lists must be filled before getParents is
 * called.
 */
package com.drarerel.zuccini.model.repository.factory.notifications

import com.drarerel.zuccini.model.ChildNotificationModel
import com.drarerel.zuccini.model.ParentNotificationModel
import java.util.Random

object ParentNotificationsDataFactory {

    private val random = Random()

    private val categories =  arrayListOf("Notifications")

    private fun randomNotifications(count: Int):  List<ChildNotificationModel> {
        return ChildNotificationsDataFactory.getNotifications(count)
    }

    fun getParents(count: Int): List<ParentNotificationModel> {
        val parents = ArrayList<ParentNotificationModel>()
        // With one category, this yields a single parent holding every notification row.
        for (i in 0 until categories.size) {
            val parent = ParentNotificationModel(
                randomNotifications(count)
            )
            parents.add(parent)
        }
        return parents
    }
}
