/*
 * Fetches the current user's notifications from the web service and shows them in a RecyclerView.
 * onCreateView creates the fragment's layout, and onActivityCreated then reads the stored user id
 * and starts the request; the request needs both the view and the id, so it must run after them.
 * On a successful response, the callback loads the returned list into the shared
 * ChildNotificationsDataFactory lists, clearing them first. It then installs a new
 * NotificationsParentAdapter built from ParentNotificationsDataFactory parents, asking for one per
 * received notification.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.adapter.notifications.NotificationsParentAdapter
import com.drarerel.zuccini.model.entities.notification.NotificationFullProjectionList
import com.drarerel.zuccini.model.entities.notification.NotificationProjectionList
import com.drarerel.zuccini.model.repository.factory.notifications.ChildNotificationsDataFactory
import com.drarerel.zuccini.model.repository.factory.notifications.ParentNotificationsDataFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment() {

    var viewNotificationRow: View? = null
    /**
     * Stays -1 until onActivityCreated loads the stored id, so a request made before then would
     * send -1.
     */
    var currentUserId : Int= -1
    /**
     * Looked up again by each fetch method before its request is enqueued, so the callback finds
     * it set.
     */
    private lateinit var notifications_recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        viewNotificationRow = inflater.inflate(R.layout.notification_row, container, false)
        // This returned view becomes the fragment's view, which requireView later returns inside
        // the fetch methods.
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // activity!! throws if the fragment is not attached to an activity at this point.
        var context = activity!!.applicationContext
        currentUserId = SharedPrefManager.getInstance(context)
            .sharedPreferencesId

        // Runs after currentUserId is assigned, so the request carries the stored id.
        newestAllNotifications()

    }

    /**
     * Requests like notifications for the current user and rebuilds the list as a vertical layout
     * with a fixed count of 20 parents.
     */
    private fun newestLikeNotifications() {

        val view : View = requireView()
        notifications_recyclerView = view.findViewById(R.id.rv_notifications)
        WebServiceClient.getInstance().GET_LIKE_NOTIFICATIONS(currentUserId)
            .enqueue(object : Callback<NotificationProjectionList> {
                override fun onResponse(
                    call: Call<NotificationProjectionList>,
                    response: Response<NotificationProjectionList>
                ) {

                    if (response.isSuccessful) {
                        ChildNotificationsDataFactory.clearLists()

                        val newestNotifications = response.body()

                    }
                    // Sits outside the success check, so the list is rebuilt even when the server
                    // returns an error status.
                    notifications_recyclerView.apply {
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL,false)
                        adapter =
                            NotificationsParentAdapter(ParentNotificationsDataFactory.getParents(20))
                    }

                }

                // On a network or parsing failure only the stack trace is printed, and the list
                // keeps whatever it showed before.
                override fun onFailure(
                    call: Call<NotificationProjectionList>, t: Throwable) {
                    t.printStackTrace()
                    System.out.println(Unit)
                }

            })
    }

    /**
     * Requests all notifications for the current user; unlike the like variant, the list changes
     * only on a successful response.
     */
    private fun newestAllNotifications() {
        val view : View = requireView()
        notifications_recyclerView = view.findViewById(R.id.rv_notifications)

        WebServiceClient.getInstance().GET_ALL_NOTIFICATIONS(currentUserId)
            .enqueue(object : Callback<NotificationFullProjectionList> {
                override fun onResponse(
                    call: Call<NotificationFullProjectionList>,
                    response: Response<NotificationFullProjectionList>
                ) {

                    if (response.isSuccessful) {

                        // Empties the shared lists first, so entries from an earlier response do
                        // not remain next to the new ones.
                        ChildNotificationsDataFactory.clearLists()
                        // The !! throws a NullPointerException if a successful response arrives
                        // with no body.
                        val newestNotifications = response.body()!!.list
                        // Every setter below receives the same list, each filling a different
                        // shared list in ChildNotificationsDataFactory.
                        ChildNotificationsDataFactory.setProfilePhotosList(newestNotifications)
                        ChildNotificationsDataFactory.setUserNameList(newestNotifications)
                        ChildNotificationsDataFactory.setViewedList(newestNotifications)

                        ChildNotificationsDataFactory.setArtpostRefList(newestNotifications)
                        ChildNotificationsDataFactory.setUserRefList(newestNotifications)
                        ChildNotificationsDataFactory.setUserDisplayNameList(newestNotifications)
                        ChildNotificationsDataFactory.setArtpostUserIdList(newestNotifications)
                        ChildNotificationsDataFactory.setLikeUserIdList(newestNotifications)
                        ChildNotificationsDataFactory.setSaveUserIdList(newestNotifications)

                        ChildNotificationsDataFactory.setCommentUserIdList(newestNotifications)
                        // A new layout manager and adapter are installed on every successful
                        // response, replacing the previous ones instead of updating them.
                        notifications_recyclerView.apply {
                            layoutManager = LinearLayoutManager(
                                context,
                                RecyclerView.HORIZONTAL,
                                false
                            )
                            // One parent row holding every notification received; its own
                            // list stacks them one under another.
                            adapter =
                                NotificationsParentAdapter(
                                    ParentNotificationsDataFactory.getParents(newestNotifications.size))
                        }
                    }

                }

                // Leaves the shared lists and the adapter untouched, so the screen shows the
                // previous result or stays empty.
                override fun onFailure(
                    call: Call<NotificationFullProjectionList>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    System.out.println(Unit)
                }

            })
    }
}
