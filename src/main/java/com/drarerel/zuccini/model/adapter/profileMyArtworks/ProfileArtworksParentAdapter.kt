package com.drarerel.zuccini.model.adapter.profileMyArtworks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ParentModel

// Parent adapter: each parent item holds a horizontal recycler view of child artworks

class ProfileArtworksParentAdapter (private val parents : List<ParentModel>):
    RecyclerView.Adapter<ProfileArtworksParentAdapter.ViewHolder>(){


    //The create function -> declares everything to be in the right order. Var itemView refers to the var above forwarded into this function. ViewHolder refers to the class.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView : RecyclerView = itemView.findViewById(R.id.rv_child_my_artworks)
    }


    //This function handles what to display based on the context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        //To inflate a new element
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.profile_parent_recycler_my_artworks,
            parent, false
        )

        return ViewHolder(v)
    }


    //Function for getting the number of parents
    override fun getItemCount(): Int {
        return parents.size
    }


    //View pool shared by the child recycler views of all parent items
    private val viewPool = RecyclerView.RecycledViewPool()


    //Binds the content to the activity context
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent = parents[position]

        // A new horizontal layout manager and child adapter are built on every bind, so a recycled
        // parent row never shows the previous parent's children.
        val recyclerView = holder.recyclerView
        val layoutManager = LinearLayoutManager(
            holder.recyclerView.context,
            LinearLayoutManager.HORIZONTAL, false
        )

        recyclerView.layoutManager = layoutManager

        // Get the child object from the parent adapter
        val childAdapter = ProfileArtworksChildAdapter(parent.children)

        //Set usng setAdapter
        recyclerView.adapter = childAdapter
        // The pool is set on every bind, and it is always this adapter's single shared pool.
        recyclerView.setRecycledViewPool(viewPool)


    }



}
