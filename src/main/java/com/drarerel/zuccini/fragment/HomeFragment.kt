/*
 * Shows the home feed of artworks for the user whose id is stored in shared preferences, and
 * offers buttons to create a post or refresh the feed. homePageArtworks makes an asynchronous
 * web-service call. On a successful response it fills the static lists in
 * ChildDataFactoryHomeArtworks and then attaches a horizontal RecyclerView adapter built by
 * ParentDataFactoryHomeArtworks. The refresh button repeats the same call. uriToByteArray
 * re-encodes a content Uri's image as JPEG bytes, and nothing in this class calls it.
 */
package com.drarerel.zuccini.fragment

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.newArtpost.NewPostActivity
import com.drarerel.zuccini.model.adapter.homeArtworks.HomeArtworksParentAdapter
import com.drarerel.zuccini.model.entities.artpost.HomePageArtworksUserProjectionList
import com.drarerel.zuccini.model.repository.factory.homeArtworks.ChildDataFactoryHomeArtworks
import com.drarerel.zuccini.model.repository.factory.homeArtworks.ParentDataFactoryHomeArtworks

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {
    /**
     * The RecyclerView is looked up again on every homePageArtworks call, and its layout manager
     * and adapter are replaced on every successful response.
     */
    private lateinit var homepage_recyclerView: androidx.recyclerview.widget.RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        val fabAdd: FloatingActionButton = view!!.findViewById<View>(R.id.floatingActionButtonCreatePost) as FloatingActionButton
        fabAdd.setOnClickListener {
            val intent =Intent(activity, NewPostActivity::class.java)
            startActivity(intent)
        }

        // The id is read once here. The refresh listener captures this value, so every tap reuses
        // the same id even if the stored preference changes later.
        var currentUserId = 0
        currentUserId = SharedPrefManager.getInstance(activity!!.applicationContext).sharedPreferencesId

        homePageArtworks(currentUserId)

        val mRefreshButton: FloatingActionButton = view!!.findViewById<View>(R.id.fabRefresh) as FloatingActionButton
        mRefreshButton.setOnClickListener{
            homePageArtworks(currentUserId)
        }
    }
    private fun homePageArtworks(user_ref: Int)
    {
        homepage_recyclerView = view!!.findViewById(R.id.rv_home_page)

        // enqueue returns at once, and the list is updated only when the response callback fires.
        val call = WebServiceClient.getInstance().FIND_HOMEPAGE_ARTPOSTS_USER(user_ref)
        call.enqueue(object : Callback<HomePageArtworksUserProjectionList> {
            override fun onResponse(call: Call<HomePageArtworksUserProjectionList>, response: Response<HomePageArtworksUserProjectionList>) {
                // isSuccessful means an HTTP 2xx status. Any other status falls through silently,
                // leaving the previous list on screen. onFailure covers only transport and
                // conversion errors.
                if (response.isSuccessful)
                {
                    // Clearing runs before any setter, so each refresh rebuilds the lists from
                    // this response alone.
                    ChildDataFactoryHomeArtworks.clearLists()

                    // The non-null assertion throws if a successful response has no body, for
                    // example a 204.
                    val artProjectionLists = response.body()!!.artposts

                    // All the setters read the same response list, and they must finish before the
                    // adapter below is created, because the adapter is built after these lists are
                    // filled.
                    ChildDataFactoryHomeArtworks.setMostLikedTitles(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedArtistNames(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedPrice(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedIds(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedImages(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedProfileImages(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostNumberOfLikes(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostNumberOfComments(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedLiked(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedSaved(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedCommented(artProjectionLists)
                    ChildDataFactoryHomeArtworks.setMostLikedElapse(artProjectionLists)
                    
                    homepage_recyclerView.layoutManager = LinearLayoutManager(homepage_recyclerView.context, RecyclerView.HORIZONTAL, false)
                    // The parent count equals the number of artposts returned, so a response with
                    // 5 artposts calls getParents(5). An empty response calls getParents(0).
                    homepage_recyclerView.adapter = HomeArtworksParentAdapter(ParentDataFactoryHomeArtworks.getParents(artProjectionLists.size))
                }
            }

            override fun onFailure(call: Call<HomePageArtworksUserProjectionList>, t: Throwable) {
                Toast.makeText(activity, "Not Successful", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Opens the Uri through the content resolver, decodes it to a Bitmap, and re-encodes it as
     * JPEG at quality 100. use closes the stream. Only FileNotFoundException is caught, in which
     * case the method returns null. If decoding yields no bitmap, the non-null assertion throws
     * NullPointerException, which this catch does not handle.
     */
    fun uriToByteArray(uri: Uri): ByteArray? {
        try {
            val cr: ContentResolver = activity!!.contentResolver
            val inputStream = cr.openInputStream(uri)
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            val baos = ByteArrayOutputStream()
            // The output is always JPEG, whatever the source image format was.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            return baos.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return null
    }
}
