/*
 * Shows a list of notification groups, where each row holds only a nested vertical list of that
 * group's children, bound by NotificationsChildAdapter. All nested lists share one recycled-view
 * pool owned by this adapter, so notification rows can move between groups without being inflated
 * again.
 */
package com.drarerel.zuccini.model.adapter.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ParentNotificationModel

/**
 * Adapter for the parent recycler-view
 * in the notifications fragment
 */
class NotificationsParentAdapter(private val parents: List<ParentNotificationModel>) :
    RecyclerView.Adapter<NotificationsParentAdapter.ViewHolder>() {

    /**
     * This pool lives as long as the adapter and is handed to every nested list in
     * onBindViewHolder.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_notification, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return parents.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val parent = parents[position]

        val recyclerView: RecyclerView = holder.recyclerView
        // The layout manager and child adapter are rebuilt on every bind, so a recycled row shows
        // only the current group's children.
        val layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = NotificationsChildAdapter(parent.children)
        recyclerView.setRecycledViewPool(viewPool)
    }

    /**
     * ViewHolder for the adapter
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_notifications)
    }
}
