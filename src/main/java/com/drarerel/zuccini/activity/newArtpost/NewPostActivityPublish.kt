/*
 * Shows a preview of an art post built from Intent extras sent by the previous screen, and sends
 * the post to the web service when the publish button is clicked. onCreate reads the picture
 * extras picture1 to picture4 and the colour extras. It formats the dimensions, year and date into
 * the layout and fills the carousel from uriImages. The click calls handleCreatePost, whose
 * CREATE_POST response gives the new post's reference; for each photo, handleAddPostImage then
 * uploads the file to Firebase Storage, sends cloud vision labels through CREATE_LABEL and, once
 * the download URL is known, calls ADD_POST_IMAGE with that URL and the photo's HSL strings.
 * formatSize must run before any click, because the click converts the lateinit size fields.
 */
package com.drarerel.zuccini.activity.newArtpost

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.cloud.FirebaseVisionCloudDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.model.entities.artpost.ArtpostImageCreation
import com.drarerel.zuccini.model.entities.artpost.LastArtpostInsertIdResponse
import com.drarerel.zuccini.model.entities.imageAnalysis.LabelResponse
import com.squareup.picasso.Picasso
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the state shared between onCreate and the asynchronous publish callbacks: the picture
 * lists, the formatted size strings and the latest uploaded photo URL.
 */
@Suppress("UNREACHABLE_CODE")
class NewPostActivityPublish : AppCompatActivity() {

