/*
 * Fills each auction row from one AuctionProjection with its title, artist, picture, buyout price,
 * like and comment counts, and either the highest bid or the starting bid. Tapping the picture
 * opens the item description, and the button opens the bid screen; both take their ids from the
 * same list entry. Every bind also starts a Runnable on the row view that recomputes the time left
 * until the auction's expiration once a second. The holder's countdown field names the latest
 * Runnable, so a row recycled for another auction stops ticking the old one.
 */
package com.drarerel.zuccini.model.adapter.auctions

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
import com.drarerel.zuccini.activity.auction.BidActivity
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.model.entities.auction.AuctionProjection
import com.squareup.picasso.Picasso

import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The list is read by position on each bind, and its size is the row count; the adapter never
 * changes it.
 */
class AuctionResultAdapter(private val auctionList:List<AuctionProjection>):
    RecyclerView.Adapter<AuctionResultAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val artImage: ImageView = itemView.findViewById(R.id.child_imageView_popular)
        val rating: TextView = itemView.findViewById(R.id.ratingTextView)
        val comment:TextView = itemView.findViewById(R.id.commentsTextView)
        val artName: TextView = itemView.findViewById(R.id.child_textView)
        val artistName: TextView = itemView.findViewById(R.id.artistTextView)
        val currentBidValue: TextView = itemView.findViewById(R.id.CurrentBidPriceValue)
        val currentBuyoutPrice: TextView = itemView.findViewById((R.id.CurrentBuyoutPriceValue))
        val timeRemaining: TextView = itemView.findViewById(R.id.timeRemainingValue)
        val bidButton: Button = itemView.findViewById(R.id.participate)
        val context: Context = itemView.context
        /** The countdown this row's last bind started; an earlier one stops at its next tick. */
        var countdown: Runnable? = null

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while passing the parent
        // still applies the layout's params.
        val v= LayoutInflater.from(parent.context).inflate(R.layout.auction_recyclerview, parent, false)
        return ViewHolder(v)
    }


    override fun getItemCount(): Int {
        return auctionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.artName.text=auctionList[position].artpost_title
        holder.artistName.text=auctionList[position].artpost_artist

        // An empty photo string skips the Picasso load and clears the picture this row showed before.
        if (auctionList[position].photo != "") {
            Picasso.get().load(Uri.parse(auctionList[position].photo)).into(holder.artImage)
        } else {
            Picasso.get().cancelRequest(holder.artImage)
            holder.artImage.setImageDrawable(null)
        }
        // Uses two decimals in the default locale, so a price of 12.5 shows as 12.50.
        holder.currentBuyoutPrice.text= String.format("%.2f",auctionList[position].artpost_price)
        holder.comment.text= auctionList[position].number_of_comments.toString()
        holder.rating.text= auctionList[position].number_of_likes.toString()
        // A non-null highest_bid is shown as given; without one the row shows the starting bid.
        if(auctionList[position].highest_bid!=null)
            holder.currentBidValue.text = auctionList[position].highest_bid
        else
            holder.currentBidValue.text = auctionList[position].auction_starting_bid.toString()



        holder.artImage.setOnClickListener {
            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
            intent.putExtra("artpostRef", auctionList[position].auction_artpost_id)
            holder.context.startActivity(intent)
        }
        // Carries the artpost id, the auction ref, the title and the starting bid, which goes
        // under minBidPrice.
        holder.bidButton.setOnClickListener{
            val intent = Intent(holder.context, BidActivity::class.java)
            intent.putExtra("artpostRef", auctionList[position].auction_artpost_id)
            intent.putExtra("auctionRef", auctionList[position].auction_ref)
            intent.putExtra("artpostName", auctionList[position].artpost_title)
            intent.putExtra("minBidPrice", auctionList[position].auction_starting_bid)
            holder.context.startActivity(intent)
        }

        // refreshes the remaining time every second while the row is on screen
        holder.countdown = object : Runnable {
            override fun run() {
                // A rebound row's countdown for the auction it showed before ends here.
                if (holder.countdown !== this) return
                //now
                val time =  DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                            .withZone(ZoneId.systemDefault())
                            .format(Instant.now())
                // Formatting the present instant in the system zone and parsing it back gives a
                // LocalDateTime cut to whole seconds, on the same local clock as the expiration.
                val now = LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                // The expiration's text form must match this pattern, including a literal '.0'
                // after the seconds, or parsing throws DateTimeParseException.
                val expiration = LocalDateTime.parse(auctionList[position].auction_expiration_time.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.0"))
                // Days, hours, minutes and seconds are peeled off in turn: 90,061,000 ms gives 1
                // day and leaves 3,661,000, which gives 1 hour and leaves 61,000, which gives 1
                // minute and 1 second.
                var difference: Long = Duration.between(now, expiration).toMillis()
                val days = TimeUnit.MILLISECONDS.toDays(difference)
                difference -= TimeUnit.DAYS.toMillis(days)
                val hours = TimeUnit.MILLISECONDS.toHours(difference)
                difference -= TimeUnit.HOURS.toMillis(hours)
                val minutes = TimeUnit.MILLISECONDS.toMinutes(difference)
                difference -= TimeUnit.MINUTES.toMillis(minutes)
                val seconds = TimeUnit.MILLISECONDS.toSeconds(difference)
                // Each field is padded to two digits, so the example shows 01 d 01 h 01 m 01 s; a
                // day count above 99 takes more digits.
                holder.timeRemaining.text = String.format(
                    Locale.getDefault(),
                    "%02d d %02d h %02d m %02d s",
                    days,
                    hours,
                    minutes,
                    seconds
                )
                // Reschedules itself one second later on the row, so the countdown keeps ticking
                // while the row is attached and waits while it is not.
                holder.itemView.postDelayed(this, 1000)
            }

        }
        // Queues the first tick on the row's message queue rather than running it inside the bind.
        holder.itemView.post(holder.countdown)
    }
}
