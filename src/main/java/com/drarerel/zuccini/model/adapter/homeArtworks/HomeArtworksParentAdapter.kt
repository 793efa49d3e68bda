/*
 * Builds the outer home list. Each ParentHomePageModel gets a fragment_home row, and that row's
 * inner rv_home_page RecyclerView shows its childHome items vertically through
 * HomeArtWorksChildAdapter.
 */
package com.drarerel.zuccini.model.adapter.homeArtworks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ParentHomePageModel

class HomeArtworksParentAdapter(private val parents: List<ParentHomePageModel>):
        RecyclerView.Adapter<HomeArtworksParentAdapter.ViewHolder>() {

    private val viewPool = RecyclerView.RecycledViewPool()



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeArtworksParentAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.fragment_home, parent, false)

        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return parents.size
    }

    override fun onBindViewHolder(holder: HomeArtworksParentAdapter.ViewHolder, position: Int) {
        var parent = parents[position]


                holder.recyclerView.apply {
                    // Every bind sets a new layout manager, a new child adapter and a new view
                    // pool, so rows never share recycled child views.
                    layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.VERTICAL, false)
                    adapter = HomeArtWorksChildAdapter(parent.childHome)
                    setRecycledViewPool(RecyclerView.RecycledViewPool())
                }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Throws when the holder is created if fragment_home has no RecyclerView with the id
         * rv_home_page.
         */
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.rv_home_page) as RecyclerView

    }
}