    /**
     * Set in onCreate from the stored user's userRef through its string form; the publish click
     * reads the user again and passes publishUser.userRef instead of this field.
     */
    var userRef = 0
    /**
     * Overwritten by each completed upload with the shortened download URL and read in the same
     * listener right after, so each ADD_POST_IMAGE call sends the value its own listener just set.
     */
    var photo: String = "&"
    private lateinit var loader : RelativeLayout
    val storageRef = FirebaseStorage.getInstance("gs://artpost-bucket.example").reference
    /**
     * Uploads go under ArtpostPictures/<post ref>/<photo index> in this bucket.
     */
    val artpostPictureRef = storageRef.child("ArtpostPictures")
    private lateinit var carouselView : CarouselView
    /**
     * Filled only by retrievePictures, in slot order 1 to 4, with absent slots skipped; its size
     * becomes the carousel's page count, and imageListener indexes it by position.
     */
    private val uriImages = ArrayList<Uri?>()
    /**
     * Filled by retrieveColors from the Int colour extras in slot order, one list per colour kind.
     */
    private val darkVibrantColors = ArrayList<Int?>()
    private val lightVibrantColors = ArrayList<Int?>()
    private val mutedColors = ArrayList<Int?>()
    /**
     * Two-decimal strings in Locale.ROOT form, or "-1.0" for an absent dimension; formatSize
     * assigns all three and the publish click turns them into Doubles.
     */
    private lateinit var formatedWidth : String
    private lateinit var formatedHeight : String
    private lateinit var formatedDepth : String
    /**
     * Copy of uriImages made in onCreate; a photo's position in this list is both its storage path
     * index and the base of its HSL extra suffix.
     */
    private var photosToInsert: ArrayList<Uri?> = ArrayList<Uri?>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post_publish)

        loader = findViewById(R.id.loadingPanel)
        loader.visibility = View.GONE

        // Emptied before retrievePictures refills it, so the page count below counts only this
        // intent's pictures.
        uriImages.clear()

        val buttonPublish = findViewById<Button>(R.id.buttonPublish)

        val loggedInProfilePhoto = SharedPrefManager.getInstance(getApplicationContext()).sharedPreferencesProfilePhoto
        // An empty stored photo string skips Picasso, and the view keeps whatever the layout gives
        // it.
        if (loggedInProfilePhoto != "") {
            Picasso.get().load(Uri.parse(loggedInProfilePhoto)).into(findViewById<CircularImageView>(R.id.myProfilePicture))
        }

        // The title, artistName, description, yearCreated, materials, width, height and depth
        // extras must be present, though they may be empty, because the helpers that receive them
        // take non-null String parameters; an empty value hides its row instead.
        val title = intent.getStringExtra("title")
        val artist = intent.getStringExtra("artistName")
        val description = intent.getStringExtra("description")
        val yearCreated = intent.getStringExtra("yearCreated")
        val materials = intent.getStringExtra("materials")
        val width = intent.getStringExtra("width")
        val height = intent.getStringExtra("height")
        val depth = intent.getStringExtra("depth")
        val category = intent.getStringExtra("category")

        // Pictures must be read before the page count is set from uriImages.size, and the listener
        // is attached before that count so the carousel can load each page.
        retrievePictures()
        retrieveColors()

        carouselView = findViewById(R.id.carouselView)
        carouselView.setImageListener(imageListener)
        carouselView.pageCount = uriImages.size

        // Runs here so that the lateinit size fields are assigned before any click can convert
        // them.
        formatSize(width, height, depth)
        setCurrentDate()
        val formatedYear = formatYear(yearCreated)

        val user = SharedPrefManager.getInstance(getApplicationContext()).user

        findViewById<TextView>(R.id.myUsername).text = user.userUsername
        findViewById<TextView>(R.id.myRealName).text = user.userDisplayname

        // A new post has no price, so the price text and the buy, cart and auction buttons are
        // hidden in the preview.
        findViewById<TextView>(R.id.itemPrice).visibility = View.GONE

        findViewById<Button>(R.id.buttonBuyItem).visibility = View.GONE

        findViewById<Button>(R.id.buttonAddToCart).visibility = View.GONE

        findViewById<Button>(R.id.buttonCreateAuction).visibility = View.GONE

        setTitle(title)
        setArtist(artist)
        setMaterials(materials)
        findViewById<TextView>(R.id.itemCategory).text = category
        setDescription(description)

        // Copied in order, so photo i here is carousel position i.
        for (i in uriImages.indices) {
            photosToInsert.add( uriImages[i])
        }

        userRef = Integer.parseInt(user.userRef.toString())

        buttonPublish.setOnClickListener(View.OnClickListener {

            val publishUser = SharedPrefManager.getInstance(getApplicationContext()).user

            // The price is fixed at 0.0. The size strings are always numeric by now, for example
            // "-1.0" becomes -1.0 and "12.35" becomes 12.35.
            handleCreatePost(publishUser.userRef, title.toString(), artist.toString(), description.toString(), formatedYear, materials.toString(), formatedWidth.toDouble(), formatedHeight.toDouble(), formatedDepth.toDouble(), priceTextNewArtpost = 0.0, category.toString())

            // The activity finishes right after the request is enqueued, so the CREATE_POST
            // response and every photo upload complete after this screen closes; the callbacks
            // still use this instance's intent and context.
            finish()

            val intent = Intent(this, LoggedInMainActivity::class.java)
            startActivity(intent)

        })

    }

    /**
     * Arguments go to CREATE_POST in that call's own order, which puts the description before the
     * artist name and the height before the width, and adds a literal 0 after the price; keep both
     * lists matched when either one changes.
     */
    private fun handleCreatePost(userIdNewArtpost: Int, titleNewArtpost: String, artistNameNewArtpost: String, descriptionNewArtpost: String, yearCreatedNewArtpost: Int, materialsTextNewArtpost: String, widthTextNewArtpost: Double, heightTextNewArtpost: Double, depthTextNewArtpost: Double, priceTextNewArtpost: Double, categoryTextNewArtpost: String) {

        val call = WebServiceClient.getInstance().CREATE_POST(userIdNewArtpost, titleNewArtpost, descriptionNewArtpost, artistNameNewArtpost, yearCreatedNewArtpost, materialsTextNewArtpost, heightTextNewArtpost, widthTextNewArtpost, depthTextNewArtpost, priceTextNewArtpost, 0, categoryTextNewArtpost)

        call.enqueue(object : Callback<LastArtpostInsertIdResponse> {
            override fun onResponse(call: Call<LastArtpostInsertIdResponse>, response: Response<LastArtpostInsertIdResponse>) {
                if (response.isSuccessful) {
                    // A zero artpost_ref counts as no post created, so no toast and no photo
                    // uploads follow.
                    if (response.body()!!.artpost_ref != 0) {
                        Toast.makeText(this@NewPostActivityPublish, "Published!", Toast.LENGTH_SHORT).show()
                        val artpostRef = response.body()!!.artpost_ref
                            // Calls handleAddPostImage once per photo with its list index; for
                            // example, three photos give the storage paths <ref>/0, <ref>/1 and
                            // <ref>/2 and read HSL extras with the suffixes 1, 2 and 3.
                            for (i in 0 until photosToInsert.size) {
                                // Each photo's HSL strings are read from its own slot's extras
                                // (picture i + 1), so a colour one picture lacks stays "" for it alone.
                                val darkVibrantHsl = intent.getStringExtra("darkVibrant${i + 1}") ?: ""
                                val lightVibrantHsl = intent.getStringExtra("lightVibrant${i + 1}") ?: ""
                                val mutedHsl = intent.getStringExtra("muted${i + 1}") ?: ""
                                val dominantHsl = intent.getStringExtra("dominant${i + 1}") ?: ""
                                handleAddPostImage(
                                    response.body()!!.artpost_ref,
                                    photosToInsert[i],
                                    i,
                                    darkVibrantHsl,
                                    lightVibrantHsl,
                                    mutedHsl,
                                    dominantHsl
                                )
                            }
                    }
                }
            }

            // Only transport failures reach this method; an unsuccessful HTTP status goes to
            // onResponse, where nothing is done with it.
            override fun onFailure(call: Call<LastArtpostInsertIdResponse>, t: Throwable) {
                Toast.makeText(this@NewPostActivityPublish, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Starts three flows for one photo: the Storage upload, cloud label detection and, after the
     * upload, the ADD_POST_IMAGE call with the download URL. The label call and the image call run
     * with no ordering between them.
     */
    private fun handleAddPostImage(artpost_ref: Int, photoUri: Uri?, index: Int, darkVibrantHsl: String, lightVibrantHsl: String, mutedHsl: String, dominantHsl: String) {

        val artpostReference = artpostPictureRef.child("$artpost_ref/$index")
        // photoUri must be non-null; the !! throws before any upload starts.
        val uploadTask = artpostReference.putFile(photoUri!!)

        // The bitmap is decoded from the same URI on the calling thread for label detection,
        // separately from the file upload.
        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, photoUri)

        val image = FirebaseVisionImage.fromBitmap(bitmap)

        // At most ten labels are requested per photo.
        val options = FirebaseVisionCloudDetectorOptions.Builder()
            .setMaxResults(10)
            .setModelType(FirebaseVisionCloudDetectorOptions.LATEST_MODEL)
            .build()

        val detector = FirebaseVision.getInstance()
            .getVisionCloudLabelDetector(options)

        detector.detectInImage(image)
            .addOnSuccessListener { labels ->
                val listLabel = labels.map { label ->
                    label.label.toString()
                }
                // The labels are joined with commas and the trailing comma is dropped, so Painting
                // and Art give "Painting,Art," and then "Painting,Art"; with no labels the string
                // stays empty and is still sent.
                var listString = ""
                for (s in listLabel) {
                    listString += s
                    listString += ","
                }
                listString = listString.dropLast(1)
                // Sent once per photo with the same post reference, so a post with three photos
                // makes three CREATE_LABEL calls.
                WebServiceClient.getInstance().CREATE_LABEL(artpost_ref, listString)
                    .enqueue(object : Callback<LabelResponse> {
                        override fun onResponse(
                            call: Call<LabelResponse>,
                            response: Response<LabelResponse>
                        ) {
                            print(response)
                        }

                        override fun onFailure(call: Call<LabelResponse>, t: Throwable) {
                            print("test")
                        }
                    })
            }
            .addOnFailureListener {
            }

        // The continuation only logs a failed upload and still asks for the download URL; the
        // completion listener below acts only when that URL task succeeds.
        val urlTask = uploadTask.continueWithTask(Continuation<UploadTask.TaskSnapshot?, Task<Uri?>> { task ->
            if (!task.isSuccessful) {
                Log.d("Error", "Upload the picture to firebase failed")
            }
            // Continue with the task to get the download URL
            return@Continuation artpostReference.downloadUrl
        }).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result
                // The URL must contain "&token", and everything before it is kept; for example,
                // "...?alt=media&token=abc" becomes "...?alt=media".
                val andTokenIndex = downloadUri.toString().indexOf("&token")
                photo = downloadUri.toString().substring(0, andTokenIndex)
                Log.d("Error", "Upload the picture to firebase succeeded / link : $photo")

                // Each photo's own HSL strings go with its URL; the success toast shows whatever
                // the HTTP status is, and a failure is ignored.
                val call = WebServiceClient.getInstance().ADD_POST_IMAGE(artpost_ref, photo, darkVibrantHsl, lightVibrantHsl, mutedHsl, dominantHsl)
                call.enqueue(object : Callback<ArtpostImageCreation> {
                    override fun onResponse(call: Call<ArtpostImageCreation>, response: Response<ArtpostImageCreation>) {
                        Toast.makeText(this@NewPostActivityPublish,"Image Published!", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(call: Call<ArtpostImageCreation>, t: Throwable) {
                    }
                })
            }
        }

    }

    /**
     * Checks the slots picture1 to picture4 in order and appends each one present, so a missing
     * slot shifts later pictures down; for example, the extras picture1 and picture3 give a list
     * of two, with picture3 at index 1.
     */
    private fun retrievePictures() {
        if (intent.hasExtra("picture1")) {
            val picture1: Uri? = Uri.parse(intent.getStringExtra("picture1"))
            if (picture1 != null) {
                uriImages.add(picture1)
            }
        }
        if (intent.hasExtra("picture2")) {
            val picture2: Uri? = Uri.parse(intent.getStringExtra("picture2"))
            if (picture2 != null) {
                uriImages.add(picture2)
            }
        }
        if (intent.hasExtra("picture3")) {
            val picture3: Uri? = Uri.parse(intent.getStringExtra("picture3"))
            if (picture3 != null) {
                uriImages.add(picture3)
            }
        }
        if (intent.hasExtra("picture4")) {
            val picture4: Uri? = Uri.parse(intent.getStringExtra("picture4"))
            if (picture4 != null) {
                uriImages.add(picture4)
            }
        }
    }

    /**
     * The Int colour extras must parse as integers, or toInt throws. The HSL extras are read per
     * photo in handleCreatePost.
     */
    private fun retrieveColors() {
        // Each colour kind is read from slots 1 to 4 in order, and absent slots are skipped, so a
        // list position need not match its slot number.
        if (intent.hasExtra("darkVibrantColor1")) {
            val darkVibrantColor1 = intent.getStringExtra("darkVibrantColor1").toInt()
            if (darkVibrantColor1 != null) {
                darkVibrantColors.add(darkVibrantColor1)
            }
        }
        if (intent.hasExtra("darkVibrantColor2")) {
            val darkVibrantColor2 = intent.getStringExtra("darkVibrantColor2").toInt()
            if (darkVibrantColor2 != null) {
                darkVibrantColors.add(darkVibrantColor2)
            }
        }
        if (intent.hasExtra("darkVibrantColor3")) {
            val darkVibrantColor3 = intent.getStringExtra("darkVibrantColor3").toInt()
            if (darkVibrantColor3 != null) {
                darkVibrantColors.add(darkVibrantColor3)
            }
        }
        if (intent.hasExtra("darkVibrantColor4")) {
            val darkVibrantColor4 = intent.getStringExtra("darkVibrantColor4").toInt()
            if (darkVibrantColor4 != null) {
                darkVibrantColors.add(darkVibrantColor4)
            }
        }

        if (intent.hasExtra("lightVibrantColor1")) {
            val lightVibrantColor1 = intent.getStringExtra("lightVibrantColor1").toInt()
            if (lightVibrantColor1 != null) {
                lightVibrantColors.add(lightVibrantColor1)
            }
        }
        if (intent.hasExtra("lightVibrantColor2")) {
            val lightVibrantColor2 = intent.getStringExtra("lightVibrantColor2").toInt()
            if (lightVibrantColor2 != null) {
                lightVibrantColors.add(lightVibrantColor2)
            }
        }
        if (intent.hasExtra("lightVibrantColor3")) {
            val lightVibrantColor3 = intent.getStringExtra("lightVibrantColor3").toInt()
            if (lightVibrantColor3 != null) {
                lightVibrantColors.add(lightVibrantColor3)
            }
        }
        if (intent.hasExtra("lightVibrantColor4")) {
            val lightVibrantColor4 = intent.getStringExtra("lightVibrantColor4").toInt()
            if (lightVibrantColor4 != null) {
                lightVibrantColors.add(lightVibrantColor4)
            }
        }

        if (intent.hasExtra("mutedColor1")) {
            val mutedColor1 = intent.getStringExtra("mutedColor1").toInt()
            if (mutedColor1 != null) {
                mutedColors.add(mutedColor1)
            }
        }
        if (intent.hasExtra("mutedColor2")) {
            val mutedColor2 = intent.getStringExtra("mutedColor2").toInt()
            if (mutedColor2 != null) {
                mutedColors.add(mutedColor2)
            }
        }
        if (intent.hasExtra("mutedColor3")) {
            val mutedColor3 = intent.getStringExtra("mutedColor3").toInt()
            if (mutedColor3 != null) {
                mutedColors.add(mutedColor3)
            }
        }
        if (intent.hasExtra("mutedColor4")) {
            val mutedColor4 = intent.getStringExtra("mutedColor4").toInt()
            if (mutedColor4 != null) {
                mutedColors.add(mutedColor4)
            }
        }
    }

    /**
     * Every branch assigns all three formatted fields, because the publish click converts all of
     * them. An absent dimension is "-1.0", and a present one is rounded to two decimals, e.g.
     * "12.345" gives "12.35" in every locale (Locale.ROOT), so toDouble reads it back.
     */
    private fun formatSize(width: String, height: String, depth: String) {
        // Branches go from all three dimensions present down to one, and each present value must
        // parse as a Double. The shown text lists only the present dimensions with their W, H and
        // D tags; for example, width "10" and depth "4" reach the width-and-depth branch and show
        // "10.00(W) x 4.00(D) cm".
        if (width.isNotEmpty() && height.isNotEmpty() && depth.isNotEmpty()) {
            formatedWidth = String.format(Locale.ROOT, "%.2f", Math.rint(width.toDouble() * 100.0) / 100.0)
            formatedHeight = String.format(Locale.ROOT, "%.2f", Math.rint(height.toDouble() * 100.0) / 100.0)
            formatedDepth = String.format(Locale.ROOT, "%.2f", Math.rint(depth.toDouble() * 100.0) / 100.0)

            findViewById<TextView>(R.id.itemSize).text = "$formatedWidth(W) x $formatedHeight(H) x $formatedDepth(D) cm"
        } else if (width.isNotEmpty() && height.isNotEmpty()) {
            formatedWidth = String.format(Locale.ROOT, "%.2f", Math.rint(width.toDouble() * 100.0) / 100.0)
            formatedHeight = String.format(Locale.ROOT, "%.2f", Math.rint(height.toDouble() * 100.0) / 100.0)
            formatedDepth = "-1.0"

            findViewById<TextView>(R.id.itemSize).text = "$formatedWidth(W) x $formatedHeight(H)" + " cm"
        } else if (height.isNotEmpty() && depth.isNotEmpty()) {
            formatedWidth = "-1.0"
            formatedHeight = String.format(Locale.ROOT, "%.2f", Math.rint(height.toDouble() * 100.0) / 100.0)
            formatedDepth = String.format(Locale.ROOT, "%.2f", Math.rint(depth.toDouble() * 100.0) / 100.0)

            findViewById<TextView>(R.id.itemSize).text = "$formatedHeight(H) x $formatedDepth(D) cm"
        } else if (width.isNotEmpty() && depth.isNotEmpty()) {
            formatedWidth = String.format(Locale.ROOT, "%.2f", Math.rint(width.toDouble() * 100.0) / 100.0)
            formatedHeight = "-1.0"
            formatedDepth = String.format(Locale.ROOT, "%.2f", Math.rint(depth.toDouble() * 100.0) / 100.0)

            findViewById<TextView>(R.id.itemSize).text = "$formatedWidth(W) x $formatedDepth(D) cm"
        } else if (width.isNotEmpty()) {
            formatedWidth = String.format(Locale.ROOT, "%.2f", Math.rint(width.toDouble() * 100.0) / 100.0)
            formatedHeight = "-1.0"
            formatedDepth = "-1.0"

            findViewById<TextView>(R.id.itemSize).text = "$formatedWidth(W)" + " cm"
        } else if (height.isNotEmpty()) {
            formatedWidth = "-1.0"
            formatedHeight = String.format(Locale.ROOT, "%.2f", Math.rint(height.toDouble() * 100.0) / 100.0)
            formatedDepth = "-1.0"

            findViewById<TextView>(R.id.itemSize).text = "$formatedHeight(H)" + " cm"
        } else if (depth.isNotEmpty()) {
            formatedWidth = "-1.0"
            formatedHeight = "-1.0"
            formatedDepth = String.format(Locale.ROOT, "%.2f", Math.rint(depth.toDouble() * 100.0) / 100.0)

            findViewById<TextView>(R.id.itemSize).text = "$formatedDepth(D) cm"
        } else {
            // With no dimension at all, the whole size row is hidden, yet all three fields still
            // get "-1.0" so the click can convert them.
            findViewById<LinearLayout>(R.id.sizeLayout).visibility = View.GONE
            formatedWidth = "-1.0"
            formatedHeight = "-1.0"
            formatedDepth = "-1.0"
        }
    }

    /**
     * The label gets todayDate, which is today in the default locale's default date style;
     * dateCurrentFormatted is not what is displayed.
     */
    private fun setCurrentDate() {
        val calendar = Calendar.getInstance()
        val todayDate = SimpleDateFormat.getDateInstance().format(calendar.time)
        var dateCurrentFormatted = ""
        try {
            dateCurrentFormatted = SimpleDateFormat("yyyy/mm/dd").format(todayDate)
            dateCurrentFormatted.toString()
        } catch (exception: Exception) {
            todayDate.toString()

        }
        findViewById<TextView>(R.id.itemPostingDate).text = todayDate
    }

    /**
     * Returns the year as an Int for CREATE_POST and shows it, so "1998" gives 1998; an empty
     * string hides the year row and returns 0. A non-empty value must parse as an integer.
     */
    private fun formatYear(yearCreated: String): Int {
        if (yearCreated.isNotEmpty()) {
            findViewById<TextView>(R.id.itemYear).text = yearCreated
            return yearCreated.toInt()
        } else {
            findViewById<LinearLayout>(R.id.yearLayout).visibility = View.GONE
            return 0
        }
    }

    /**
     * Rounds to two decimals using the default locale's decimal separator, so "12.5" gives
     * "12.50"; an empty price hides the price and purchase buttons and returns "0.0".
     */
    private fun formatPrice(price: String): String {
        val formatedPrice: String
        if (price.isNotEmpty()) {
            formatedPrice = String.format("%.2f", Math.rint(price.toDouble() * 100.0) / 100.0)
            findViewById<TextView>(R.id.itemPrice).text = formatedPrice
        }
        else {
            findViewById<TextView>(R.id.itemPrice).visibility = View.GONE

            findViewById<Button>(R.id.buttonBuyItem).visibility = View.GONE

            findViewById<Button>(R.id.buttonAddToCart).visibility = View.GONE

            findViewById<Button>(R.id.buttonCreateAuction).visibility = View.GONE
            formatedPrice = "0.0"
        }
        return formatedPrice
    }

    /**
     * This setter and the three below it hide their row or view when given an empty string,
     * instead of showing blank text; an empty description hides both the text and its heading.
     */
    private fun setDescription(description: String) {
        if (description.isNotEmpty()) {
            findViewById<TextView>(R.id.itemDescription).text = description
        }
        else {
            findViewById<TextView>(R.id.itemDescription).visibility = View.GONE
            findViewById<TextView>(R.id.itemDescriptionTitle).visibility = View.GONE
        }
    }

    private fun setMaterials(materials: String) {
        if (materials.isNotEmpty()) {
            findViewById<TextView>(R.id.itemMaterials).text = materials
        }
        else {
            findViewById<LinearLayout>(R.id.materialsLayout).visibility = View.GONE
        }
    }

    private fun setArtist(artist: String) {
        if (artist.isNotEmpty()) {
            findViewById<TextView>(R.id.itemArtist).text = artist
        } else {
            findViewById<LinearLayout>(R.id.artistLayout).visibility = View.GONE
        }
    }

    /**
     * onCreate's call picks this String overload rather than Activity.setTitle(CharSequence),
     * because String is the more specific type; it sets the post title view, not the window title.
     */
    private fun setTitle(title: String) {
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.postTitle).text = title
        } else {
            findViewById<TextView>(R.id.postTitle).visibility = View.GONE
        }
    }

    /**
     * The carousel calls this for each position from 0 to pageCount - 1; these match uriImages
     * indices because the count was set from the list's size.
     */
    var imageListener: ImageListener = object : ImageListener {
        override fun setImageForPosition(position: Int, imageView: ImageView) {
            Picasso.get().load(uriImages[position]).into(imageView)
        }
    }
}
