/*
 * Each row gets a title and its own horizontal RecyclerView, whose cards come from that row's
 * children list.
 */
package com.drarerel.zuccini.model.adapter.discoveryFeaturedArtists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ParentModel

/**
 * Vertical list of parent rows. Each row holds its own horizontal list of artists, filled by
 * FeaturedArtistsChildAdapter.
 */
class FeaturedArtistsParentAdapter(private val parents : List<ParentModel>) : RecyclerView.Adapter<FeaturedArtistsParentAdapter.ViewHolder>() {

    /**
     * One pool is shared by the inner lists of all rows, so card views that leave one row can be
     * reused by another.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_child_artists)
        val textView: TextView = itemView.findViewById(R.id.textView_featured_artists)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.discovery_parent_recycler_featured_artists, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = parents.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent = parents[position]
        holder.textView.text = parent.title
        // Every bind sets a new layout manager and a new child adapter, so a recycled row drops
        // the previous row's cards.
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.adapter = FeaturedArtistsChildAdapter(parent.children)
        holder.recyclerView.setRecycledViewPool(viewPool)
    }
}
