/*
 * Shows a numbered list of transactions, one row per TransactionInfo, with the art title, the
 * price and the username held in that record. Rows are filled straight from buyerList by position,
 * and that list stays fixed for the adapter's lifetime.
 */
package com.drarerel.zuccini.model.adapter.transactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.entities.transaction.TransactionInfo

class TransactionsBoughtAdapter(private val buyerList: List<TransactionInfo>) : RecyclerView.Adapter<TransactionsBoughtAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.transaction_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = buyerList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.artName.text = buyerList.get(position).artpost_title
        // The price is formatted with two decimal places in the device's default locale, so 12.5
        // becomes "12.50", or "12,50" where the locale uses a decimal comma.
        holder.artPrice.text = java.lang.String.format("%.2f",buyerList.get(position).artpost_price)
        holder.buyerName.text=buyerList.get(position).user_username
        // Numbering starts at 1 from the zero-based position: position 0 shows "1: " and position
        // 4 shows "5: ".
        holder.index.text=(position+1).toString()+": "
    }

    /**
     * Not inner, since it needs nothing from the adapter. It looks up the four text views once per
     * inflated row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val artName: TextView = itemView.findViewById(R.id.artName)
        val artPrice: TextView = itemView.findViewById(R.id.artPrice)
        val buyerName:TextView=itemView.findViewById(R.id.buyerName)
        val index:TextView=itemView.findViewById(R.id.index)
    }
}
