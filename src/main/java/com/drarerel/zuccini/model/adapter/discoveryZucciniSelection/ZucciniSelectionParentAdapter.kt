/*
 * Shows titled sections, each with a horizontal row of artwork cards from
 * ZucciniSelectionChildAdapter. It follows the same bind path as NewestArtworksParentAdapter but
 * uses its own section layout and view ids. Its arrow button sends the "zucciniSelection" filter
 * value.
 */
package com.drarerel.zuccini.model.adapter.discoveryZucciniSelection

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

class ZucciniSelectionParentAdapter(private val parents : List<ParentModel>) : RecyclerView.Adapter<ZucciniSelectionParentAdapter.ViewHolder>() {

    /**
     * Shared by every inner RecyclerView of this adapter, so card views can move between sections.
     * Reuse holds because every section uses the same child adapter and card layout.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val recyclerView : RecyclerView = itemView.findViewById(R.id.rv_child_selection)
        val textView : TextView = itemView.findViewById(R.id.textView)
        val arrowRight : ImageButton = itemView.findViewById(R.id.buttonArrow_selection)
        // Taken from the inflated item view when the holder is created, and used later to launch
        // the main screen on a click.
        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.discovery_parent_recycler_selection, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = parents.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent = parents[position]
        holder.textView.text = parent.title
        // The layout manager and child adapter are replaced on each bind. A recycled section
        // therefore never keeps cards from the section it showed before.
        val layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.layoutManager = layoutManager

        // Create a new ZucciniSelectionChildAdapter and set the ChildList
        val childAdapter = ZucciniSelectionChildAdapter(parent.children)

        // Set the adapter of RV_Child
        holder.recyclerView.adapter = childAdapter

        // set the recycled view pool
        holder.recyclerView.setRecycledViewPool(viewPool)

        // The click opens LoggedInMainActivity with "filterValue" set to "zucciniSelection".
        holder.arrowRight.setOnClickListener {
            val intent = Intent(holder.context, LoggedInMainActivity::class.java)
            intent.putExtra("filterValue", "zucciniSelection")
            holder.context.startActivity(intent)
        }
    }
}
