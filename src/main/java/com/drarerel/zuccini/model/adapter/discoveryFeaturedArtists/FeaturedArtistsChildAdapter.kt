/*
 * Fills the cards of a horizontal artist list from a fixed list of ChildModel items.
 * onCreateViewHolder inflates a card, the ViewHolder looks up its views once, and onBindViewHolder
 * fills them and sets a click listener that starts ProfileActivity with three extras. The list is
 * only read by index and size, so later changes to it are never announced to the RecyclerView.
 */
package com.drarerel.zuccini.model.adapter.discoveryFeaturedArtists

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.model.ChildModel
import com.squareup.picasso.Picasso

/**
 * One card per featured artist, as ChildDataFactoryArtists builds it: title is the username,
 * artist_name the display name, id the user ref. Tapping the card opens the artist's profile.
 */
class FeaturedArtistsChildAdapter(private val children : List<ChildModel>) : RecyclerView.Adapter<FeaturedArtistsChildAdapter.ViewHolder>() {

    /**
     * The context comes from the card's own view; the click listener uses it to start the profile
     * screen.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.child_imageView_artist)
        val userNameTextView: TextView = itemView.findViewById(R.id.child_textView_artist_username)
        val displayNameTextView: TextView = itemView.findViewById(R.id.child_textView_artist_displayname)
        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.discovery_child_recycler_artists, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = children.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = children[position]
        // An empty string means no photo. The default drawable is set explicitly, otherwise a
        // recycled card could keep the previous artist's picture.
        if (child.profile_image != "") {
            Picasso.get().load(Uri.parse(child.profile_image)).into(holder.imageView)
        } else {
            holder.imageView.setImageResource(R.drawable.default_profile_image)
        }
        holder.userNameTextView.text = child.title
        holder.displayNameTextView.text = child.artist_name

        // The listener is replaced on every bind, so a recycled card always opens the artist it
        // currently shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(holder.context, ProfileActivity::class.java)
            intent.putExtra("userObjId", child.id)
            intent.putExtra("userObjUserName", child.title)
            intent.putExtra("userObjDisplayName", child.artist_name)
            holder.context.startActivity(intent)
        }
    }
}
