/*
 * Shows search results and filtered listings of artposts and artists in a two-column grid, ten
 * items per page, with left and right buttons for paging. onCreateView picks one of two modes:
 * when a filter value was stored in SharedPrefManager it consumes that value and loads one of
 * three server listings, otherwise it wires up the search bar and the sort spinner. A non-empty
 * server response is stored in artpostList and artistList. The paging handlers and changeOrdering
 * then cut pages from those stored lists using the shared index, so a response must have been
 * stored before any of them run. Each page shown gets a fresh grid layout manager and adapter.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.adapter.searchResults.SearchResultArtistAdapter
import com.drarerel.zuccini.model.adapter.searchResults.SearchResultArtpostAdapter
import com.drarerel.zuccini.model.entities.search.SearchArtistsProjection
import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection
import com.drarerel.zuccini.model.entities.search.SearchResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchFragment : Fragment(){

    /**
     * Set once a non-empty query is sent. The spinner listener ignores selections until then, so
     * changeOrdering does not read the lateinit artpostList before any search has been made.
     */
    private var search:Boolean = false
    /**
     * Artists from the last stored response. It is lateinit, so reading it before a non-empty
     * response arrives throws. Paging treats an empty artistList as the sign that the grid holds
     * artposts.
     */
    private lateinit var artistList:List<SearchArtistsProjection>
    /**
     * Artposts from the last stored response. changeOrdering replaces this list with a sorted
     * copy, so later pages follow the chosen order.
     */
    private lateinit var artpostList:List<SearchArtpostProjection>
    /**
     * index is the current page number, each page holding ten items; ordering is the spinner
     * position last applied, -1 while the results are as the server sent them.
     */
    private var index:Int = 0
    private var ordering:Int = -1
    /**
     * Raised by changeOrdering when a new sort was applied, telling its second half to redraw page
     * one. It is always false again by the time that method returns.
     */
    private var change:Boolean = false
    /**
     * Builds the view in filter mode or search mode. In filter mode both arrows start disabled,
     * and only a response with more than ten artposts enables right.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val rootview = inflater.inflate(R.layout.fragment_search, container, false)
        val searchBar:EditText = rootview.findViewById(R.id.search_bar)
        val left:Button = rootview.findViewById(R.id.left)
        val right:Button = rootview.findViewById(R.id.right)
        val spinner:Spinner = rootview.findViewById(R.id.spinnerSort)

        val searchResultText:TextView = rootview.findViewById(R.id.searchResultText)

        // filterValue is a one-shot value: it is read here and cleared below, so the next creation
        // of this fragment opens in plain search mode.
        val filterValue = SharedPrefManager.getInstance(requireActivity().application).filterValue
        val searchCount:TextView = rootview.findViewById(R.id.searchResultCount)

        // Filter mode hides every search control. A stored value other than the three checked
        // below still hides them but loads nothing.
        if (filterValue != "")
        {
            searchBar.visibility = View.GONE
            spinner.visibility = View.GONE
            searchResultText.visibility = View.GONE
            searchCount.visibility = View.GONE

            SharedPrefManager.getInstance(requireActivity().application).clearFilterValue()

            // The arrows are shown but disabled. The filter callback enables right only when more
            // than ten artposts arrive.
            right.visibility = View.VISIBLE
            right.isEnabled = false
            right.isClickable = false

            left.visibility = View.VISIBLE
            left.isEnabled = false
            left.isClickable = false

            if (filterValue == "mostLoved")
            {
                filterMostLiked(rootview)
            }
            if (filterValue == "newest")
            {
                filterMostNew(rootview)
            }
            if (filterValue == "zucciniSelection")
            {
                filterZuccini(rootview)
            }
        }
        else
        {
            // Spinner positions 0 to 3 map one to one onto the orderings in changeOrdering. Any
            // other position is ignored.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ){

                    if (search) {
                        when (position) {
                            0 -> {
                                changeOrdering(0)
                            }
                            1 -> {
                                changeOrdering(1)
                            }
                            2 -> {
                                changeOrdering(2)
                            }
                            3 -> {
                                changeOrdering(3)
                            }
                        }
                    }
                }
            }

            // Only the keyboard's search action starts a search; other editor actions fall
            // through.
            searchBar.setOnEditorActionListener { _, actionId, _ ->

                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        getSearchResults(rootview)
                    }
                }
                // Returning false reports the action as not handled, so the editor's default
                // handling still runs after the search is sent.
                false
            }
        }
        // The paging handlers are attached in both modes. They rely on index and on the lists
        // stored by whichever response came in.
        left.setOnClickListener{
            leftSearchClick(rootview)
        }
        right.setOnClickListener{
            rightSearchClick(rootview)
        }

        return rootview
    }


    /**
     * Re-sorts artpostList for a spinner choice and redraws page one of it. Order 0 sorts by price
     * ascending, 1 by price descending, 2 by likes descending and 3 by comments descending;
     * compareValues puts null before any value. Only artposts are sorted, which matches the
     * spinner being shown only after a search that found artposts but no artists.
     */
    fun changeOrdering(order:Int)
    {
        when (order)
        {
            0 -> {
                // Choosing the ordering already applied does nothing, so change stays false and
                // the current page is left alone.
                if (ordering != 0) {
                    ordering = 0
                    // sortedWith returns a new list and is stable, so items with equal keys keep
                    // their previous order. For example, after sorting by likes, switching to
                    // comments leaves posts with the same comment count in likes order.
                    artpostList =
                        artpostList.sortedWith(Comparator { a, b -> compareValues(a.artpost_price, b.artpost_price) })
                    change = true

                }
            }
            1 -> {
                if (ordering != 1) {
                    ordering = 1
                    artpostList =
                        artpostList.sortedWith(Comparator { a, b -> compareValues(b.artpost_price, a.artpost_price) })
                    change = true
                }
            }
            2 -> {
                if (ordering != 2) {
                    ordering = 2
                    artpostList =
                        artpostList.sortedWith(Comparator { a, b -> compareValues(b.number_of_likes, a.number_of_likes) })
                    change = true
                }
            }
            3 -> {
                if (ordering != 3) {
                    ordering = 3
                    artpostList =
                        artpostList.sortedWith(Comparator { a, b -> compareValues(b.number_of_comments, a.number_of_comments) })
                    change = true
                }

            }
        }

        if (change)
        {
            // A new order always restarts at page one, so left is turned off here.
            index = 0

            val leftButton: Button = requireView().findViewById(R.id.left)
            leftButton.isClickable = false

            val left: Button = requireView().findViewById(R.id.left)
            left.isEnabled = false

            // With no artposts nothing is redrawn, but change is still cleared below.
            if (artpostList.isNotEmpty()) {
                // Right is disabled when page one already reaches the end. With 7 artposts, 0 * 10
                // + 10 = 10 >= 7.
                if (index * 10 + 10 >= artpostList.size) {
                    val right: Button = requireView().findViewById(R.id.right)
                    right.isEnabled = false
                    right.isClickable = false
                }
                val left: Button = requireView().findViewById(R.id.left)
                left.isEnabled = true
                val listOfArtposts:ArrayList<SearchArtpostProjection> = ArrayList()

                // More than ten artposts means a second page exists, so right is enabled. With 25
                // items, page one takes indices 0 to 9 and right leads on to 10 to 19.
                if (artpostList.size > 10)
                {
                    val right: Button = requireView().findViewById(R.id.right)
                    right.isEnabled = true
                    right.isClickable = true
                    for (i in 0..9)
                    {
                        listOfArtposts.add(artpostList[i])
                    }
                }
                else
                {
                    // With ten or fewer artposts, every item fits on page one and this loop copies
                    // them all.
                    for (i in 0..artpostList.size-1)
                    {
                        listOfArtposts.add(artpostList[i])
                    }
                }

                // A new two-column grid layout manager and a new adapter replace the old ones; the
                // existing adapter is not updated.
                val recyclerView = requireView().findViewById(R.id.recyclerViewArtposts) as RecyclerView
                val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
                recyclerView.layoutManager = gridLayoutManager
                val customAdapter = SearchResultArtpostAdapter(listOfArtposts)

                recyclerView.adapter = customAdapter
            }
            change = false
        }
    }

    /**
     * Loads the FILTER_MOST_LIKED listing and shows its first page of artposts. The call is
     * asynchronous, and the grid changes only when the callback fires with a successful, non-empty
     * response.
     */
    private fun filterMostLiked(rootview: View)
    {
        val right = rootview.findViewById<Button>(R.id.right)

        WebServiceClient.getInstance().FILTER_MOST_LIKED().enqueue(object : Callback<SearchResponse?> {
            override fun onResponse(
                call: Call<SearchResponse?>,
                response: Response<SearchResponse?>
            ) {
                if (response.isSuccessful) {
                    // An empty artpost list leaves the stored lists, the grid and the disabled
                    // arrows as they were. artistList is stored as well, and paging later serves
                    // artposts only while it is empty.
                    if (response.body()!!.searchArtposts.size != 0) {
                        artpostList = response.body()!!.searchArtposts
                        artistList = response.body()!!.searchArtists

                        val listOfArtposts:ArrayList<SearchArtpostProjection> = ArrayList()

                        // Same page-one cut as in changeOrdering: more than ten items enables
                        // right and copies indices 0 to 9, otherwise every item is copied.
                        if (artpostList.size > 10)
                        {
                            right.isEnabled = true
                            right.isClickable = true
                            for (i in 0..9)
                            {
                                listOfArtposts.add(artpostList[i])
                            }
                        }
                        else
                        {
                            for (i in 0..artpostList.size-1)
                            {
                                listOfArtposts.add(artpostList[i])
                            }
                        }

                        val recyclerView = rootview.findViewById(R.id.recyclerViewArtposts) as RecyclerView
                        val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
                        recyclerView.layoutManager = gridLayoutManager
                        val customAdapter = SearchResultArtpostAdapter(listOfArtposts)

                        recyclerView.adapter = customAdapter
                    }
                }
            }

            // A failed call is ignored, leaving the arrows disabled and the grid unchanged.
            override fun onFailure(call: Call<SearchResponse?>, t: Throwable) {}
        })
    }

    /**
     * Same flow as filterMostLiked, against FILTER_NEWEST. On a successful response with artposts
     * it stores both lists and shows up to ten artposts, enabling right when there are more.
     */
    private fun filterMostNew(rootview: View)
    {
        val right = rootview.findViewById<Button>(R.id.right)

        WebServiceClient.getInstance().FILTER_NEWEST().enqueue(object : Callback<SearchResponse?> {
            override fun onResponse(
                call: Call<SearchResponse?>,
                response: Response<SearchResponse?>
            ) {
                if (response.isSuccessful) {
                    // Empty results change nothing on screen.
                    if (response.body()!!.searchArtposts.size != 0) {
                        artpostList = response.body()!!.searchArtposts
                        artistList = response.body()!!.searchArtists

                        val listOfArtposts:ArrayList<SearchArtpostProjection> = ArrayList()

                        if (artpostList.size > 10)
                        {
                            right.isEnabled = true
                            right.isClickable = true
                            for (i in 0..9)
                            {
                                listOfArtposts.add(artpostList[i])
                            }
                        }
                        else
                        {
                            for (i in 0..artpostList.size-1)
                            {
                                listOfArtposts.add(artpostList[i])
                            }
                        }

                        val recyclerView = rootview.findViewById(R.id.recyclerViewArtposts) as RecyclerView
                        val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
                        recyclerView.layoutManager = gridLayoutManager
                        val customAdapter = SearchResultArtpostAdapter(listOfArtposts)

                        recyclerView.adapter = customAdapter
                    }
                }
            }

            // A failed call leaves the screen unchanged.
            override fun onFailure(call: Call<SearchResponse?>, t: Throwable) {}
        })
    }

    /**
     * Same flow as filterMostLiked, against FILTER_ZUCCINI_SELECTION. Only a successful response
     * with at least one artpost updates the stored lists and the grid.
     */
    private fun filterZuccini(rootview: View)
    {
        val right = rootview.findViewById<Button>(R.id.right)

        WebServiceClient.getInstance().FILTER_ZUCCINI_SELECTION().enqueue(object : Callback<SearchResponse?> {
            override fun onResponse(
                call: Call<SearchResponse?>,
                response: Response<SearchResponse?>
            ) {
                if (response.isSuccessful) {
                    // Empty results change nothing on screen.
                    if (response.body()!!.searchArtposts.size != 0) {
                        artpostList = response.body()!!.searchArtposts
                        artistList = response.body()!!.searchArtists

                        val listOfArtposts:ArrayList<SearchArtpostProjection> = ArrayList()

                        if (artpostList.size > 10)
                        {
                            right.isEnabled = true
                            right.isClickable = true
                            for (i in 0..9)
                            {
                                listOfArtposts.add(artpostList[i])
                            }
                        }
                        else
                        {
                            for (i in 0..artpostList.size-1)
                            {
                                listOfArtposts.add(artpostList[i])
                            }
                        }

                        val recyclerView = rootview.findViewById(R.id.recyclerViewArtposts) as RecyclerView
                        val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
                        recyclerView.layoutManager = gridLayoutManager
                        val customAdapter = SearchResultArtpostAdapter(listOfArtposts)

                        recyclerView.adapter = customAdapter
                    }
                }
            }

            // A failed call leaves the screen unchanged.
            override fun onFailure(call: Call<SearchResponse?>, t: Throwable) {}
        })
    }

    /**
     * Moves one page back and expects index to be at least 1 on entry. The stored lists decide
     * what is shown: artposts when artistList is empty, otherwise artists, matching how the grid
     * was first filled.
     */
    private fun leftSearchClick(rootview: View) {
        val left: Button = rootview.findViewById(R.id.left)
        val right: Button = rootview.findViewById(R.id.right)
        index -= 1
        // Going back always leaves at least one page ahead, so right is enabled again.
        right.isEnabled = true
        right.isClickable = true
        if (artpostList.isNotEmpty() && artistList.isEmpty()) {
            // Earlier pages are always full. If page index + 1 started inside the list, then index
            // * 10 + 9 is below its size, so the loop copies exactly ten items. With 25 artposts,
            // going from page 2 to page 1 copies indices 10 to 19.
            if (index * 10 < artpostList.size) {
                val listOfArtposts: ArrayList<SearchArtpostProjection> = ArrayList()
                for (i in index * 10 .. index * 10 + 9)
                {
                    listOfArtposts.add(artpostList[i])
                }
                val recyclerView = requireView().findViewById(R.id.recyclerViewArtposts) as RecyclerView
                val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
                recyclerView.layoutManager = gridLayoutManager
                val customAdapter = SearchResultArtpostAdapter(listOfArtposts)
                recyclerView.adapter = customAdapter
            }
        }
        else if (artistList.isNotEmpty() && index * 10 < artistList.size)
        {
            // Artist pages are cut the same way; the condition above only skips an index that lies
            // past the list.
            val listOfArtist: ArrayList<SearchArtistsProjection> = ArrayList()
            for (i in index * 10 .. index * 10 + 9)
            {
                listOfArtist.add(artistList[i])
            }
            val recyclerView = requireView().findViewById(R.id.recyclerViewArtposts) as RecyclerView
            val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
            recyclerView.layoutManager = gridLayoutManager
            val customAdapter = SearchResultArtistAdapter(listOfArtist)
            recyclerView.adapter = customAdapter
        }
        // On page one there is nothing further back, so left is turned off.
        if (index == 0)
        {
            left.isEnabled = false
            left.isClickable = false
        }
    }

    /**
     * Moves one page forward and shows that slice of the stored list, choosing artposts or artists
     * by the same test as leftSearchClick. Right is disabled once the new page reaches the end of
     * the list, so it cannot be pressed past the last page.
     */
    private fun rightSearchClick(rootview: View) {
        val left: Button = rootview.findViewById(R.id.left)
        val right: Button = rootview.findViewById(R.id.right)
        index += 1
        left.isClickable = true
        left.isEnabled = true
        // The grid shows artists whenever any matched, so paging then moves through the artists.
        if (artpostList.isNotEmpty() && artistList.isEmpty())
        {
            // index * 10 + 10 is one past the last slot of this page, so when it reaches the size
            // there is no next page. With 20 artposts on page 1, 20 >= 20 turns right off.
            if (index * 10 + 10 >= artpostList.size)
            {
                right.isEnabled = false
                right.isClickable = false
            }
            left.isEnabled = true
            val listOfArtposts: ArrayList<SearchArtpostProjection> = ArrayList()
            // A short last page is copied only up to size - 1. With 25 artposts on page 2, 29 >=
            // 25, so indices 20 to 24 are shown; otherwise a full ten are copied from index * 10.
            if (index*10+9 >= artpostList.size)
            {
                for (i in index * 10 .. artpostList.size-1)
                {
                    listOfArtposts.add(artpostList[i])
                }
            }
            else
            {
                for (i in index * 10 .. index * 10 + 9)
                {
                    listOfArtposts.add(artpostList[i])
                }
            }
            val recyclerView = requireView().findViewById(R.id.recyclerViewArtposts) as RecyclerView
            val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
            recyclerView.layoutManager = gridLayoutManager
            val customAdapter = SearchResultArtpostAdapter(listOfArtposts)
            recyclerView.adapter = customAdapter
        }
        else if (artistList.isNotEmpty())
        {
            // Artist paging uses the same arithmetic. With 12 artists, page 1 holds indices 10 and
            // 11, and right is disabled because 20 >= 12.
            if (index * 10 + 10 >= artistList.size)
            {
                right.isEnabled = false
                right.isClickable = false
            }
            left.isEnabled = true
            val listOfArtist: ArrayList<SearchArtistsProjection> = ArrayList()
            if (index*10+9 >= artistList.size)
            {
                for (i in index * 10 .. artistList.size-1)
                {
                    listOfArtist.add(artistList[i])
                }
            }
            else
            {
                for (i in index * 10 .. index * 10 + 9)
                {
                    listOfArtist.add(artistList[i])
                }
            }
            val recyclerView = requireView().findViewById(R.id.recyclerViewArtposts) as RecyclerView
            val gridLayoutManager : RecyclerView.LayoutManager = GridLayoutManager(recyclerView.context,2)
            recyclerView.layoutManager = gridLayoutManager
            val customAdapter = SearchResultArtistAdapter(listOfArtist)
            recyclerView.adapter = customAdapter
        }
    }

    /**
     * Sends the search bar text to SEARCH and shows page one of whatever comes back. Artists take
     * priority: if any artists match, the grid shows them and the sort spinner is hidden. Artposts
     * are shown, with the spinner visible, only when no artists match.
     */
    private fun getSearchResults(rootview: View)
    {
        // A new search restarts paging from the first page, unsorted; left and right are disabled
        // until the response shows whether there is more than one page.
        index = 0
        ordering = -1

        val left: Button = rootview.findViewById(R.id.left)
        val right: Button = rootview.findViewById(R.id.right)
        val spinner: Spinner = rootview.findViewById(R.id.spinnerSort)

        val searchBar: EditText = rootview.findViewById(R.id.search_bar)
        val textSearch = searchBar.text.toString()
        var validToSend = true
        // An empty field only gets an error and no request is sent. index and ordering have still
        // been reset above, while the stored lists and the grid stay as they were.
        if (textSearch.isEmpty())
        {
            searchBar.error = "The field must not be empty"
            validToSend = false
        }
        if (validToSend) {

            // From here on, spinner selections are passed to changeOrdering, even before this
            // response arrives.
            search = true

            val searchCount: TextView = rootview.findViewById<TextView>(R.id.searchResultCount)
            val searchResultText:TextView = rootview.findViewById<TextView>(R.id.searchResultText)

            // Both arrows stay disabled until the response shows whether there is more than one
            // page.
            right.visibility = View.VISIBLE
            right.isEnabled = false
            right.isClickable = false

            left.visibility = View.VISIBLE
            left.isEnabled = false
            left.isClickable = false

            // The call is asynchronous and the callback updates the views captured here. A failed
            // call leaves both arrows disabled and the old grid in place.
            WebServiceClient.getInstance().SEARCH(textSearch).enqueue(object : Callback<SearchResponse?> {
                override fun onResponse(
                    call: Call<SearchResponse?>,
                    response: Response<SearchResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()!!.searchArtists.size != 0) {
                            artpostList = response.body()!!.searchArtposts
                            artistList = response.body()!!.searchArtists

                            searchResultText.text = "Search Results for : $textSearch"
                            // The count covers artists only, although artpostList from the same
                            // response is stored as well.
                            searchCount.text = "${artistList.size} Results"

                            searchCount.visibility = View.VISIBLE
                            searchResultText.visibility = View.VISIBLE

                            val spinnerSort: Spinner =
                                rootview.findViewById(R.id.spinnerSort)
                            // INVISIBLE keeps the spinner's space in the layout while hiding it;
                            // sorting applies only to artposts.
                            spinnerSort.visibility = View.INVISIBLE

                            val listOfArtists: ArrayList<SearchArtistsProjection> =
                                ArrayList()

                            // With 15 artists, right is enabled and indices 0 to 9 are shown; the
                            // other 5 are reached through rightSearchClick.
                            if (artistList.size > 10) {
                                right.isEnabled = true
                                right.isClickable = true
                                for (i in 0..9) {
                                    listOfArtists.add(artistList[i])
                                }
                            } else {
                                for (i in 0..artistList.size - 1) {
                                    listOfArtists.add(artistList[i])
                                }
                            }

                            val recyclerView =
                                rootview.findViewById(R.id.recyclerViewArtposts) as RecyclerView
                            val gridLayoutManager: RecyclerView.LayoutManager =
                                GridLayoutManager(recyclerView.context, 2)
                            recyclerView.layoutManager = gridLayoutManager
                            val customAdapter = SearchResultArtistAdapter(listOfArtists)

                            recyclerView.adapter = customAdapter
                        } else if (response.body()!!.searchArtposts.size != 0) {
                            // Reached only when no artists matched, so artistList is stored empty
                            // and the paging handlers will page through artposts.
                            artpostList = response.body()!!.searchArtposts
                            artistList = response.body()!!.searchArtists

                            searchResultText.text = "Search Results for : $textSearch"
                            searchCount.text = "${artpostList.size} Results"

                            searchCount.visibility = View.VISIBLE
                            searchResultText.visibility = View.VISIBLE

                            val spinnerSort: Spinner =
                                rootview.findViewById(R.id.spinnerSort)
                            // The spinner is shown only in this branch, since changeOrdering sorts
                            // artposts alone.
                            spinnerSort.visibility = View.VISIBLE

                            val listOfArtposts: ArrayList<SearchArtpostProjection> =
                                ArrayList()

                            if (artpostList.size > 10) {
                                right.isEnabled = true
                                right.isClickable = true
                                for (i in 0..9) {
                                    listOfArtposts.add(artpostList[i])
                                }
                            } else {
                                for (i in 0..artpostList.size - 1) {
                                    listOfArtposts.add(artpostList[i])
                                }
                            }

                            val recyclerView =
                                rootview.findViewById(R.id.recyclerViewArtposts) as RecyclerView
                            val gridLayoutManager: RecyclerView.LayoutManager =
                                GridLayoutManager(recyclerView.context, 2)
                            recyclerView.layoutManager = gridLayoutManager
                            val customAdapter =
                                SearchResultArtpostAdapter(listOfArtposts)

                            recyclerView.adapter = customAdapter
                        } else {

                            // With nothing found, the stored lists keep whatever an earlier
                            // response set, and the arrows and spinner are hidden.
                            searchResultText.text = "No results found"
                            searchCount.text = ""

                            searchResultText.visibility = View.VISIBLE

                            right.visibility = View.INVISIBLE
                            left.visibility = View.INVISIBLE

                            val spinnerSort: Spinner =
                                rootview.findViewById(R.id.spinnerSort)
                            spinnerSort.visibility = View.INVISIBLE

                            // An empty adapter clears any earlier results from the grid.
                            val listOfArtposts: ArrayList<SearchArtpostProjection> =
                                ArrayList()


                            val recyclerView =
                                rootview.findViewById(R.id.recyclerViewArtposts) as RecyclerView
                            val gridLayoutManager: RecyclerView.LayoutManager =
                                GridLayoutManager(recyclerView.context, 2)
                            recyclerView.layoutManager = gridLayoutManager
                            val customAdapter =
                                SearchResultArtpostAdapter(listOfArtposts)

                            recyclerView.adapter = customAdapter
                        }
                    }
                }

                // A failed call is ignored.
                override fun onFailure(call: Call<SearchResponse?>, t: Throwable) {}
            })
        }
    }
}
