/*
 * Shows a list of comment groups, where each row displays the group's title above a nested
 * vertical list of that group's comments, bound by NewestCommentChildAdapter. Every nested list is
 * given the same recycled-view pool that this adapter owns, so child rows from one group can be
 * reused by another.
 */
package com.drarerel.zuccini.model.adapter.newestComments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ParentCommentModel

/**
 * Adapter for the parent recycler-view
 * in the newest comments fragment (sorted by newest)
 */
class NewestCommentsParentAdapter (private val parents: List<ParentCommentModel>) :
    RecyclerView.Adapter<NewestCommentsParentAdapter.ViewHolder>() {

    /**
     * This pool is created once per adapter and shared by every nested RecyclerView that
     * onBindViewHolder sets up.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_description_parent_recycler_comments, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return parents.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent = parents[position]
        holder.textView.text = parent.title

        val recyclerView: RecyclerView = holder.recyclerView
        // A new layout manager and child adapter are made on every bind, because a recycled holder
        // may last have shown a different group. Nothing from the earlier bind is kept.
        val layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = NewestCommentChildAdapter(parent.comments)
        recyclerView.setRecycledViewPool(viewPool)
    }

    /**
     * ViewHolder for the adapter
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView_newest_comments)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_child_newest_comments)
    }
}
