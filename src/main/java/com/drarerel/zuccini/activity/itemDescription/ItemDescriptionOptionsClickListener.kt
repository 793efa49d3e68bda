/*
 * Shows a full-screen options popup for the art post open in an ItemDescriptionActivity and wires
 * up its three buttons. Cancel closes the popup. Edit closes it and opens
 * EditItemDescriptionActivity, passing the post's fields from the activity as intent extras.
 * Delete closes it and opens a second full-screen confirmation popup. There, confirming passes the
 * post and user ids to the activity's handleDeletePost, closes the confirmation and starts
 * LoggedInMainActivity, while cancelling only closes it. All post data is read from the activity's
 * fields at click time, not when the listener is built.
 */
package com.drarerel.zuccini.activity.itemDescription

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.login.LoggedInMainActivity

/**
 * Holds the activity so each tap can read its current post fields and use its inflater and
 * startActivity.
 */
class ItemDescriptionOptionsClickListener(private val activity: ItemDescriptionActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {

        // A new popup view and window are built on every tap, so the listeners below bind to this
        // fresh instance and nothing carries over between taps.
        val popupView =
            activity.getLayoutInflater().inflate(
                R.layout.item_description_options_popup,
                null
            )

        // create the popup window
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.MATCH_PARENT
        // MATCH_PARENT in both directions makes the popup cover the whole window instead of sizing
        // to its content.
        val popupWindow = PopupWindow(popupView, width, height)

        val btnCancel = popupView.findViewById<Button>(R.id.buttonCancelEdit)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })


        //edit post
        val btnEdit = popupView.findViewById<Button>(R.id.buttonEditPost)
        btnEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //popup close
                popupWindow.dismiss()

                //goto edit post page with all user data
                val intent = Intent(activity, EditItemDescriptionActivity::class.java).apply {
                    // Ids and numbers are turned into strings with toString, so every extra here
                    // arrives as a String under these exact keys.
                    putExtra("artpostId", activity.currentArtpostId.toString())
                    putExtra("userId", activity.currentArtpostUserId.toString())
                    putExtra("title", activity.artpostTitle)
                    putExtra("artistName", activity.artpostArtist)
                    putExtra("description", activity.artpostDesctiption)
                    putExtra("yearCreated", activity.artpostYear.toString())
                    putExtra("materials", activity.artpostMatertials)
                    putExtra("width", activity.artpostWidth.toString())
                    putExtra("height", activity.artpostHeight.toString())
                    putExtra("depth", activity.artpostDepth.toString())
                    putExtra("price", activity.artpostPrice.toString())
                    putExtra("category", activity.artpostCategory)
                }
                activity.startActivity(intent)
            }
        })



        //delete post
        val btnDelete = popupView.findViewById<Button>(R.id.buttonDeletePost)
        btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Built before any popup work, but only started if the user confirms.
                val intent =
                    Intent(activity, LoggedInMainActivity::class.java)
                // The options popup is dismissed first, so the tapped options button of the page
                // is the anchor below: the popup's own view no longer has a window.
                popupWindow.dismiss()
                val alertView =
                    activity.getLayoutInflater().inflate(
                        R.layout.item_descrption_delete_alert,
                        null
                    )

                // create the popup window
                val width = LinearLayout.LayoutParams.MATCH_PARENT
                val height = LinearLayout.LayoutParams.MATCH_PARENT
                // This popupWindow shadows the options popup, so the dismiss calls inside this
                // block close the confirmation, not the options window.
                val popupWindow = PopupWindow(alertView, width, height)
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

                val btnConfirm = alertView.findViewById<Button>(R.id.confirmDeletePostButton)
                btnConfirm.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The main screen is started right after handleDeletePost returns, in the
                        // same tap; nothing here waits on or reads a result of the delete.
                        activity.handleDeletePost(
                                activity.currentArtpostId,
                                activity.currentArtpostUserId
                        )
                        popupWindow.dismiss()
                        activity.startActivity(intent)
                    }
                })

                val btnCancelDelete =
                    alertView.findViewById<Button>(R.id.cancelDeletePostButton)
                btnCancelDelete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        popupWindow.dismiss()
                    }
                })
            }
        })

        // show the popup window
        // which view of the page you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

}
