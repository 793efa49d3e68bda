/*
 * Lists the bids on an auction, one row per BidProjection, with the bidder's picture, username and
 * bid value. Tapping the picture opens that bidder's profile.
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

import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.model.entities.auction.BidProjection
import com.squareup.picasso.Picasso

class BidResultAdapter(private val bidList:List<BidProjection>):
    RecyclerView.Adapter<BidResultAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        /**
         * The view is found as a CircularImageView but held as an ImageView, which is all that the
         * Picasso load and setImageResource below need.
         */
        val profile_image: ImageView = itemView.findViewById<CircularImageView>(R.id.child_imageView_featured_artists)
        val artist_name: TextView = itemView.findViewById(R.id.artistNameTextView)
        val current_bid: TextView = itemView.findViewById(R.id.CurrentBidValue)
        val context: Context = itemView.context

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.bid_row_recyclerview, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return bidList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty photo string skips the load and shows the default picture.
        if (bidList[position].photo != "") {
            Picasso.get().load(Uri.parse(bidList[position].photo)).into(holder.profile_image)
        } else {
            // Cancelling any pending Picasso load for this view keeps a picture requested for the
            // row's previous bidder from replacing the default.
            Picasso.get().cancelRequest(holder.profile_image)
            holder.profile_image.setImageResource(R.drawable.default_profile_image)
        }
        holder.artist_name.text=bidList[position].user_username
        // The bid value is shown through toString with no rounding or currency, unlike the
        // two-decimal prices in the auction rows.
        holder.current_bid.text= bidList[position].bid_value.toString()

        // Only the picture is clickable; the username and bid text have no listener.
        holder.profile_image.setOnClickListener {
            val intent = Intent(holder.context, ProfileActivity::class.java)
            // The bidder's reference and username are passed under the "userObjId" and "userObjUserName" keys.
            intent.putExtra("userObjId", bidList[position].bid_user_ref)
            intent.putExtra("userObjUserName", bidList[position].user_username)
            holder.context.startActivity(intent)
        }

    }
}
