/*
 * Binds one notification per row: it loads the sender's profile picture, shows their username, and
 * shows only those label views whose matching user id is non-zero. Each bind first hides all six
 * labels, then turns some back on, so recycled holders start from a known state. Tapping the
 * username or the picture opens the profile screen. The view button opens the post description
 * when the notification has a post reference, and the profile otherwise.
 */
package com.drarerel.zuccini.model.adapter.notifications

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.model.ChildNotificationModel
import com.squareup.picasso.Picasso

/**
 * Adapter for the child recycler-view
 * in the notifications fragment
 */
class NotificationsChildAdapter(private val children: List<ChildNotificationModel>) :
    RecyclerView.Adapter<NotificationsChildAdapter.ViewHolder>() {

    /**
     * Starts at -1 and is overwritten with the stored id each time onCreateViewHolder runs.
     */
    var currentUserId: Int = -1

    /**
     * These six fields point to the labels of whichever holder was bound last. Each call to
     * onBindViewHolder replaces them.
     */
    private lateinit var  likeNotification: TextView
    private lateinit var  commentNotification: TextView
    private lateinit var  followNotification: TextView
    private lateinit var  purchaseNotification: TextView
    private lateinit var  saveNotification: TextView
    private lateinit var  notificationCommentReply: TextView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_row, parent, false)
        // The id is read again for every new holder, so it always reflects the preferences at the
        // most recent holder creation.
        currentUserId = SharedPrefManager.getInstance(parent.context).sharedPreferencesId
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = children[position]

        //profile picture
        if (child.profile_image != "" && child.profile_image != null){
            // Picasso loads the image asynchronously into the recycled ImageView.
            Picasso.get().load(Uri.parse(child.profile_image)).into(holder.profile_image)
        } else {
            // Cancelling stops a still-pending load from an earlier bind of this holder from
            // replacing the default image afterwards.
            Picasso.get().cancelRequest(holder.profile_image)
            holder.profile_image.setImageResource(R.drawable.default_profile_image)
        }

        //username
        holder.user_username.text = child.user_username


        likeNotification = holder.likeNotification
        commentNotification = holder.commentNotification
        followNotification = holder.followNotification
        purchaseNotification = holder.purchaseNotification
        saveNotification = holder.saveNotification
        notificationCommentReply = holder.notificationCommentReply

        // All labels are hidden first, so a recycled holder does not keep labels from its previous
        // notification. This method never makes the purchase and comment-reply labels visible
        // again.
        holder.likeNotification.visibility = View.GONE
        holder.commentNotification.visibility = View.GONE
        holder.followNotification.visibility = View.GONE
        holder.purchaseNotification.visibility = View.GONE
        holder.saveNotification.visibility = View.GONE
        holder.notificationCommentReply.visibility = View.GONE

        //a notification without an artpost user is shown as a follow
        if (child.artpost_userid == 0){
            holder.followNotification.visibility = View.VISIBLE
        }
        if (child.like_userid != 0){
            holder.likeNotification.visibility = View.VISIBLE
        }

        if (child.save_userid != 0){
            holder.saveNotification.visibility = View.VISIBLE
        }
        if (child.comment_userid != 0){
            holder.commentNotification.visibility = View.VISIBLE
        }

        //onClickListener
        //going to the user profile
        holder.user_username.setOnClickListener {
            val sendUserProfile = Intent(holder.context, ProfileActivity::class.java)
            sendUserProfile.putExtra("userObjId", child.user_ref)
            sendUserProfile.putExtra("userObjUserName", child.user_username)
            sendUserProfile.putExtra("userObjDisplayName", child.user_displayname)
            holder.context.startActivity(sendUserProfile)
        }

        //going to the user profile
        holder.profile_image.setOnClickListener {
            val sendUserProfile = Intent(holder.context, ProfileActivity::class.java)
            sendUserProfile.putExtra("userObjId", child.user_ref)
            sendUserProfile.putExtra("userObjUserName", child.user_username)
            sendUserProfile.putExtra("userObjDisplayName", child.user_displayname)
            holder.context.startActivity(sendUserProfile)
        }

        //view-button
        if (child.artpost_ref != 0){
            holder.view_button.setOnClickListener {
                val sendArtpostRef = Intent(holder.context, ItemDescriptionActivity::class.java)
                sendArtpostRef.putExtra("artpostRef", child.artpost_ref)
                holder.context.startActivity(sendArtpostRef)
            }
        } else {
            holder.view_button.setOnClickListener {
                val sendUserProfile = Intent(holder.context, ProfileActivity::class.java)
                sendUserProfile.putExtra("userObjId", child.user_ref)
                sendUserProfile.putExtra("userObjUserName", child.user_username)
                sendUserProfile.putExtra("userObjDisplayName", child.user_displayname)
                holder.context.startActivity(sendUserProfile)
            }
        }
    }

    /**
     * ViewHolder for the adapter
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view_button: Button = itemView.findViewById(R.id.buttonViewPostOrProfile)
        val user_username: TextView = itemView.findViewById(R.id.usernameNotifications)
        val profile_image: ImageView = itemView.findViewById(R.id.profilePictureNotifications)
        /**
         * The item view's context is used both to build the intents and to start the activities
         * from the click listeners.
         */
        val context: Context = itemView.context

        val likeNotification: TextView = itemView.findViewById(R.id.notificationLike)
        val commentNotification: TextView = itemView.findViewById(R.id.notificationComment)
        val followNotification: TextView = itemView.findViewById(R.id.notificationFollow)
        val purchaseNotification: TextView = itemView.findViewById(R.id.notificationPurchase)
        val saveNotification: TextView = itemView.findViewById(R.id.notificationSave)
        val notificationCommentReply: TextView = itemView.findViewById(R.id.notificationCommentReply)
    }
}
