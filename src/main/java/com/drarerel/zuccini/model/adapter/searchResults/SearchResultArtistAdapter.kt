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
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.model.entities.search.SearchArtistsProjection
import com.squareup.picasso.Picasso

class SearchResultArtistAdapter (private val searchGrid : List<SearchArtistsProjection>):
    RecyclerView.Adapter<SearchResultArtistAdapter.ViewHolder>(){


    //The create function -> declares everything to be in the right order. Var(itemView) refers to the var above forwarded into this function
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val artistNameTextView: TextView = itemView.findViewById(R.id.artistTextName_featured_artists)
        val profile_image : ImageView = itemView.findViewById(R.id.child_imageView_searched_artists)
        val context = itemView.context
    }


    //This function handles what to display based on the context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.search_artist_recyclerview,
                parent,false)

        return ViewHolder(v)
    }


    //Function for getting the number of children
    override fun getItemCount(): Int {
        return searchGrid.size
    }


    //Binds the content to the activity context
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = searchGrid[position]


        //Display artist name
        holder.artistNameTextView.text = child.user_displayname


        //Retrieve profile picture -> Exception handling
        try {
            // An empty photo cancels any earlier load and shows the default picture, so a
            // recycled row never keeps the previous artist's picture.
            if (child.photo != ""){
                Picasso.get().load(Uri.parse(child.photo)).into(holder.profile_image)
            } else {
                Picasso.get().cancelRequest(holder.profile_image)
                holder.profile_image.setImageResource(R.drawable.default_profile_image)
            }
        }catch (e: Exception) {
            // Only a failure while starting the load lands here, and it is only logged.
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }


        //This is the on click listener -> Opens the profile of the clicked artist
        holder.artistNameTextView.setOnClickListener {
            val intent = Intent(holder.context, ProfileActivity::class.java)

            //Parameters of the artist's profile
            intent.putExtra("userObjId",child.user_ref)
            intent.putExtra("userObjUserName",child.user_username)
            intent.putExtra("userObjDisplayName",child.user_displayname)

            holder.context.startActivity(intent)
        }


        //This is the on click listener -> Opens the profile of the clicked artist
        holder.profile_image.setOnClickListener {


            val intent = Intent(holder.context, ProfileActivity::class.java)

            //Parameters of the artist's profile
            intent.putExtra("userObjId",child.user_ref)
            intent.putExtra("userObjUserName",child.user_username)
            intent.putExtra("userObjDisplayName",child.user_displayname)

            holder.context.startActivity(intent)


        }

    }

}
