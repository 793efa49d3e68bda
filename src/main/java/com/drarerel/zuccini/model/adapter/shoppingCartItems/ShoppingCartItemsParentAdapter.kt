/*
 * Lists shopping carts, and each row holds its own vertical RecyclerView of that cart's items,
 * driven by a ShoppingCartItemsChildAdapter. All the nested lists take their item views from one
 * shared RecycledViewPool, so child rows that scroll out of one cart can be reused in another.
 */
package com.drarerel.zuccini.model.adapter.shoppingCartItems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ParentShoppingCartModel

class ShoppingCartItemsParentAdapter(private val parents: List<ParentShoppingCartModel>): RecyclerView.Adapter<ShoppingCartItemsParentAdapter.ViewHolder>(){
    /**
     * Created once per parent adapter and handed to every child RecyclerView in onBindViewHolder.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.shoppingcart_parent_recycler, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return parents.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val parent  = parents[position]
        val recyclerView = holder.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.VERTICAL, false)
        // A fresh child adapter and layout manager are set on every bind, so a recycled parent row
        // never keeps the previous cart's items.
        recyclerView.adapter = ShoppingCartItemsChildAdapter(parent.shoppingCartItems)
        recyclerView.setRecycledViewPool(viewPool)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_child_shoppingcart_items)

    }

}
