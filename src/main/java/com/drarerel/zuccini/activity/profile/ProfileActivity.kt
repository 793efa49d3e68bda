/*
 * Shows a user's profile, either the signed-in user's own or another user's chosen through intent
 * extras, and lets the viewer follow, edit or log out. onCreate binds the views, hides the
 * own-profile controls when the requested id differs from the stored user's userRef, and then
 * calls handleProfileInformationDisplay. That method fills the name fields from the extras and
 * enqueues a Retrofit profile request; its callback sets the follow button, the counts and the
 * photo, and passes the artworks to myArtworksRecycler. A follow click enqueues a follow request
 * and, on any server response, reloads the profile through the same display method. The userToId
 * field is shared: both onCreate and the display method set it from the "userObjId" extra, and the
 * follow handler reads it.
 */
package com.drarerel.zuccini.activity.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.MainActivity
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

class ProfileActivity : AppCompatActivity() {

    private lateinit var myArtworks_recyclerView: RecyclerView
    /**
     * Starts at -1 but is replaced by the "userObjId" extra in onCreate. It becomes null when that
     * extra is missing or is not an Int, and both network calls then fail on their !! unwrap.
     */
    var userToId: Int? = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        val profile_pic = findViewById<ImageView>(R.id.pic)
        val user_username = findViewById<TextView>(R.id.myUsername)
        val user_displayname = findViewById<TextView>(R.id.myRealName)
        val user_artworks_number = findViewById<TextView>(R.id.artworkCount)
        val user_followers_number = findViewById<TextView>(R.id.followerCount)
        val user_following_number = findViewById<TextView>(R.id.followingCount)

        val btnFollow = findViewById<Button>(R.id.buttonFollowProfile)
        val btnEditProfile = findViewById<Button>(R.id.buttonEditProfile)
        val btnLogout = findViewById<Button>(R.id.buttonLogout)
        val artworksText = findViewById<TextView>(R.id.artworksText)
        val myArtworksText = findViewById<TextView>(R.id.myArtworksText)
        // The "artworks" heading starts hidden so that the own-profile heading shows; the block
        // below swaps the two headings for another user's profile.
        artworksText.visibility = View.GONE

