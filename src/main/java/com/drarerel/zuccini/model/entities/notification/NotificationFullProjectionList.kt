/*
 * Wraps a list of full notification rows in one object.
 */
package com.drarerel.zuccini.model.entities.notification

data class NotificationFullProjectionList(
    val list : List<NotificationFullProjection>
        )
