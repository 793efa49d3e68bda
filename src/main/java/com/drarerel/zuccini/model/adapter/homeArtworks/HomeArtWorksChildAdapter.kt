/*
 * Binds each ChildHomePageModel to a featured_art row. Each row gets artwork and profile pictures
 * through Picasso, plus title, artist name, price, like/comment/save icons, counts and an
 * elapsed-time label. Tapping the row opens ItemDescriptionActivity for that post. The like and
 * save buttons switch their icon at once, queue an asynchronous WebServiceClient request and write
 * the new flag back into the model object. Because that object is the one held in the list, a row
 * rebound after scrolling shows the switched state. The toggle field decides, through
 * toggleButtons, whether the price stays visible.
 */
package com.drarerel.zuccini.model.adapter.homeArtworks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.model.ChildHomePageModel
import com.drarerel.zuccini.model.entities.like.LikePostInfo
import com.drarerel.zuccini.model.entities.save.SaveCreationInfo
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeArtWorksChildAdapter(private val children: List<ChildHomePageModel>) :
        RecyclerView.Adapter<HomeArtWorksChildAdapter.ViewHolder>() {

    /**
     * Read only by toggleButtons; while it is false, every bound row has its price hidden.
     */
    private var toggle: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.featured_art, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var child = children[position]
        // Read once per bind and captured by the like and save listeners below as the user id sent
        // with each request.
        val currentUserId = SharedPrefManager.getInstance(holder.context).sharedPreferencesId

        try {
            // An empty URL shows the load drawable and a toast instead of starting a load. Any
            // exception thrown here is only logged, so binding goes on with the rest of the row.
            if (child.artpost_image != "") {
                Picasso.get().load(Uri.parse(child.artpost_image)).into(holder.imageViewArt)

            } else {
                holder.imageViewArt.setImageResource(R.drawable.load)

                Toast.makeText(holder.context, "Please Reload", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }

        holder.textView.text = child.title


        ///////////////////////////////// User's Name - Price ///////////////////////////////////////
        if (child.artist_name == "") {
            // Fallback text used when artist_name is empty.
            holder.myRealName.text = "Unkown"
        }else{
            holder.myRealName.text = child.artist_name
        }
        // A price of exactly zero counts as no price and leaves the text blank. Otherwise it shows
        // two decimals in the default locale, so 12.5 becomes "12.50".
        if (child.price != 0.0) {
            holder.priceTextView.text = String.format("%.2f", child.price)
        } else {
            holder.priceTextView.text = ""
        }
        ////////////////////////////////////////// ACTION BUTTONS ///////////////////////////////////////////////////////
        if (child.liked == true) {
            // Every icon is set in both branches because a recycled holder would otherwise keep
            // the previous post's icon.
            holder.likedImage.setImageResource(R.drawable.ic_home_like_positive_01)
        } else {
            holder.likedImage.setImageResource(R.drawable.ic_home_like_negative)
        }

        if (child.commented == true) {
            holder.commentedImage.setImageResource(R.drawable.ic_home_comment_positive_01)
        } else {
            holder.commentedImage.setImageResource(R.drawable.ic_home_comment_negative)
        }


        if (child.saved == true) {
            holder.savedImage.setImageResource(R.drawable.ic_home_save_positive_01)
        } else {
            holder.savedImage.setImageResource(R.drawable.ic_home_save_negative)
        }

        ///////////////////////////////// NUM OF LIKES and NUM OF COMMENTS ///////////////////////////////////////

        holder.numLikes.text = child.numberOfLikes.toString()
        // Counts come straight from the model; tapping like or save never changes these numbers.
        holder.numComments.text = child.numberOfComments.toString()

        ///////////////////////////////////// TIME  /////////////////////////////////////////////////////////////
        if (child.elapse > 1) {
            // elapse counts whole days: 3 gives "3 days ago", 1 the singular form, 0 "Less than a
            // day ago", and any negative value blanks the label.
            holder.timeTextView.text = child.elapse.toString() + " days ago"
        } else if (child.elapse == 1) {
            holder.timeTextView.text = child.elapse.toString() + " day ago"
        } else if (child.elapse == 0) {
            holder.timeTextView.text = "Less than a day ago"
        } else {
            holder.timeTextView.text = ""
        }

        try {

            ////////////////////////////////////// Loading User pic ///////////////////////////////
            if (child.profile_image != "") {

                Picasso.get().load(Uri.parse(child.profile_image)).into(holder.profileImage)
            } else {
                // Cancelling first stops an earlier, still pending load for this recycled view
                // from later replacing the default picture.
                Picasso.get().cancelRequest(holder.profileImage)
                holder.profileImage.setImageResource(R.drawable.default_profile_image)
            }

        } catch (e: Exception) {
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }

        // Each bind replaces the listeners, so they capture the child now at this position.
        holder.itemView.setOnClickListener{
            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
            // The post id is passed under the key artpostRef for ItemDescriptionActivity to read.
            intent.putExtra("artpostRef", child.id)
            holder.context.startActivity(intent)
        }


        holder.likedImage.setOnClickListener{
            Toast.makeText(holder.context, "Liked clicked", Toast.LENGTH_SHORT).show()
            // The returned Boolean is the new state, so the next tap sends the opposite request.
            child.liked = handleLiking(holder, child, currentUserId)
        }

        holder.savedImage.setOnClickListener{
            Toast.makeText(holder.context, "Saved clicked", Toast.LENGTH_SHORT).show()
            // handleSaving reads child.saved to choose between create and delete, so its result
            // must be stored after every tap.
            child.saved = handleSaving(holder, child, currentUserId)
        }

        ////////////////////////////////////////Toggle buttons based on their functionalities  ///////////////
        toggleButtons(holder)

    } //// end of binding

    private fun toggleButtons(holder: ViewHolder){

        /////////////////////// PRICE //////////////////////////////
        if (toggle == false) {
            // Only hides the price; nothing in this class sets it back to visible.
            holder.priceTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Looks each view up once when the holder is created, so binding does not repeat findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.artPostTitle)
        val artPostArtistTextView: TextView = itemView.findViewById(R.id.artPostArtist)
        val myRealName: TextView = itemView.findViewById(R.id.myRealName)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        val imageViewArt: ImageView = itemView.findViewById(R.id.artPic)
        val numLikes: TextView = itemView.findViewById(R.id.ratingTextView)
        val numComments: TextView = itemView.findViewById(R.id.commentsTextView)
        val profileImage: ImageView = itemView.findViewById(R.id.profilePictureHomePage)
        val likedImage: ImageButton = itemView.findViewById(R.id.home_like)
        val commentedImage: ImageButton = itemView.findViewById(R.id.home_comment)
        val savedImage: ImageButton = itemView.findViewById(R.id.home_save)
        val timeTextView: TextView = itemView.findViewById(R.id.timeTextView)
        /**
         * Context of the inflated row, used for toasts and for starting the description activity.
         */
        val context: Context = itemView.context

    }


    //////////////////////////////////// Implement like button in homepage///////////////////////////////
    private fun handleLiking(holder: ViewHolder, child: ChildHomePageModel, like_userid: Int): Boolean {
        // Changes the icon before the request is sent and returns the new state straight away. The
        // empty callbacks mean a server reply or a failure never changes the icon or the flag.
        // child.id!! throws if the post has no id.
        if (child.liked == false) {
            holder.likedImage.setImageResource(R.drawable.ic_home_like_positive_01)
            WebServiceClient.getInstance().ADD_LIKE(like_userid, child.id!!)
                    .enqueue(object : Callback<LikePostInfo> {
                        override fun onResponse(call: Call<LikePostInfo>, response: Response<LikePostInfo>) {}

                        override fun onFailure(call: Call<LikePostInfo>, t: Throwable) {
                        }
                    })
            return true
        } else {
            holder.likedImage.setImageResource(R.drawable.ic_home_like_negative)
            WebServiceClient.getInstance().REMOVE_LIKE(like_userid, child.id!!)
                    .enqueue(object : Callback<LikePostInfo> {
                        override fun onResponse(call: Call<LikePostInfo>, response: Response<LikePostInfo>) {

                        }

                        override fun onFailure(call: Call<LikePostInfo>, t: Throwable) {

                        }
                    })

            return false
        }
    }


    //////////////////////////////////// Implement Save button in homepage///////////////////////////////
    private fun handleSaving(holder: ViewHolder, child: ChildHomePageModel, save_userid: Int): Boolean {
        // Mirrors handleLiking with CREATE_SAVE and DELETE_SAVE. When saved is false, the icon
        // turns positive, a save is created and true is returned; otherwise the save is deleted
        // and false is returned.
        if (child.saved == false) {
            holder.savedImage.setImageResource(R.drawable.ic_home_save_positive_01)
            WebServiceClient.getInstance().CREATE_SAVE(save_userid, child.id!!)
                    .enqueue(object : Callback<SaveCreationInfo> {
                        override fun onResponse(call: Call<SaveCreationInfo>, response: Response<SaveCreationInfo>) {}

                        override fun onFailure(call: Call<SaveCreationInfo>, t: Throwable) {

                        }
                    })
            return true
        } else {
            holder.savedImage.setImageResource(R.drawable.ic_home_save_negative)
            WebServiceClient.getInstance().DELETE_SAVE(save_userid, child.id!!)
                    .enqueue(object : Callback<SaveCreationInfo> {
                        override fun onResponse(call: Call<SaveCreationInfo>, response: Response<SaveCreationInfo>) {

                        }

                        override fun onFailure(call: Call<SaveCreationInfo>, t: Throwable) {

                        }
                    })

            return false
        }
    }


}
