/*
 * A RecyclerView adapter that fills item_description_comment rows from a list of child comments,
 * showing author, text, avatar, edit date and like count. Each bind attaches fresh click listeners
 * to the row. Those listeners toggle the reply and edit boxes and send reply, edit, delete and
 * like requests through WebServiceClient as asynchronous Retrofit calls. After a reply, edit or
 * delete, the listener starts ItemDescriptionActivity for the comment's art post without waiting
 * for the response. currentUserId is read from SharedPrefManager in onCreateViewHolder, which runs
 * before any bind uses it, and commentliked carries a row's like state into handleCommentLiking
 * and back.
 */
package com.drarerel.zuccini.model.adapter.newestComments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.model.ChildCommentModel
import com.drarerel.zuccini.model.entities.comment.CommentPostInfo
import com.drarerel.zuccini.model.entities.commentlike.CommentLikePostInfo
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewestCommentChildAdapter(private val children: List<ChildCommentModel>) : RecyclerView.Adapter<NewestCommentChildAdapter.ViewHolder>() {

    /**
     * Holds the logged-in user's id, refreshed from shared preferences on every holder creation;
     * the ownership check in onBindViewHolder also requires it to be non-zero.
     */
    var currentUserId = 0
    /**
     * Adapter-wide relay for the like toggle: the like listener copies the row's state here,
     * handleCommentLiking flips it, and the listener copies it back to the holder.
     */
    var commentliked = false
    var currentArtpostId = 0
    var currentArtpostUserId = 0
    var currentReplyText: String = ""
    /**
     * Overwritten on every bind with that child's parentRef and only read within the same bind to
     * decide the row width.
     */
    var currentCommentParentId = 0
    /**
     * Listeners are created anew on each bind and capture this child, so a recycled holder acts on
     * the item it currently shows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = children[position]

        try {
            // Only a non-empty image string is passed to Picasso; an exception while parsing or
            // loading is logged, and the view keeps whatever picture it already has.
            if (!child.image.isNullOrEmpty()) {
                Picasso.get().load(Uri.parse(child.image)).into(holder.imageView)
            }
        } catch (e: Exception) {
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }
        holder.textView.text = child.text
        holder.usernameTextView.text = child.userName
        // Pre-fills the edit field with the current text so an edit starts from the existing
        // comment.
        holder.currentEditText.setText(child.text)
        holder.nbOfCommentLikes.text = child.nbOfCommentLikes.toString()
        holder.replyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (child.commentUserId!=0){
                    // Opening the reply box closes the edit box, so at most one of the two is
                    // open; taps do nothing on a deleted comment, which has commentUserId 0.
                    if (holder.replybox.visibility == View.GONE) {
                        holder.editbox.visibility = View.GONE
                        holder.replybox.visibility = View.VISIBLE
                    } else {
                        holder.replybox.visibility = View.GONE
                    }
                }
            }
        })
        if (child.commentEditDate != null){
            // The pattern gives a month abbreviation, two-digit day, four-digit year and 12-hour
            // time with an AM/PM marker, shown inside "[edited ...]".
            val formatter = SimpleDateFormat("MMM dd yyyy hh:mma")
            val edit_date = formatter.format(child.commentEditDate!!)
            holder.isEdited.text = "[edited $edit_date]"
            holder.isEdited.visibility = View.VISIBLE
        }
        // A commentLikeRef of 0 means the current user has not liked this comment; the result
        // seeds holder.commentliked, which the like listener later toggles.
        if (child.commentLikeRef == 0){
            holder.commentliked = false
            holder.imageButtonLikeComment.setImageResource(R.drawable.notliked)
        }else{
            holder.commentliked = true
            holder.imageButtonLikeComment.setImageResource(R.drawable.like)
        }
        // A count of 1 switches the label to the singular "Like"; for other non-zero counts the
        // label keeps its existing text. A count of 0 hides the box with INVISIBLE, so the row
        // keeps its space.
        if (child.nbOfCommentLikes!=0){
            if (child.nbOfCommentLikes ==1){
                holder.nbOfCommentLikesWord.text =  "Like"
            }
            holder.commentLikesBox.visibility = View.VISIBLE
        }
        else{
            holder.commentLikesBox.visibility = View.INVISIBLE
        }



        // Delete and edit are shown only when a logged-in user (non-zero id) wrote this comment;
        // otherwise the edit button is hidden and made non-clickable.
        if (currentUserId == child.commentUserId&&currentUserId !=0) {
            holder.deleteCommentButton.visibility = View.VISIBLE
            holder.editButton.visibility = View.VISIBLE
        } else {
            holder.editButton.isClickable = false
            holder.editButton.visibility = View.INVISIBLE
        }
        holder.editButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (child.commentUserId!=0){
                    if (holder.editbox.visibility == View.GONE) {
                        holder.replybox.visibility = View.GONE
                        holder.editbox.visibility = View.VISIBLE
                    } else {
                        holder.editbox.visibility = View.GONE
                    }
                }

            }
        })
        holder.deleteCommentButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ownership is checked again at tap time. Only the comment ref matters to the
                // delete request, and the other arguments are passed as zeros and an empty string.
                if (currentUserId == child.commentUserId) {
                    handleRemovingComment(0, 0, 0, "", child.commentRef)
                    val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
                    intent.putExtra("artpostRef", child.artpostRef)
                    holder.context.startActivity(intent)
                }
            }
        })
        // A commentUserId of 0 marks a deleted comment: the name and text become placeholders, the
        // default profile image is set, and every action control is hidden.
        if (child.commentUserId==0){
            holder.usernameTextView.text ="[deleted]"
            holder.textView.text ="[deleted]"
            holder.isEdited.visibility = View.INVISIBLE
            holder.commentProfilePicture.setImageResource(R.drawable.profile)
            holder.commentAllActions.visibility = View.INVISIBLE
        } else {
            holder.commentAllActions.visibility = View.VISIBLE
        }
        currentCommentParentId =child.parentRef
        if (currentCommentParentId!=0){
            // A reply, which has a non-zero parentRef, is narrowed to 650 and 675 pixels so it
            // sits indented under its parent.
            holder.commentElement.layoutParams.width=650
            holder.commentComplete.layoutParams.width=675
        }
        holder.btnReply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (child.commentUserId!=0){
                    // Whitespace-only input is ignored. The reply is posted as the logged-in user,
                    // with this comment's ref passed as both the parent and the ref argument.
                    if (holder.currentReplyText.text.toString().trim().isNotEmpty()) {
                        handleReplying(currentUserId, child.artpostRef, child.commentRef,holder.currentReplyText.text.toString(),child.commentRef)
                        holder.currentReplyText.text.clear()
                        val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
                        intent.putExtra("artpostRef", child.artpostRef)
                        holder.context.startActivity(intent)
                    }
                }
            }
        })
        holder.btnEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Blank input is ignored. Unlike a reply, the edit sends the comment author's id
                // rather than currentUserId.
                if (holder.currentEditText.text.toString().trim().isNotEmpty()) {
                    handleEditing(child.commentUserId, child.artpostRef, child.commentRef,holder.currentEditText.text.toString(),child.commentRef)
                    holder.currentEditText.text.clear()
                    val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
                    intent.putExtra("artpostRef", child.artpostRef)
                    holder.context.startActivity(intent)
                }
            }
        })
        holder.imageButtonLikeComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The row's state goes into the shared flag, handleCommentLiking flips it and
                // sends the request, and the flipped value is stored back before the icon is
                // updated. For example, an unliked row becomes liked, sends ADD_COMMENTLIKE and
                // shows the like icon. The like count text is not changed here.
                commentliked = holder.commentliked
                handleCommentLiking(currentUserId,child.commentRef)
                holder.commentliked = commentliked
                if (commentliked){
                    holder.imageButtonLikeComment.setImageResource(R.drawable.like)
                }else{
                    holder.imageButtonLikeComment.setImageResource(R.drawable.notliked)
                }
            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_description_comment, parent, false)
        // Reading the id here guarantees it is set before onBindViewHolder compares it with
        // comment authors.
        currentUserId = SharedPrefManager.getInstance(parent.context).sharedPreferencesId
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return children.size
    }
    /**
     * Inner class so that it can reach adapter state; it caches the row's views once per inflated
     * layout.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.commentDescription)
        val usernameTextView: TextView = itemView.findViewById(R.id.commentUser)
        val replyButton: ImageView = itemView.findViewById(R.id.commentReplyAction)
        val editButton: ImageView = itemView.findViewById(R.id.commentEditAction)
        val replybox: LinearLayout = itemView.findViewById(R.id.replyBox)
        val editbox: LinearLayout = itemView.findViewById(R.id.editBox)
        val likeAndCommentBox: LinearLayout = itemView.findViewById(R.id.likeAndCommentBox)
        val commentElement: LinearLayout = itemView.findViewById(R.id.commentArea)
        val commentComplete: LinearLayout = itemView.findViewById(R.id.commentlength)
        val imageView: ImageView = itemView.findViewById(R.id.commentPicture)
        val btnReply: ImageButton = itemView.findViewById(R.id.submitReplyCheck)
        val btnEdit: TextView = itemView.findViewById(R.id.submitEditText)
        val currentReplyText: EditText = itemView.findViewById(R.id.insertReplyText)
        val currentEditText: EditText = itemView.findViewById(R.id.insertEditText)
        val context: Context = itemView.context
        val deleteCommentButton: ImageView = itemView.findViewById(R.id.deleteComment)
        val isEdited: TextView = itemView.findViewById(R.id.isEdited)
        val imageButtonLikeComment: ImageView = itemView.findViewById<ImageView>(R.id.commentlikeImage)
        val commentAllActions: LinearLayout = itemView.findViewById<LinearLayout>(R.id.commentAllActions)
        /**
         * This is the same commentPicture view as imageView, looked up a second time as a
         * CircularImageView.
         */
        val commentProfilePicture: ImageView = itemView.findViewById<CircularImageView>(R.id.commentPicture)
        val commentLikesBox: LinearLayout = itemView.findViewById<LinearLayout>(R.id.commentLikesBox)
        val nbOfCommentLikes: TextView = itemView.findViewById<TextView>(R.id.nbOfCommentLikes)
        val nbOfCommentLikesWord: TextView = itemView.findViewById<TextView>(R.id.nbLikesWord)
        /**
         * Per-row like state, set on each bind from commentLikeRef and updated by the like
         * listener.
         */
        var commentliked = false
    }

    /**
     * Enqueues ADD_REPLY on a background thread; both callbacks are empty, so neither success nor
     * failure is reported to the row.
     */
    private fun handleReplying(comment_userid:Int ,comment_artpostref:Int,comment_parent:Int,comment_text:String,comment_ref:Int) {
        val call = WebServiceClient.getInstance().ADD_REPLY(comment_userid ,comment_artpostref,comment_parent,comment_text,comment_ref)
        call.enqueue(object : Callback<CommentPostInfo> {
            override fun onResponse(call: Call<CommentPostInfo>, response: Response<CommentPostInfo>) {
            }

            override fun onFailure(call: Call<CommentPostInfo>, t: Throwable) {
            }
        })
    }
    /**
     * Enqueues EDIT_COMMENT with the same argument order as a reply; its callbacks are empty.
     */
    private fun handleEditing(comment_userid:Int ,comment_artpostref:Int,comment_parent:Int,comment_text:String,comment_ref:Int) {
        val call = WebServiceClient.getInstance().EDIT_COMMENT(comment_userid ,comment_artpostref,comment_parent,comment_text,comment_ref)
        call.enqueue(object : Callback<CommentPostInfo> {
            override fun onResponse(call: Call<CommentPostInfo>, response: Response<CommentPostInfo>) {
            }

            override fun onFailure(call: Call<CommentPostInfo>, t: Throwable) {
            }
        })
    }
    /**
     * Enqueues DELETE_COMMENT. The response prints the deleted ref and a failure prints a message
     * to standard output, and neither touches the UI.
     */
    private fun handleRemovingComment(comment_userid:Int ,comment_artpostref:Int,comment_parent:Int,comment_text:String,comment_ref:Int) {
        val call = WebServiceClient.getInstance().DELETE_COMMENT(comment_userid ,comment_artpostref,comment_parent,comment_text,comment_ref)
        call.enqueue(object : Callback<CommentPostInfo> {
            override fun onResponse(call: Call<CommentPostInfo>, response: Response<CommentPostInfo>) {
                println(comment_ref)
            }

            override fun onFailure(call: Call<CommentPostInfo>, t: Throwable) {
                println("failed to delete comment")
            }
        })
    }
    /**
     * Flips the shared flag before sending the request, so the UI shows the new state at once:
     * false becomes true and sends ADD_COMMENTLIKE, true becomes false and sends
     * REMOVE_COMMENTLIKE. The flag is not reverted when a request fails.
     */
    private fun handleCommentLiking(commentlike_userid: Int,commentlike_commentref:Int) {
        if (!commentliked) {
            commentliked = true
            val call = WebServiceClient.getInstance().ADD_COMMENTLIKE(commentlike_userid, commentlike_commentref)
            call.enqueue(object : Callback<CommentLikePostInfo> {
                override fun onResponse(call: Call<CommentLikePostInfo>, response: Response<CommentLikePostInfo>) {
                }

                override fun onFailure(call: Call<CommentLikePostInfo>, t: Throwable) {
                }
            })
        }else{
            commentliked = false
            val call = WebServiceClient.getInstance().REMOVE_COMMENTLIKE(commentlike_userid, commentlike_commentref)
            call.enqueue(object : Callback<CommentLikePostInfo> {
                override fun onResponse(call: Call<CommentLikePostInfo>, response: Response<CommentLikePostInfo>) {
                }

                override fun onFailure(call: Call<CommentLikePostInfo>, t: Throwable) {
                }
            })
        }

    }
}