        //Upon clicking Edit Profile Button Switch to Edit Profile Activity
        findViewById<Button>(R.id.buttonEditProfile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ProfileActivity, EditProfileActivity::class.java)
                startActivity(intent)
            }

        })
        //Upon clicking logout Button clear the session and switch to Main Activity
        findViewById<Button>(R.id.buttonLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Logout does nothing unless a session is stored. finishAffinity closes every
                // activity in this task, so Back cannot return to a profile after the session is
                // cleared.
                if (SharedPrefManager.getInstance(applicationContext).isLoggedIn()) {
                    SharedPrefManager.getInstance(applicationContext).clear()
                    val intent = Intent(this@ProfileActivity, MainActivity::class.java)
                    startActivity(intent)
                    finishAffinity()
                }
            }

        })
        val userFrom = SharedPrefManager.getInstance(applicationContext).user
        // The safe cast as? Int gives null instead of throwing when the extra is absent or has
        // another type.
        userToId = intent.getSerializableExtra("userObjId") as? Int

        // A missing id counts as another user. For example, with a stored userRef of 5 and an
        // extra of 8, Logout and Edit Profile are hidden; with an extra of 5 they stay visible.
        if (userToId == null || userToId != userFrom.userRef ) {
            //Another user's profile: hide the own-profile controls
            artworksText.visibility = View.VISIBLE
            myArtworksText.visibility = View.GONE
            btnLogout.visibility = View.GONE
            btnEditProfile.visibility = View.GONE
        }
        //Filing the data in the views
        handleProfileInformationDisplay(
            profile_pic,
            user_username,
            user_displayname,
            user_artworks_number,
            user_followers_number,
            user_following_number,
            btnFollow
        )
        // The label on this button changes only after the server has answered; the click itself
        // does not change it.
        btnFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //Reload the profile once the server has answered the follow request
                handleFollowButtonOnClick(btnFollow) {
                    // The follow response is not read. The button text and the follower counts
                    // come from the profile reload, which the server fills.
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

    //Handels getting into and fetching user data
    fun handleProfileInformationDisplay(
        profile_pic: ImageView, user_username: TextView, user_displayname: TextView,
        user_artworks_number: TextView, user_followers_number: TextView,
        user_following_number: TextView, btnFollow: Button
    ) {
        val userFrom = SharedPrefManager.getInstance(applicationContext).user

        // The extras are read again here so that each reload, including the one after a follow
        // click, uses the same id and names as the first load.
        userToId = intent.getSerializableExtra("userObjId") as? Int
        var userToUserName = intent.getSerializableExtra("userObjUserName") as? String
        var userToDisplayName = intent.getSerializableExtra("userObjDisplayName") as? String
        // A missing username extra throws, and because this first runs from onCreate, the activity
        // crashes before anything is shown.
        if (userToUserName == null) {
            throw NullPointerException()
        } else if (userToUserName.length > 10) {
            userToUserName = userToUserName.take(7) + "..."
        }
        user_username.text = userToUserName
        user_displayname.text = userToDisplayName
        // The follow button is hidden on one's own profile, yet the profile request below is still
        // sent with the same id for both sides.
        if (userToId == userFrom.userRef ) {
            btnFollow.visibility = View.GONE
        }
        //using Retrofit with the EndPoints and Body for the request
        WebServiceClient.getInstance()
            .getFullProfile(userToId!!,userFrom.userRef)
            .enqueue(object : Callback<ProfilePageResponse> {

                // The request carries the viewed id first and the viewer's id second, and
                // following_status in the answer is read relative to the viewer.
                override fun onResponse(call: Call<ProfilePageResponse>, response: Response<ProfilePageResponse>) {

                    println("This is the response")
                    println("userToId:${userToId} userRef ${userFrom.userRef}")
                    // Each of the three error toasts has its own trailing digit: 1 means a 2xx
                    // response with no body, 2 means a non-2xx status, and 3 means onFailure,
                    // which is raised for a network or conversion error.
                    if (response.isSuccessful) {
                        val profileInformation = response.body()
                        println(response.body())
                        if (response.body() != null) {
                            println("following status:${profileInformation!!.profileInfo.following_status}")
                            // A true status shows the "following" text on the blue-bordered
                            // background. A false status restores the plain follow text and
                            // background, so the button stays correct after a follow or an
                            // unfollow.
                            if(profileInformation!!.profileInfo.following_status) {
                                btnFollow.setText(R.string.followingButton)
                                btnFollow.setBackgroundResource(R.drawable.roundedbuttonblueborder)
                            }else{
                                btnFollow.setText(R.string.followButton)
                                btnFollow.setBackgroundResource(R.drawable.roundedbutton)
                            }
                            // Profile_set the image
                            // Picasso is skipped for a null or empty photo, leaving whatever image
                            // the view already shows.
                            if(!profileInformation!!.profileInfo.profile_photo.isNullOrEmpty()){
                                Picasso.get().load(Uri.parse(profileInformation!!.profileInfo.profile_photo)).into(profile_pic)
                            }
                            // The numbers from the server are shown as they arrive, with no local
                            // counting, so the values shown after a follow click are the server's
                            // values.
                            user_followers_number.text = profileInformation!!.profileInfo.number_of_followers.toString()
                            user_following_number.text = profileInformation!!.profileInfo.number_of_following.toString()
                            user_artworks_number.text = profileInformation!!.profileInfo.number_of_artworks.toString()
                            // The artworks list is rebuilt on every successful load.
                            myArtworksRecycler(profileInformation!!.artworks)
                        } else {
                            Toast.makeText(
                                this@ProfileActivity,
                                "Error, something weird happened try again1",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@ProfileActivity,
                            "Error, something weird happened try again2",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<ProfilePageResponse>, t: Throwable) {
                    Toast.makeText(
                        this@ProfileActivity,
                        "Error, something weird happened try again3",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * The same request is sent whether the viewer already follows the user or not. onAnswered runs
     * for every HTTP response, error codes included, because isSuccessful is not checked, while a
     * transport failure only shows a toast and leaves the screen as it is.
     */
    fun handleFollowButtonOnClick(btnFollow: Button, onAnswered: () -> Unit) {
        val userFrom = SharedPrefManager.getInstance(applicationContext).user

        println(" Delete userToId: ${userToId}")
        println(" Delete userRef: ${userFrom.userRef}")
        // userToId must be non-null here. onCreate sets it before any click can happen.
        WebServiceClient.getInstance()
            .ADD_DELETE_FOLLOW(userToId!!,userFrom.userRef)
            .enqueue(object :Callback<FollowResponse>{
                override fun onResponse(call: Call<FollowResponse>, response: Response<FollowResponse>) {
                    onAnswered()
                }

                override fun onFailure(call: Call<FollowResponse>, t: Throwable) {
                    Toast.makeText(
                        this@ProfileActivity,
                        "Error, something weird happened try again",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Fills the shared ChildDataFactoryMostPopular lists from the artposts and then attaches a new
     * parent adapter to the list view.
     */
    private fun myArtworksRecycler(artpostsList: FullArtpostDiscoveryMostLikedList) {
        //Recycler view
        myArtworks_recyclerView = findViewById(R.id.rv_my_artworks)
        //Set Data
        ChildDataFactoryMostPopular.clearLists()

        // Each setter fills one of the factory's lists from the same artposts, after the clear
        // call above. These lists are shared state, and the adapter is built only after all seven
        // setters have run on the current data.
        ChildDataFactoryMostPopular.setMostLikedTitles(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedArtistNames(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedPrice(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedIds(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostLikedImages(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostNumberOfLikes(artpostsList.artposts)
        ChildDataFactoryMostPopular.setMostNumberOfComments(artpostsList.artposts)

        //Recycler View main things
        myArtworks_recyclerView.apply {
            // A vertical, non-reversed layout lists the parent items from top to bottom.
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            // A new adapter is created on each load and replaces the previous one, so a reload
            // after a follow click shows only the latest data.
            adapter = ProfileArtworksParentAdapter(ParentDataFactoryMostPopular.getParents(1))
        }
    }


}
