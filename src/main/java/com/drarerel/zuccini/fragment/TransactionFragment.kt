/*
 * Shows the current user's transactions in two lists, one for items sold and one for items bought.
 * onCreateView reads the stored user id, starts the buyer and seller requests, and then inflates
 * the layout. Each Retrofit callback copies the returned transactionArtPostList into a new list
 * and binds it, with a vertical linear layout, to its own RecyclerView: rv_bought for the buyer
 * call and rv_sold for the seller call. A failed or unsuccessful request leaves its list without
 * an adapter.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.adapter.transactions.TransactionsBoughtAdapter
import com.drarerel.zuccini.model.entities.transaction.TransactionInfo
import com.drarerel.zuccini.model.entities.transaction.TransactionItemResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionFragment : Fragment()
{
    /**
     * Set only by a successful seller response; it is lateinit, so reading it before then throws.
     */
    private lateinit var seller_list: List<TransactionInfo>
    private lateinit var buyer_list: List<TransactionInfo>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // The id is turned into a String because getSellers and getBuyers take a String;
        // activity!! throws if the fragment is not attached.
        val user_id = SharedPrefManager.getInstance(activity!!.applicationContext).sharedPreferencesId.toString()
        // Both requests start before the layout is inflated. Their callbacks reach the lists
        // through view, so they expect onCreateView to have returned first, and fill nothing once
        // the view is gone.
        getBuyers(user_id)
        getSellers(user_id)

        return inflater.inflate(R.layout.fragment_transaction, container, false)
    }

    private fun getSellers(user_id: String)
    {

        WebServiceClient.getInstance().TRANSACTIONSELLER(user_id).enqueue(object : Callback<TransactionItemResponse>
        {
            // Failures are dropped silently, so rv_sold keeps no adapter and shows nothing.
            override fun onFailure(call: Call<TransactionItemResponse>, t: Throwable)
            {
            }
            override fun onResponse(call: Call<TransactionItemResponse>, response: Response<TransactionItemResponse>)
            {
                if (response.isSuccessful)
                {
                    // body()!! throws if a successful response has no body.
                    seller_list = response.body()!!.transactionArtPostList

                    var trans = ArrayList<TransactionInfo>()

                    // Copies each element into a fresh list; for an empty list the range 0..-1 is
                    // empty, so the adapter gets no items.
                    for (i in 0 .. seller_list.size-1)
                    {trans.add(seller_list[i])}

                    // Returns without binding if the fragment's view has already been destroyed.
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_sold) ?: return
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = TransactionsBoughtAdapter(trans)
                }
            }
        })



    }
    private fun getBuyers(user_id: String)
    {

        WebServiceClient.getInstance().TRANSACTIONBUYER(user_id).enqueue(object : Callback<TransactionItemResponse>
        {
            override fun onFailure(call: Call<TransactionItemResponse>, t: Throwable)
            {
            }
            override fun onResponse(call: Call<TransactionItemResponse>, response: Response<TransactionItemResponse>)
            {
                if (response.isSuccessful)
                {
                    // Same handling as the seller call, except the result is bound to rv_bought.
                    buyer_list = response.body()!!.transactionArtPostList

                    var trans = ArrayList<TransactionInfo>()

                    for (i in 0 .. buyer_list.size-1)
                    {trans.add(buyer_list[i])}

                    val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_bought) ?: return
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = TransactionsBoughtAdapter(trans)
                }
            }
        })



    }
}
