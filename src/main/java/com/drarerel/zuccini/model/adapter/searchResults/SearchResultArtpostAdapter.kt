package com.drarerel.zuccini.model.adapter.searchResults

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
import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection
import com.squareup.picasso.Picasso

class SearchResultArtpostAdapter (private val searchGrid : List<SearchArtpostProjection>):
    RecyclerView.Adapter<SearchResultArtpostAdapter.ViewHolder>(){


    //The create function -> declares everything to be in the right order. Var(itemView) refers to the var above forwarded into this function
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.recycler_view_search
                ,parent,
                false)

        return ViewHolder(
            view
        )
    }


    //Function for getting the number of children
    override fun getItemCount(): Int {
        return searchGrid.size
    }


    /**
     * Nothing here sets this to true, so toggleButtons always hides the price.
     */
    private var toggle : Boolean = false

    //Binds the content to the activity context
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = searchGrid[position]

        //Display artpost's title
        holder.textView.text = child.artpost_title

        //Display artpost's artist
        holder.artistTextView.text = child.artpost_artist

        //Display artpost's price
        holder.priceTextView.text = child.artpost_price.toInt().toString() +" $"

        //Display number of comments
        holder.numComments.text = child.number_of_comments.toString()

        //Diaplay number of likes
        holder.numLikes.text = child.number_of_likes.toString()


        //Retrieve the artpost's image if possible (Exception handling)
        try {
            // An empty photo string falls back to the bundled placeholder, so a recycled row never
            // keeps an old image.
            if(child.photo != ""){
                Picasso.get().load(Uri.parse(child.photo)).into(holder.imageView)
            }else {
                holder.imageView.setImageResource(R.drawable.mona_lisa)
            }
        }catch (e: Exception) {
            // This is only a log line, so after a failure the row keeps its earlier image.
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }


        //This is the on click listener -> Opens the description of the clicked artpost
        holder.itemView.setOnClickListener {

            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)

            //Parameter of the artpost
            intent.putExtra("artpostRef", child.artpost_ref)

            holder.context.startActivity(intent)
        }

        // WARNIGN ALWAYS TOGGLE LAST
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
