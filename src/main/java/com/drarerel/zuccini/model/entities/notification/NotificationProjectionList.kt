/*
 * Wraps a list of reduced notification rows in one object.
 */
package com.drarerel.zuccini.model.entities.notification

data class NotificationProjectionList(
    val list : List<NotificationProjection>
            )
