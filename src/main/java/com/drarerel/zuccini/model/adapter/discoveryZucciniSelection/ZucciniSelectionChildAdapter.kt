/*
 * Binds one artwork card per ChildModel in a horizontal row: image, title, artist and price, and a
 * tap opens the item's detail screen. Each bind shows a Picasso-loaded image or a placeholder,
 * then sets the text and the click listener, and finally calls toggleButtons to decide whether the
 * price view is shown. The toggle flag is shared by every card of one adapter instance.
 */
package com.drarerel.zuccini.model.adapter.discoveryZucciniSelection

import android.content.Context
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

class ZucciniSelectionChildAdapter(private val children : List<ChildModel>) : RecyclerView.Adapter<ZucciniSelectionChildAdapter.ViewHolder>() {

    /**
     * Read by toggleButtons; while it is false, every bound card has its price view set to GONE.
     */
    private var toggle = false

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val textView : TextView = itemView.findViewById(R.id.child_textView_selection)
        val artistTextView: TextView = itemView.findViewById(R.id.artistTextView_selection)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTextView_selection)
        val imageView: ImageView = itemView.findViewById(R.id.child_imageView_selection)
        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.discovery_child_recycler_selection, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = children.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = children[position]

        // Any exception from parsing the URI or starting the Picasso load is only logged. The
        // image view is then left as it was, and the text fields below are still filled.
        try{
            if(child.artpost_image != ""){
                // Set the selected imageUri to the ImageView
                Picasso
                    .get()
                    .load(Uri.parse(child.artpost_image))
                    .into(holder.imageView)
            } else {
                // No image URL: show the placeholder
                holder.imageView.setImageResource(R.drawable.load)
            }
        }catch (e : Exception){
            Log.d("ZUCCINI/Mess", "There is no profile image for this user")
        }
        holder.textView.text = child.title
        holder.artistTextView.text = child.artist_name
        // Prints two decimals in the default locale, so 12.5 becomes "12.50". A price of exactly
        // 0.0 leaves the text empty.
        if(child.price != 0.0){
            holder.priceTextView.text = String.format("%.2f", child.price)
        } else{
            holder.priceTextView.text = ""
        }

        // The artwork's id goes in the "artpostRef" extra, so ItemDescriptionActivity receives the
        // post that was tapped.
        holder.itemView.setOnClickListener{
            val intent = Intent(holder.context, ItemDescriptionActivity::class.java)
            intent.putExtra("artpostRef", child.id)
            holder.context.startActivity(intent)
        }
        // Runs after the price text is set, so its visibility choice is the last word for this
        // card.
        toggleButtons(holder)
    }

    /**
     * Only ever sets the price view to GONE; no code path here sets it back to VISIBLE.
     */
    private fun toggleButtons(holder: ViewHolder) {
        if(toggle == false){
            holder.priceTextView.visibility = View.GONE
        }

    }


}
