/*
 * Builds the most-popular section: each parent row shows its title, a horizontal list of cards
 * from that row's children, and an arrow button that leaves for the main screen. The inner lists
 * share one view pool. The row adapter only binds; the cards' own content and clicks belong to the
 * child adapter.
 */
package com.drarerel.zuccini.model.adapter.discoveryMostPopularArtworks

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

/**
 * Vertical list of most-popular rows. Each row hosts a horizontal list of
 * ZucciniSelectionChildAdapter cards.
 */
class MostPopularParentAdapter(private val parents : List<ParentModel>) : RecyclerView.Adapter<MostPopularParentAdapter.ViewHolder>() {

    /**
     * A single pool for every row's inner list, so child views scrolled out of one row can serve
     * another row.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_child_popular)
        val textView: TextView = itemView.findViewById(R.id.textView_most_popular)
        val arrowRight: ImageButton = itemView.findViewById(R.id.buttonArrow_popular)
        val context: Context = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.discovery_parent_recycler_most_popular, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = parents.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent = parents[position]
        holder.textView.text = parent.title
        // A fresh layout manager and child adapter on each bind keep a recycled row from showing
        // the previous row's cards.
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.adapter = ZucciniSelectionChildAdapter(parent.children)
        holder.recyclerView.setRecycledViewPool(viewPool)

        // Opens the main screen with filterValue "mostLoved", which SearchFragment reads.
        holder.arrowRight.setOnClickListener {
            // The listener ignores the row it sits in: every arrow sends the same extra, and no
            // intent flags are set.
            val intent = Intent(holder.context, LoggedInMainActivity::class.java)
            intent.putExtra("filterValue", "mostLoved")
            holder.context.startActivity(intent)
        }
    }
}
