/*
 * Shows a vertical list of titled sections, each holding a horizontal row of artwork cards built
 * by ZucciniSelectionChildAdapter from that section's children. onCreateViewHolder inflates the
 * section layout and finds its views once, and onBindViewHolder fills them for each position.
 * Every section's arrow button opens the main screen with a "newest" filter value.
 */
package com.drarerel.zuccini.model.adapter.discoveryNewestArtworks

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.model.ParentModel
import com.drarerel.zuccini.model.adapter.discoveryZucciniSelection.ZucciniSelectionChildAdapter

class NewestArtworksParentAdapter(private val parents : List<ParentModel>) : RecyclerView.Adapter<NewestArtworksParentAdapter.ViewHolder>() {

    /**
     * One pool per parent adapter is handed to every inner RecyclerView on bind. Card views
     * scrolled out of one section can then be reused in another instead of being inflated again.
     * This works because all sections use the same child adapter and card layout.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_child_newest_artworks)
        val textView: TextView = itemView.findViewById(R.id.textView_newest_artworks)
        val arrowRight: ImageButton = itemView.findViewById(R.id.buttonArrow_newest)
        // Captured once when the holder is created and used later to start activities from the
        // click listener.
        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.discovery_parent_recycler_newest_artworks, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = parents.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent = parents[position]
        holder.textView.text = parent.title
        // A new horizontal layout manager and a new child adapter are set on every bind. A
        // recycled section view therefore drops the previous section's cards and shows only
        // parent.children.
        val layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.layoutManager = layoutManager

        // Create a new ZucciniSelectionChildAdapter and set the ChildList
        val childAdapter = ZucciniSelectionChildAdapter(parent.children)

        // Set the adapter of RV_Child
        holder.recyclerView.adapter = childAdapter

        // set the recycled view pool
        holder.recyclerView.setRecycledViewPool(viewPool)

        // Starts LoggedInMainActivity with the extra "filterValue" set to "newest".
        // ZucciniSelectionParentAdapter sends the same intent with "zucciniSelection" instead.
        holder.arrowRight.setOnClickListener {
            val intent = Intent(holder.context, LoggedInMainActivity::class.java)
            intent.putExtra("filterValue", "newest")
            holder.context.startActivity(intent)
        }
    }


}
