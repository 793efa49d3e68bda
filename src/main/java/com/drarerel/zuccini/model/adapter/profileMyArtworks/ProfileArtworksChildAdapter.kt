package com.drarerel.zuccini.model.adapter.profileMyArtworks

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.model.ChildModel
import com.squareup.picasso.Picasso

//Adapter that handles the child items in the artworks profile screen
class ProfileArtworksChildAdapter (private val children: List<ChildModel>) :
    RecyclerView.Adapter<ProfileArtworksChildAdapter.ViewHolder>() {




    //The create function -> declares everything to be in the right order. Var(itemView) refers to the var above forwarded into this function
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.child_textView)
        val artistTextView: TextView = itemView.findViewById(R.id.artistTextView)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        val imageView: ImageView = itemView.findViewById(R.id.child_imageView_popular)
        val numLikes : TextView = itemView.findViewById(R.id.ratingTextView)
        val numComments : TextView = itemView.findViewById(R.id.commentsTextView)
        val context = itemView.context
    }


    //This function handles what to display based on the context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        //To inflate a new element
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.profile_child_recycler_my_artworks,
            parent, false
        )

        return ViewHolder(v)
    }


    //Function for getting the number of children
    override fun getItemCount(): Int {
        return children.size
    }


    /**
     * Nothing in this adapter sets this to true, so every price view ends up GONE.
     */
    private var toggle = false

    //Binds the content to the activity context
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = children[position]


        //Exception handling call for retrieving the artwork image
        try {
            // An empty string means no image, so the bundled placeholder is shown instead and a
            // reused row never keeps the previous artwork.
            if(child.artpost_image != ""){
                Picasso.get().load(Uri.parse(child.artpost_image)).into(holder.imageView)
            } else {
                holder.imageView.setImageResource(R.drawable.mona_lisa)
            }
        }catch (e: Exception) {
            // Only an exception thrown while starting the load is caught here, and it is only
            // logged, so the row keeps whatever image it had.
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }

        holder.textView.text = child.title

        holder.artistTextView.text = child.artist_name

        // A price of exactly 0.0 shows as empty text, and any other price shows two decimals, so
        // 12.5 becomes "12.50".
        if (child.price != 0.0){
            holder.priceTextView.text = "%.2f".format(child.price)
        }
        else{
            holder.priceTextView.text = ""
        }

        holder.numLikes.text=child.numberOfLikes.toString()
        holder.numComments.text=child.numberOfComments.toString()


        //This is the on click listener
        holder.itemView.setOnClickListener {

            // The id is passed under the key "artpostRef", which the description screen must read
            // under the same key.
            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)

            //This references the id of the artpost
            intent.putExtra("artpostRef", child.id)
            holder.context.startActivity(intent)
        }

        // This runs after the price text is set, so the price is written but then hidden while
        // toggle is false.
        toggleButtons(holder)

    }


    //Always remember to declare private functions after the override functions

    //Hides the price unless toggled
    private fun toggleButtons(holder : ViewHolder){
        if(!toggle){
            holder.priceTextView.visibility = View.GONE
        }
    }

}
