/*
 * Builds a discovery screen of four vertical lists (featured artists, most liked, a selection and
 * newest artworks), each filled from its own web request. onActivityCreated starts all four
 * requests; they run concurrently and may finish in any order. Each success callback clears and
 * refills a shared child data factory object, then sets a layout manager and a parent adapter
 * built from the matching parent factory's getParents(1). A failed request shows a toast in three
 * of the sections, and a non-2xx response leaves that list empty with no message.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.adapter.discoveryFeaturedArtists.FeaturedArtistsParentAdapter
import com.drarerel.zuccini.model.adapter.discoveryMostPopularArtworks.MostPopularParentAdapter
import com.drarerel.zuccini.model.adapter.discoveryNewestArtworks.NewestArtworksParentAdapter
import com.drarerel.zuccini.model.adapter.discoveryZucciniSelection.ZucciniSelectionParentAdapter
import com.drarerel.zuccini.model.entities.artpost.FullArtpostDiscoveryMostLikedList
import com.drarerel.zuccini.model.entities.artpost.FullArtpostImageProjectionList
import com.drarerel.zuccini.model.entities.userprofile.FeaturedArtistUserProjectionList
import com.drarerel.zuccini.model.repository.factory.discoveryFeaturedArtists.ChildDataFactoryArtists
import com.drarerel.zuccini.model.repository.factory.discoveryFeaturedArtists.ParentDataFactoryArtists
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ChildDataFactoryMostPopular
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ParentDataFactoryMostPopular
import com.drarerel.zuccini.model.repository.factory.discoveryNewestArtworks.ChildDataFactoryNewestArtworks
import com.drarerel.zuccini.model.repository.factory.discoveryNewestArtworks.ParentDataFactoryNewestArtworks
import com.drarerel.zuccini.model.repository.factory.discoveryZucciniSelection.ChildDataFactorySelection
import com.drarerel.zuccini.model.repository.factory.discoveryZucciniSelection.ParentDataFactorySelection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiscoveryFragment : Fragment() {

    /**
     * Each list field is assigned in its loader method before the request is enqueued, so the
     * callback that later reads it always finds it set.
     */
    private lateinit var featuredArtists_recyclerView: RecyclerView
    private lateinit var mostPopular_recyclerView: RecyclerView
    private lateinit var zucciniSelection_recyclerView: RecyclerView
    private lateinit var newestArtworks_recyclerView: RecyclerView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    /**
     * The view exists here because onCreateView has already returned it, which is what lets each
     * loader below call requireView without throwing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each call only enqueues a request and returns at once, so these four lines finish before
        // any list has data.
        featuredArtistsRecycler()
        mostPopularRecycler()
        zucciniSelectionRecycler()
        newestArtworksRecycler()


    }


    private fun featuredArtistsRecycler() {
        featuredArtists_recyclerView = requireView().findViewById(R.id.rv_parent_artists)

        // Retrofit's enqueue runs the request off the main thread and delivers the callbacks on
        // Android's main thread, so the RecyclerView can be touched directly inside them.
        WebServiceClient.getInstance().FIND_FEATURED_ARTISTS().enqueue(object :
            Callback<FeaturedArtistUserProjectionList> {
            override fun onResponse(
                call: Call<FeaturedArtistUserProjectionList>,
                response: Response<FeaturedArtistUserProjectionList>
            ) {
                // isSuccessful is true only for 2xx codes; any other status falls through with no
                // toast and no adapter.
                if (response.isSuccessful){
                    // The factory is cleared, then filled from the same users list, and only after
                    // that is the adapter created, so the adapter is built once the setters have
                    // run for this response.
                    ChildDataFactoryArtists.clearLists()
                    val users = response.body()!!.users
                    ChildDataFactoryArtists.setFeaturedArtists(users)
                    ChildDataFactoryArtists.setFeaturedArtistsImages(users)
                    // The layout manager is set on each success together with the adapter; the
                    // false argument keeps items in normal top-to-bottom order.
                    featuredArtists_recyclerView.layoutManager = LinearLayoutManager(
                        featuredArtists_recyclerView.context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    featuredArtists_recyclerView.adapter = FeaturedArtistsParentAdapter(
                        ParentDataFactoryArtists.getParents(1)
                    )
                }
            }

            // Called for transport-level failures such as no connection, not for HTTP error codes.
            override fun onFailure(call: Call<FeaturedArtistUserProjectionList>, t: Throwable) {
                Toast.makeText(activity,"Not Successful",Toast.LENGTH_SHORT).show()
            }
        })

    }

    private fun mostPopularRecycler() {
        mostPopular_recyclerView = requireView().findViewById(R.id.rv_parent_popular)


        WebServiceClient.getInstance().FIND_MOST_LIKED().enqueue(object :
            Callback<FullArtpostDiscoveryMostLikedList> {
            override fun onResponse(
                call: Call<FullArtpostDiscoveryMostLikedList>,
                response: Response<FullArtpostDiscoveryMostLikedList>
            ) {
                // The seven setters below all read the same artposts list, one field each, after
                // the lists are cleared.
                if (response.isSuccessful) {
                    ChildDataFactoryMostPopular.clearLists()

                    val artposts = response.body()!!.artposts

                    ChildDataFactoryMostPopular.setMostLikedTitles(artposts)
                    ChildDataFactoryMostPopular.setMostLikedArtistNames(artposts)
                    ChildDataFactoryMostPopular.setMostLikedPrice(artposts)
                    ChildDataFactoryMostPopular.setMostLikedIds(artposts)
                    ChildDataFactoryMostPopular.setMostNumberOfLikes(artposts)
                    ChildDataFactoryMostPopular.setMostNumberOfComments(artposts)
                    ChildDataFactoryMostPopular.setMostLikedImages(artposts)

                    // Debug log of the first title returned by getChildren(5); firstOrNull and the
                    // elvis fallback keep it from throwing when that list is empty.
                    Log.d("titleList OnRespMthD", ChildDataFactoryMostPopular.getChildren(5).firstOrNull()?.title ?: "")

                    mostPopular_recyclerView.layoutManager = LinearLayoutManager(
                        mostPopular_recyclerView.context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    // getParents(1) is read only after every most-liked setter has run, so the
                    // adapter is built after the factory has been refilled from this response.
                    mostPopular_recyclerView.adapter = MostPopularParentAdapter(
                        ParentDataFactoryMostPopular.getParents(
                            1
                        )
                    )


                }
            }

            override fun onFailure(call: Call<FullArtpostDiscoveryMostLikedList>, t: Throwable) {
                Toast.makeText(activity,"Not Successful",Toast.LENGTH_SHORT).show()
            }

        })


    }

    /**
     * Same clear, fill, then bind sequence as the other sections, using the selection request and
     * factories.
     */
    private fun zucciniSelectionRecycler() {
        zucciniSelection_recyclerView = requireView().findViewById(R.id.rv_parent_selection)

        WebServiceClient.getInstance().FIND_ZUCCINI_SELECTION().enqueue(object :
            Callback<FullArtpostImageProjectionList> {
            override fun onResponse(
                call: Call<FullArtpostImageProjectionList>,
                response: Response<FullArtpostImageProjectionList>
            ) {
                if (response.isSuccessful) {
                    // Five setters follow, all reading the same artposts list; unlike the
                    // most-liked section there are no like or comment counts here.
                    ChildDataFactorySelection.clearLists()
                    val artposts = response.body()!!.artposts

                    ChildDataFactorySelection.setZucciniSelectionTitles(artposts)
                    ChildDataFactorySelection.setZucciniSelectionArtistNames(artposts)
                    ChildDataFactorySelection.setZucciniSelectionPrice(artposts)
                    ChildDataFactorySelection.setZucciniSelectionIds(artposts)
                    ChildDataFactorySelection.setSelectionImages(artposts)

                    zucciniSelection_recyclerView.layoutManager = LinearLayoutManager(
                        zucciniSelection_recyclerView.context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    zucciniSelection_recyclerView.adapter = ZucciniSelectionParentAdapter(
                        ParentDataFactorySelection.getParents(
                            1
                        )
                    )
                }
            }

            override fun onFailure(
                call: Call<FullArtpostImageProjectionList>,
                t: Throwable
            ) {
                Toast.makeText(activity,"Not Successful",Toast.LENGTH_SHORT).show()
            }
        })



    }

    /**
     * Uses the same response type as the selection section but a different request and its own
     * factories, so the two lists do not share stored data.
     */
    private fun newestArtworksRecycler() {
        newestArtworks_recyclerView = requireView().findViewById(R.id.rv_parent_newest_artworks)

        WebServiceClient.getInstance().FIND_NEWEST_ARTPOSTS().enqueue(object :
            Callback<FullArtpostImageProjectionList> {
            override fun onResponse(
                call: Call<FullArtpostImageProjectionList>,
                response: Response<FullArtpostImageProjectionList>
            ) {
                if (response.isSuccessful) {
                    // Clearing first means a repeated load does not leave this section's earlier
                    // data in place before the new artposts are set.
                    ChildDataFactoryNewestArtworks.clearLists()
                    val artposts = response.body()!!.artposts

                    ChildDataFactoryNewestArtworks.setNewestArtworksTitles(artposts)
                    ChildDataFactoryNewestArtworks.setNewestArtworksArtistNames(artposts)
                    ChildDataFactoryNewestArtworks.setNewestArtworksPrice(artposts)
                    ChildDataFactoryNewestArtworks.setNewestArtworksIds(artposts)
                    ChildDataFactoryNewestArtworks.setNewestPostImages(artposts)

                    newestArtworks_recyclerView.layoutManager = LinearLayoutManager(
                        newestArtworks_recyclerView.context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    newestArtworks_recyclerView.adapter = NewestArtworksParentAdapter(
                        ParentDataFactoryNewestArtworks.getParents(
                            1
                        )
                    )
                }

            }

            override fun onFailure(
                call: Call<FullArtpostImageProjectionList>,
                t: Throwable
            ) {
            }
        })



    }




}
