/*
 * Shows the user's saved art posts ten at a time in a two-column grid, with left and right buttons
 * to move between pages. onCreateView resets the page index, disables both buttons, wires their
 * clicks and starts the request. The response keeps the whole list in artpostList, shows the first
 * page, and enables the right button only when there are more than ten saves. Each click then
 * moves index by one, rebuilds the adapter from the slice that starts at index*10, and toggles the
 * buttons at the first and last pages.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.adapter.searchResults.SearchResultArtpostAdapter
import com.drarerel.zuccini.model.entities.save.SaveGetResponse
import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WishlistFragment : Fragment()
{
    /**
     * Holds the full list from the last non-empty response; both buttons stay disabled until it is
     * assigned, so the click handlers only read it after it is set.
     */
    private lateinit var artpostList: List<SearchArtpostProjection>

    // current page of saves, ten items per page
    private var index: Int = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Inflate the layout for this fragment
        index = 0
        val rootview = inflater.inflate(R.layout.fragment_wishlist, container, false)
        val context = activity!!.applicationContext
        // Kept as an Int here, which is what GETSAVE takes.
        val user_id = SharedPrefManager.getInstance(context).sharedPreferencesId
        val leftSave = rootview.findViewById<Button>(R.id.leftSave)
        val rightSave = rootview.findViewById<Button>(R.id.rightSave)


        // Both buttons are visible but inert until the response shows that a second page exists.
        rightSave.visibility = View.VISIBLE
        rightSave.isEnabled = false
        rightSave.isClickable = false
        leftSave.visibility = View.VISIBLE
        leftSave.isEnabled = false
        leftSave.isClickable = false

        leftSave.setOnClickListener {

            leftClickAction(rootview)
        }
        rightSave.setOnClickListener {
            rightClickAction(rootview)

        }
        // The callback finds its views through rootview instead of the fragment's view property.
        getSaves(user_id, rootview)

        return rootview
    }

    private fun getSaves(user_id: Int, rootview: View)
    {
        WebServiceClient.getInstance().GETSAVE(user_id).enqueue(object : Callback<SaveGetResponse>
        {
            override fun onFailure(call: Call<SaveGetResponse>, t: Throwable)
            {
            }
            override fun onResponse(call: Call<SaveGetResponse>, response: Response<SaveGetResponse>)
            {
                if (response.isSuccessful)
                {
                    // An empty list leaves artpostList unassigned and the grid unbound, so the
                    // buttons stay disabled.
                    if(response.body()!!.listSave.size != 0){
                    artpostList = response.body()!!.listSave

                    var page = ArrayList<SearchArtpostProjection>()
                    // A second page exists only above ten items: with 11 saves, right is enabled
                    // and items 0..9 are shown; with exactly 10, everything fits and right stays
                    // disabled.
                    if(artpostList.size > 10)
                    {
                        rootview.findViewById<Button>(R.id.rightSave).isEnabled = true
                        rootview.findViewById<Button>(R.id.rightSave).isClickable = true
                        for (i in 0..9) {page.add(artpostList[i])}
                    }

                    else
                    {
                        for (i in 0 .. artpostList.size-1)
                        {page.add(artpostList[i])}
                    }

                    val recyclerView = rootview.findViewById<RecyclerView>(R.id.recyclerViewArtpostsSave)
                    // Two columns; each page is rebuilt with a new adapter rather than updating
                    // the old one.
                    recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
                    recyclerView.adapter = SearchResultArtpostAdapter(page)
                }
                }
            }
        })
    }
    private fun leftClickAction(rootview:View)
    {
        val leftSave = rootview.findViewById<Button>(R.id.leftSave)
        val rightSave = rootview.findViewById<Button>(R.id.rightSave)
        // Moving left always leaves a later page to return to, so right is re-enabled.
        index--
        rightSave.isEnabled = true
        rightSave.isClickable = true

        //if list isnt empty and index*10 < than the size
        if(artpostList.isNotEmpty()&&index*10<artpostList.size)
        {
            var page = ArrayList<SearchArtpostProjection>()
            // Every page before the one just left is full, because right is only enabled while
            // more than index*10+10 items exist, so index*10+9 stays in range.
            for (i in index*10..index*10+9)
            {page.add(artpostList[i])}

            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerViewArtpostsSave)
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.adapter = SearchResultArtpostAdapter(page)
        }
        // On the first page there is nothing further left.
        if(index==0)
        {
            leftSave.isEnabled = false
            leftSave.isClickable = false
        }

    }

    private fun rightClickAction(rootview:View)
    {
        val leftSave = rootview.findViewById<Button>(R.id.leftSave)
        val rightSave = rootview.findViewById<Button>(R.id.rightSave)
        // Left becomes usable, since the page just left now lies before the current one.
        index++
        leftSave.isClickable = true
        leftSave.isEnabled = true

        if(artpostList.isNotEmpty())
        {
            // With 25 saves, index 1 shows 10..19 and 20 < 25 keeps right enabled; index 2 shows
            // 20..24 and 30 >= 25 disables it.
            if(index*10+10 >= artpostList.size){
                rightSave.isEnabled = false
                rightSave.isClickable = false
            }
            leftSave.isEnabled = true

            var page = ArrayList<SearchArtpostProjection>()
            // A short last page stops at the final element: with 19 saves at index 1, 19 <= 19
            // holds, so items 10..18 are shown.
            if(artpostList.size <= index*10+9)
            {
                for (i in (index*10)..(artpostList.size-1))
                {page.add(artpostList[i])}
            }

            else
            {
                for (i in index*10..index*10+9)
                {page.add(artpostList[i])}
            }

            // view!! here relies on the click arriving while the fragment's view exists.
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerViewArtpostsSave)
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.adapter = SearchResultArtpostAdapter(page)

        }



    }


}
