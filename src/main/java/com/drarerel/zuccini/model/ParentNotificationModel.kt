/*
 * Wraps a required list of notification entries in one immutable value.
 */
package com.drarerel.zuccini.model

data class ParentNotificationModel(val children: List<ChildNotificationModel>)
