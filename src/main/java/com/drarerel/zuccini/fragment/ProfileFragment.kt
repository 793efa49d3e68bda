/*
 * Shows a user's profile page, either the logged-in user's own page or someone else's. Which
 * profile to show is read from SharedPrefManager as a stored id, name and display name, and that
 * id is compared with the logged-in user's userRef. onActivityCreated finds the views, wires the
 * buttons and hides the owner-only controls on other users' pages, then calls
 * handleProfileInformationDisplay. That method fills the names at once and asks WebServiceClient
 * for the follow status, photo, counts and artworks, which myArtworksRecycler puts into the list.
 * The follow button sends a follow request and, once the server answers, runs the same display
 * method again, so the shared userToId field is re-read on every load.
 */
package com.drarerel.zuccini.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.MainActivity
import com.drarerel.zuccini.activity.profile.EditProfileActivity
import com.drarerel.zuccini.model.adapter.profileMyArtworks.ProfileArtworksParentAdapter
import com.drarerel.zuccini.model.entities.artpost.FullArtpostDiscoveryMostLikedList
import com.drarerel.zuccini.model.entities.userprofile.FollowResponse
import com.drarerel.zuccini.model.entities.userprofile.ProfilePageResponse
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ChildDataFactoryMostPopular
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ParentDataFactoryMostPopular
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : Fragment() {

    /**
     * Assigned only in myArtworksRecycler, so reading it before the first successful profile
     * response would throw an uninitialized-property exception.
     */
    private lateinit var myArtworks_recyclerView: RecyclerView
    /**
     * Id of the profile being shown. The -1 start value is overwritten from sharedPreferencesId in
     * onActivityCreated and again on each display. A null here makes the non-null assertions in
     * the two network calls throw.
     */
    var userToId:Int?=-1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Runs after onCreateView has returned the layout, so requireView can find every child view
     * here.
     */
    @SuppressLint("NewApi")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val buttonEditProfile = requireView().findViewById(R.id.buttonEditProfile) as Button
        buttonEditProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, EditProfileActivity::class.java)
                startActivity(intent)
            }
        })

        val btnLogout = requireView().findViewById<Button>(R.id.buttonLogout)
        btnLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click does nothing unless a user is logged in; otherwise the stored session
                // is cleared before leaving.
                if (SharedPrefManager.getInstance(requireActivity().getApplicationContext())
                        .isLoggedIn()
                ) {
                    //clear sharedPreferences and return to login screen
                    SharedPrefManager.getInstance(requireActivity().getApplicationContext()).clear()
                    val intent = Intent(activity, MainActivity::class.java)
                    startActivity(intent)
                    // MainActivity is started first, then finishAffinity closes this activity and
                    // the ones below it with the same affinity, so Back cannot return to a
                    // logged-out profile.
                    requireActivity().finishAffinity()
                }
            }
        })

        //Profile Information
        val profile_pic = requireView().findViewById(R.id.pic) as ImageView
        val user_username = requireView().findViewById(R.id.myUsername) as TextView
        val user_displayname = requireView().findViewById(R.id.myRealName) as TextView
        val user_artworks_number = requireView().findViewById(R.id.artworkCount) as TextView
        val user_followers_number = requireView().findViewById(R.id.followerCount) as TextView
        val user_following_number = requireView().findViewById(R.id.followingCount) as TextView
        val btnFollow = requireView().findViewById<Button>(R.id.buttonFollowProfile)
        val btnEditProfile = requireView().findViewById<Button>(R.id.buttonEditProfile)
        val artworksText = requireView().findViewById<TextView>(R.id.artworksText)
        val myArtworksText = requireView().findViewById<TextView>(R.id.myArtworksText)

        // Hidden by default and shown only on someone else's page, where the owner's heading is
        // hidden instead.
        artworksText.setVisibility(View.GONE)
        val userFrom = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).user
        userToId = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).sharedPreferencesId
        // Example: stored id 7 and userRef 3 mean another user's page, so artworksText is shown
        // and logout and edit are hidden. A missing (null) stored id is treated the same way.
        if (userToId == null || userToId != userFrom.userRef) {
            artworksText.setVisibility(View.VISIBLE)
            myArtworksText.setVisibility(View.GONE)
            btnLogout.setVisibility(View.GONE)
            btnEditProfile.setVisibility(View.GONE)
        }
        // First load, with the same views the follow reload passes in later.
        handleProfileInformationDisplay(
            profile_pic,
            user_username,
            user_displayname,
            user_artworks_number,
            user_followers_number,
            user_following_number,
            btnFollow
        )
        btnFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The follow request is asynchronous; the displayed state changes through the
                // reload that runs once the server has answered it, so the profile query sees the
                // follow change already applied.
                handleFollowButtonOnClick(btnFollow) {
                    handleProfileInformationDisplay(
                        profile_pic,
                        user_username,
                        user_displayname,
                        user_artworks_number,
                        user_followers_number,
                        user_following_number,
                        btnFollow
                    )
                }
            }
        })


    }

    // function to get a user's information depending if who is looking at the page (userFrom) and the user that has the profile (userTo)
    @SuppressLint("ResourceAsColor")
    internal fun handleProfileInformationDisplay(
        profile_pic: ImageView,
        user_username: TextView,
        user_displayname: TextView,
        user_artworks_number: TextView,
        user_followers_number: TextView,
        user_following_number: TextView,
        btnFollow: Button
    ) {
        //get shared preferences and set some info that does not depend on querying the database
        val userFrom = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).user
        // Re-read on every call, so a reload uses whatever profile id is stored at that moment.
        userToId = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).sharedPreferencesId
        val userToUserName = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).sharedPreferencesUserName
        val userToDisplayName = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).sharedPreferencesDisplayName
        // Set straight from preferences, so the names appear before the server answers; the photo,
        // counts and follow label wait for the response.
        user_username.setText(userToUserName)
        user_displayname.setText(userToDisplayName)

        //if this is our page we cannot follow ourselves so remove the follow button
        if (userToId != null && userToId == userFrom.userRef) {
            btnFollow.setVisibility(View.GONE)

        }

        //query server to get information of this profile and fill it out
        //server will return userTo followers/following/artwork ammount and if the user from follows the userTo or not

        val service = WebServiceClient.getInstance()
        // Sends the profile's id and the viewer's userRef; the assertion throws if no profile id
        // is stored.
        service.getFullProfile(userToId!!, userFrom.userRef).enqueue(object :
            Callback<ProfilePageResponse> {
            override fun onResponse(
                call: Call<ProfilePageResponse>,
                response: Response<ProfilePageResponse>
            ) {
                // The tab may have been left, and this page's view destroyed, before the answer came.
                if (view == null) return
                // The three toasts tell the cases apart: a non-2xx status shows "again2", a
                // successful status with no body shows "again1", and a network or parsing failure
                // shows "again3".
                if (response.isSuccessful()) {
                    val profileInformation = response.body()
                    if (profileInformation != null) {
                        // A true following_status gives the "following" label with the bordered
                        // background; false gives the plain follow label and background.
                        if (profileInformation.profileInfo.following_status) {
                            btnFollow.setText(resources.getString(R.string.followingButton))
                            btnFollow.setBackgroundResource(R.drawable.roundedbuttonblueborder)
                        } else {
                            btnFollow.setText(R.string.followButton)
                            btnFollow.setBackgroundResource(R.drawable.roundedbutton)
                        }

                        // With no photo URL the ImageView keeps whatever it showed before.
                        if(profileInformation.profileInfo.profile_photo != null){
                            Picasso.get().load(Uri.parse(profileInformation.profileInfo.profile_photo))
                                .into(profile_pic)
                        }

                        // Counts are shown as the server reports them, with no local adjustment
                        // after a follow.
                        user_followers_number.setText(profileInformation.profileInfo.number_of_followers.toString())
                        user_following_number.setText(profileInformation.profileInfo.number_of_following.toString())
                        user_artworks_number.setText(profileInformation.profileInfo.number_of_artworks.toString())

                        // Replaces the artworks list with this response's posts on every
                        // successful load, including reloads after following.
                        myArtworksRecycler(profileInformation.artworks)
                    } else Toast.makeText(
                        activity,
                        "Error, something weird happened try again1",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else Toast.makeText(
                    activity,
                    "Error, something weird happened try again2",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

            // Nothing on screen changes on failure; the names from preferences and any earlier
            // counts stay in place.
            override fun onFailure(call: Call<ProfilePageResponse>, t: Throwable) {
                Toast.makeText(
                    activity,
                    "Error, something weird happened try again3",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }


    //if we are not on our page and the follow button is clicked we need to decide if delete/insert user
    internal fun handleFollowButtonOnClick(
        btnFollow: Button,
        onAnswered: () -> Unit
    ){
        val userFrom = SharedPrefManager.getInstance(
            requireActivity().getApplicationContext()
        ).user
        val service = WebServiceClient.getInstance()
        System.out.println(" Delete userToId: " + userToId)
        System.out.println(" Delete userRef: " + userFrom.userRef)
        // Both ids go to the server; the assertion throws if the stored profile id is null. The
        // displayed follow state is taken only from the reload that follows.
        service.ADD_DELETE_FOLLOW(userToId!!, userFrom.userRef).enqueue(object :
            Callback<FollowResponse> {

            override fun onResponse(
                call: Call<FollowResponse>,
                response: Response<FollowResponse>
            ) {
                // Any HTTP answer, successful status or not, triggers the reload, as long as the
                // fragment's view still exists; the reload then shows what the server reports.
                if (view != null) onAnswered()
            }


            // On a network failure no reload runs, so the button keeps its previous label and
            // style.
            override fun onFailure(call: Call<FollowResponse>, t: Throwable) {
                Toast.makeText(
                    activity,
                    "Error, something weird happened try again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

    }


    //fill the artworks list with the posts of this profile
    private fun myArtworksRecycler(artpostsList: FullArtpostDiscoveryMostLikedList) {
        // The view is looked up on each load and stored in the lateinit field.
        myArtworks_recyclerView = requireView().findViewById(R.id.rv_my_artworks)
        // Cleared first so values left from an earlier load are dropped before the setters below
        // refill the factory from this profile's artposts.
        ChildDataFactoryMostPopular.clearLists()
        ChildDataFactoryMostPopular.setMostLikedTitles(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedArtistNames(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedPrice(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedIds(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedImages(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostNumberOfLikes(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostNumberOfComments(artpostsList.artposts)
        // A vertical list; a new adapter is set on every load, replacing the previous one.
        myArtworks_recyclerView.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setAdapter(
                ProfileArtworksParentAdapter(
                    ParentDataFactoryMostPopular.getParents(1)
                )
            )
        }
    }

}
