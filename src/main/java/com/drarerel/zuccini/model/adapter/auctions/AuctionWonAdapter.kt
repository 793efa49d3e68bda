/*
 * Shows auctions in the search-row layout with the title, the artist, the price followed by a
 * dollar sign, like and comment counts, and a picture. Tapping anywhere on the row opens the item
 * description for that artpost. Unlike the auction result rows, these rows have no bid button or
 * countdown.
 */
package com.drarerel.zuccini.model.adapter.auctions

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
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.model.entities.auction.AuctionProjection
import com.squareup.picasso.Picasso

class AuctionWonAdapter(private val auctionList: List<AuctionProjection>):
    RecyclerView.Adapter<AuctionWonAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.child_textView)
        val artistTextView:TextView = itemView.findViewById(R.id.artistTextView)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        val imageView: ImageView = itemView.findViewById(R.id.child_imageView_popular)
        val numLikes: TextView = itemView.findViewById(R.id.ratingTextView)
        val numComments:TextView = itemView.findViewById(R.id.commentsTextView)

        val context:Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_search, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return auctionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The entry is read once and captured by the click listener below.
        val child = auctionList[position]
        holder.textView.text=child.artpost_title
        holder.artistTextView.text=child.artpost_artist
        // An artpost_price of 3.5 shows as 3.50 $.
        holder.priceTextView.text= String.format("%.2f",child.artpost_price)+" $"
        holder.numComments.text=child.number_of_comments.toString()
        holder.numLikes.text=child.number_of_likes.toString()

        // A non-empty photo string is parsed as a Uri and loaded by Picasso; an empty one shows
        // the mona_lisa drawable instead.
        if(child.photo!=""){
            Picasso.get().load(Uri.parse(child.photo)).into(holder.imageView)
        }
        else{
            holder.imageView.setImageResource(R.drawable.mona_lisa)
        }

        // The whole row is the click target, and it passes the artpost id under artpostRef.
        holder.itemView.setOnClickListener{
            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
            intent.putExtra("artpostRef", child.auction_artpost_id)
            holder.context.startActivity(intent)
        }
    }
}
