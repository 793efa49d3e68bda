/*
 * Shows the items of one shopping cart as rows with an image, title, artist and price. A tap on a
 * row opens that item's description screen, and the delete button asks the web service to remove
 * the item. onBindViewHolder fills each row from the children list and attaches both listeners.
 * The delete listener passes the row's cart item ref to handleRemovingCartItem, which replaces
 * children with a filtered copy only after a successful response and then redraws. The children
 * list is the only state that binding and removal share.
 */
package com.drarerel.zuccini.model.adapter.shoppingCartItems

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.model.ChildShoppingCartModel
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The cart items live in children, a var so that a removal can swap in a shorter list.
 * getItemCount reads it, so the row count drops as soon as the list is replaced.
 */
class ShoppingCartItemsChildAdapter(private var children: List<ChildShoppingCartModel>): RecyclerView.Adapter<ShoppingCartItemsChildAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.shoppingcart_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child  = children[position]
        try {
            // An empty image string falls back to the bundled drawable, and any other string goes
            // to Picasso as a URI. Exceptions thrown while starting either load are caught and
            // only logged, so binding still fills the text fields.
            if (child.shoppingCartItemImage != ""){
                Picasso.get().load(Uri.parse(child.shoppingCartItemImage)).into(holder.cart_item_image)
            } else {
                holder.cart_item_image.setImageResource(R.drawable.mona_lisa)
            }
        } catch (e: Exception){
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }
        holder.artTitle.text = child.shoppingCartItemTitle
        holder.artArtist.text = child.shoppingCartItemArtist
        // The price gets a "$ " prefix and the value's own toString, with no rounding or decimal
        // formatting applied here.
        holder.artPrice.text = "$ " + child.shoppingcartItemPrice.toString()

        //go to individual item description page
        holder.cartItemBox.setOnClickListener {
            // The description screen is started with just one extra, the row's art post ref under
            // the "artpostRef" key.
            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
            intent.putExtra("artpostRef", child.shoppingCartArtPostRef)
            holder.context.startActivity(intent)
        }

        //for the user to remove cart item from shopping carts
        holder.removeCartItemButton.setOnClickListener {
            // The ref is captured from the child bound at this moment. Listeners are reattached on
            // every bind, so a recycled row removes the item it currently shows.
            handleRemovingCartItem(child.shoppingcartItemRef)
        }

    }

    /**
     * Sends the remove request asynchronously; once the server has removed the item, it leaves the
     * list shown.
     */
    private fun handleRemovingCartItem(cartItemRef: Int){
        WebServiceClient.getInstance().REMOVEFROM_SHOPPINGCART(cartItemRef).enqueue(object : Callback<ShoppingCartsPostInfo> {
            override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) {
                println(cartItemRef)
                // Only a successful HTTP status removes the row. An error status or a network
                // failure leaves children unchanged, so the item stays visible. Retrofit delivers
                // these callbacks on the Android main thread, which lets the adapter change its
                // list and notify here.
                if (response.isSuccessful) {
                    // Filtering keeps every child whose ref differs, so duplicate entries with the
                    // same ref disappear together. For example, refs [3, 7, 3] with 3 removed
                    // leave [7].
                    children = children.filter { it.shoppingcartItemRef != cartItemRef }
                    notifyDataSetChanged()
                }

            }
            override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {
                println("failed to delete comment")
            }
        })
    }

    /**
     * Looks up each row's views once per inflation, so binding skips repeated findViewById calls,
     * and keeps the row's context for starting activities.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cart_item_image: ImageView = itemView.findViewById(R.id.cartItemImage)
        val artTitle: TextView = itemView.findViewById(R.id.cartItemTitle)
        val artArtist: TextView = itemView.findViewById(R.id.cartItemArtist)
        val artPrice: TextView = itemView.findViewById(R.id.cartItemPrice)
        val cartItemBox: LinearLayout = itemView.findViewById(R.id.cartItemBox)
        val removeCartItemButton: ImageButton = itemView.findViewById(R.id.cartItemDelete)
        val context: Context =  itemView.context
    }
}
