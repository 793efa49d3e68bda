/*
 * Fills the item description screen from one artpost record returned by Retrofit. It copies the
 * ids, flags and fields onto the activity's properties and updates the matching views. On a
 * successful response it sets the save, like and comment states, loads the owner's photo and shows
 * or hides the owner-only controls. It fills the text rows, hides rows whose values are absent and
 * wires the auction button to a second request. That request checks for an existing auction before
 * opening the auction creation screen. An unsuccessful response or a failed call leaves the screen
 * as it was.
 */
package com.drarerel.zuccini.activity.itemDescription

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.auction.NewAuctionActivity
import com.drarerel.zuccini.model.entities.artpost.FullArtpostDescriptionResponseRecord
import com.drarerel.zuccini.model.entities.auction.AuctionExistsResponse
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ChildDataFactoryMostPopular
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the activity. Every view is looked up through itemActivity.findViewById, so these ids
 * must exist in the activity's current layout by the time the response arrives.
 */
class ViewItemInfoCallback(private val itemActivity: ItemDescriptionActivity): Callback<FullArtpostDescriptionResponseRecord> {
    override fun onResponse(
        call: Call<FullArtpostDescriptionResponseRecord>,
        response: Response<FullArtpostDescriptionResponseRecord>
    ) {

        if (response.isSuccessful) {
            // The non-null assertion throws when a successful response has no body, so none of the
            // later record?. calls ever short-circuit to null.
            val record = response.body()!!

            // A missing artpost_ref throws here, before any view is touched.
            itemActivity.currentArtpostId = record?.artpost_ref ?: throw NullPointerException()
            // The viewer owns the post: show the edit button and hide the buy and cart buttons. A
            // missing user_ref also throws.
            if (itemActivity.currentUserId == record?.user_ref ?: throw NullPointerException()) {
                itemActivity.findViewById<ImageButton>(R.id.imageButtonEditPost).setVisibility(View.VISIBLE)
                val btnBuy =  itemActivity.findViewById<Button>(R.id.buttonBuyItem)
                val btnAddToCart  = itemActivity.findViewById<Button>(R.id.buttonAddToCart)
                btnBuy.setVisibility(View.GONE)
                btnAddToCart.setVisibility(View.GONE)
            }


            val imageButtonLikePost =
                itemActivity.findViewById<ImageButton>(R.id.imageButtonLikePost)
            val imageButtonSavePost =
                itemActivity.findViewById<ImageButton>(R.id.imageButtonSavePost)
            val imageButtonCommentPost =
                itemActivity.findViewById<ImageButton>(R.id.imageButtonCommentPost)



            // A non-null save_date means the viewer has saved the post. The activity flag and the
            // icon are set together so they stay in step.
            if (record?.save_date == null) {
                itemActivity.saved = false
                imageButtonSavePost.setImageResource(R.drawable.ic_unsaved_vector)
            } else {
                itemActivity.saved = true
                imageButtonSavePost.setImageResource(R.drawable.ic_saved_vector)
            }
            if (record?.like_date == null) {
                itemActivity.liked = false
                imageButtonLikePost.setImageResource(R.drawable.ic_unliked_vector)
            } else {
                itemActivity.liked = true
                imageButtonLikePost.setImageResource(R.drawable.ic_liked_vector)
            }



            // A null or empty photo URL falls back to the shared default bitmap. Otherwise Picasso
            // loads the image asynchronously into the circular view.
            if (record!!.profile_photo.isNullOrEmpty()) {
                itemActivity.findViewById<CircularImageView>(R.id.myProfilePicture)
                    .setImageBitmap(ChildDataFactoryMostPopular.defaultProfileImage)
            } else {
                Picasso.get().load(Uri.parse(record.profile_photo))
                    .into(itemActivity.findViewById<CircularImageView>(R.id.myProfilePicture))
            }

            itemActivity.currentArtpostUserId = record.user_ref
            val btnAuction = itemActivity.findViewById<Button>(R.id.buttonCreateAuction)
            val btnBuy = itemActivity.findViewById<Button>(R.id.buttonBuyItem)
            // Compares the buy button's current label with the literal "Sold". The auction button
            // appears only for the owner of an item not marked sold.
            if (btnBuy.text != "Sold"
                && itemActivity.currentArtpostUserId == itemActivity.currentUserId
            ){
                btnAuction.setVisibility(View.VISIBLE)
            }



            //Go to Auction Creation Activity
            btnAuction.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The intent is built once per click and passes the id and the price as
                    // strings. The price is read from the record captured by this closure.
                    val intentCreateAuction = Intent(
                        itemActivity,
                        NewAuctionActivity::class.java
                    )
                    intentCreateAuction.putExtra(
                        "artpostId",
                        itemActivity.currentArtpostId.toString()
                    )
                    intentCreateAuction.putExtra(
                        "price",
                        record?.artpost_price.toString()
                    )

                    //Running REST API AUCTION_EXISTS
                    WebServiceClient.getInstance().AUCTION_EXISTS(itemActivity.currentArtpostId)
                        .enqueue(object: Callback<AuctionExistsResponse>{
                            override fun onResponse(
                                call: Call<AuctionExistsResponse>,
                                response: Response<AuctionExistsResponse>
                            ) {
                                if (response.isSuccessful){
                                    // A null body throws. Only the exact value "auc" blocks
                                    // creation, and any other value opens NewAuctionActivity. An
                                    // unsuccessful response does nothing at all.
                                    if ((response.body() ?: throw NullPointerException()).auctioned == "auc"){
                                        Toast.makeText(
                                            itemActivity,
                                            "An auction for this item already exists",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }else{
                                        itemActivity.startActivity(intentCreateAuction)
                                    }

                                }
                            }

                            override fun onFailure(
                                call: Call<AuctionExistsResponse>,
                                t: Throwable
                            ) {
                                // A network failure only shows a toast, so the user must tap again
                                // to retry.
                                Toast.makeText(
                                    itemActivity,
                                    "Error, something weird happened try again",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        })
                }

            })


            // A non-null comment_date marks that the viewer has commented; the flag and the icon
            // are updated together.
            if (record?.comment_date == null) {
                itemActivity.commented = false
                imageButtonCommentPost.setImageResource(R.drawable.ic_uncommented_vector)
            } else {
                itemActivity.commented = true
                imageButtonCommentPost.setImageResource(R.drawable.ic_commented_vector)
            }



            itemActivity.findViewById<TextView>(R.id.itemViewName).setText(record?.user_username)
            itemActivity.findViewById<TextView>(R.id.itemViewRealName)
                .setText(record?.user_displayname)
            itemActivity.findViewById<TextView>(R.id.itemTitle)
                .setText(record?.artpost_title)
            // The title and the later artpost fields are copied onto the activity as well as
            // shown.
            itemActivity.artpostTitle = record.artpost_title
            itemActivity.findViewById<TextView>(R.id.postLikes)
                .setText(record?.number_of_likes.toString())
            itemActivity.findViewById<TextView>(R.id.postComments)
                .setText(record?.number_of_comments.toString())
            // A null or empty artist hides the whole artist row and stores "" on the activity, not
            // null.
            if (record?.artpost_artist.orEmpty().isNotEmpty()) {
                itemActivity.findViewById<TextView>(R.id.itemArtist)
                    .setText(record?.artpost_artist)
                itemActivity.artpostArtist =
                    record.artpost_artist
            } else {
                itemActivity.artpostArtist = ""
                itemActivity.findViewById<LinearLayout>(R.id.artistLayout)
                    .setVisibility(View.GONE)
            }
            // A year of 0 means no year. It hides the row and leaves artpostYear unassigned, so it
            // keeps whatever value it had. A null year throws at the !!.
            if (record?.artpost_year!! != 0) {
                itemActivity.findViewById<TextView>(R.id.itemYear)
                    .setText(record?.artpost_year.toString())
                itemActivity.artpostYear = record.artpost_year
            } else {
                itemActivity.findViewById<LinearLayout>(R.id.yearLayout)
                    .setVisibility(View.GONE)
            }
            // Materials follow the artist rule: null or empty hides the row and stores "".
            if (record?.artpost_materials.orEmpty().isNotEmpty()) {
                itemActivity.findViewById<TextView>(R.id.itemMaterials)
                    .setText(record?.artpost_materials)
                itemActivity.artpostMatertials =
                    record.artpost_materials

            } else {
                itemActivity.findViewById<LinearLayout>(R.id.materialsLayout)
                    .setVisibility(View.GONE)
                itemActivity.artpostMatertials = ""
            }
            itemActivity.findViewById<TextView>(R.id.itemCategory)
                .setText(record?.artpost_category)
            itemActivity.artpostCategory = record.artpost_category



            // -1.0 marks a missing dimension. If any dimension is missing, the first branch whose
            // dimensions are all present wins, in this order: W×H, H×D, W×D, then W, H, D alone.
            // Example: width 30.0, height -1.0, depth 5.0 fails the first two tests and gives
            // "30.0(W) x 5.0(D) cm". Only the dimensions shown are assigned to the activity. If
            // all three are -1.0, the size row is hidden.
            if (record?.artpost_width == -1.0 || record?.artpost_height == -1.0 || record?.artpost_depth == -1.0) {
                if (record?.artpost_width != -1.0 && record?.artpost_height != -1.0) {
                    itemActivity.findViewById<TextView>(R.id.itemSize)
                        .setText("" + record!!.artpost_width.toString() + "(W) x " + record.artpost_height.toString() + "(H) cm")
                    itemActivity.artpostWidth = record.artpost_width
                    itemActivity.artpostHeight = record.artpost_height
                } else if (record?.artpost_height != -1.0 && record?.artpost_depth != -1.0) {
                    itemActivity.findViewById<TextView>(R.id.itemSize)
                        .setText("" + record!!.artpost_height.toString() + "(H) x " + record.artpost_depth.toString() + "(D) cm")
                    itemActivity.artpostHeight = record.artpost_height
                    itemActivity.artpostDepth = record.artpost_depth
                } else if (record?.artpost_width != -1.0 && record?.artpost_depth != -1.0) {
                    itemActivity.findViewById<TextView>(R.id.itemSize)
                        .setText("" + record!!.artpost_width.toString() + "(W) x " + record.artpost_depth.toString() + "(D) cm")
                    itemActivity.artpostWidth = record.artpost_width
                    itemActivity.artpostDepth = record.artpost_depth
                } else if (record?.artpost_width != -1.0) {
                    itemActivity.findViewById<TextView>(R.id.itemSize)
                        .setText("" + record!!.artpost_width.toString() + "(W) cm")
                    itemActivity.artpostWidth = record.artpost_width
                } else if (record?.artpost_height != -1.0) {
                    itemActivity.findViewById<TextView>(R.id.itemSize)
                        .setText("" + record!!.artpost_height.toString() + "(H) cm")
                    itemActivity.artpostHeight = record.artpost_height
                } else if (record?.artpost_depth != -1.0) {
                    itemActivity.findViewById<TextView>(R.id.itemSize)
                        .setText("" + record!!.artpost_depth.toString() + "(D) cm")
                    itemActivity.artpostDepth = record.artpost_depth
                } else {
                    itemActivity.findViewById<LinearLayout>(R.id.sizeLayout)
                        .setVisibility(View.GONE)
                }
            } else {
                // All three dimensions are present. Width 30.0, height 40.0 and depth 5.0 give
                // "30.0(W) x 40.0(H) x 5.0(D) cm".
                itemActivity.findViewById<TextView>(R.id.itemSize)
                    .setText("" + record?.artpost_width.toString() + "(W) x " + record?.artpost_height + "(H) x " + record?.artpost_depth + "(D) cm")
                itemActivity.artpostWidth = record.artpost_width
                itemActivity.artpostHeight = record.artpost_height
                itemActivity.artpostDepth = record.artpost_depth
            }



            // A price of exactly 0.0 means the item is not for sale. This runs after the owner
            // check above, so it also hides an auction button already made visible. artpostPrice
            // is left unassigned in this case.
            if (record?.artpost_price == 0.0) {
                itemActivity.findViewById<TextView>(R.id.itemPrice)
                    .setVisibility(View.GONE)
                itemActivity.findViewById<Button>(R.id.buttonBuyItem)
                    .setVisibility(View.GONE)
                itemActivity.findViewById<Button>(R.id.buttonAddToCart)
                    .setVisibility(View.GONE)
                itemActivity.findViewById<Button>(R.id.buttonCreateAuction)
                    .setVisibility(View.GONE)
            } else {
                // Formats to two decimals with the default locale: 12.5 becomes "$ 12.50", with a
                // comma separator in locales that use one.
                itemActivity.findViewById<TextView>(R.id.itemPrice).setText(
                    "$ " + java.lang.String.format(
                        "%.2f",
                        record?.artpost_price
                    )
                )
                itemActivity.artpostPrice = record.artpost_price
            }
            // If artpost_date is not a Date, the cast throws and the catch shows its toString()
            // instead. A null date also fails the cast and shows "null".
            try {
                // Formats as year/month/day in the device's default time zone.
                val sdf = SimpleDateFormat("yyyy/MM/dd")
                itemActivity.findViewById<TextView>(R.id.itemPostingDate)
                    .setText(sdf.format(record?.artpost_date as Date).toString())
            } catch (e: Exception) {
                itemActivity.findViewById<TextView>(R.id.itemPostingDate)
                    .setText(record?.artpost_date.toString())
            }



            itemActivity.findViewById<TextView>(R.id.itemDescription)
                .setText(record?.artpost_description)
            itemActivity.artpostDesctiption = record.artpost_description
        }
    }

    /**
     * A failed request is ignored: no message is shown and the views keep their layout defaults.
     */
    override fun onFailure(call: Call<FullArtpostDescriptionResponseRecord>, t: Throwable) {

    }

}
