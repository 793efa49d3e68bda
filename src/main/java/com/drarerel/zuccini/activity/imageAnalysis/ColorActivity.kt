/*
 * Takes a camera photo and finds matching art posts for it, either from labels that the cloud
 * detector finds in the image or from the image's palette colours. The results are shown ten at a
 * time in a two-column grid. onCreate disables both paging buttons and starts the camera at once.
 * onActivityResult reads the thumbnail, picks the label or colour path from the "action" extra of
 * the intent that started this activity, and sends the request through WebServiceClient. Both
 * response callbacks store the full list in artpostList and show page zero; leftClickAction and
 * rightClickAction then move the shared index and build a new adapter for that page.
 */
package com.drarerel.zuccini.activity.imageAnalysis

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.adapter.searchResults.SearchResultArtpostAdapter
import com.drarerel.zuccini.model.entities.imageAnalysis.ColorMatchList
import com.drarerel.zuccini.model.entities.imageAnalysis.LabelList
import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.cloud.FirebaseVisionCloudDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the palette values of the last photo, the fetched result list and the page index as
 * activity state, so the paging buttons can work on the list after the network callbacks have
 * returned.
 */
class ColorActivity : AppCompatActivity() {

    /**
     * Request code for the camera intent. onCreate sets it to 1 before takePicture. The colour
     * path resets it to 0 after sending its request, and after that a camera result with code 1 no
     * longer matches the branch in onActivityResult.
     */
    private var REQUEST_IMAGE_CAPTURE: Int = 0
    /**
     * RGB values of the last photo's swatches; each gets 0 rather than null when the palette has
     * no swatch of that kind.
     */
    private var mutedColor: Int? = null
    private var darkVibrantColor: Int? = null
    private var lightVibrantColor: Int? = null
    /**
     * Swatch HSL triples (hue, saturation, lightness); each stays null when its swatch is missing,
     * and that colour is then sent as an empty string.
     */
    private var hslDominant: FloatArray? = null
    private var hslDarkVibrant: FloatArray? = null
    private var hslLightVibrant: FloatArray? = null
    private var hslMuted: FloatArray? = null
    private var PICK_IMAGE: Int = 0
    /**
     * Request code used only for the camera permission request.
     */
    private var requestCode = 100
    /**
     * Zero-based page number into artpostList; page n covers entries n*10 to n*10+9.
     */
    private var index = 0
    /**
     * Only the paging handlers read this outside the callbacks that assign it. Their buttons are
     * enabled only after an assignment, so it is set before they read it.
     */
    lateinit var artpostList: List<SearchArtpostProjection>

    /**
     * Both paging buttons start visible but disabled; the right one is enabled only when a
     * response holds more than ten posts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color)
        val leftButton = findViewById<Button>(R.id.leftColor)
        val rightButton = findViewById<Button>(R.id.rightColor)
        rightButton.visibility = View.VISIBLE
        rightButton.isEnabled = false
        rightButton.isClickable= false
        leftButton.visibility = View.VISIBLE
        leftButton.isEnabled = false
        leftButton.isClickable= false
        leftButton.setOnClickListener {
            leftClickAction()
        }
        rightButton.setOnClickListener {
            rightClickAction()
        }
        REQUEST_IMAGE_CAPTURE = 1
        // The camera is started right after the permission request, without waiting for the user's
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
        }
        takePicture()
        val intent = Intent(this, ColorActivity::class.java)

        // The result intent carries no extras, so RESULT_OK is what the caller gets back, whatever
        // the search does.
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Starts the system camera only when some app can handle ACTION_IMAGE_CAPTURE; otherwise
     * nothing happens and no result arrives.
     */
    private fun takePicture() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * Only a successful result for the current REQUEST_IMAGE_CAPTURE value is handled; cancelled
     * captures and other codes are ignored without notice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> if (resultCode == Activity.RESULT_OK) {
                Log.d("INFO", "in capture image method")
                // With no output URI given, the camera app returns a small thumbnail Bitmap under
                // the "data" extra, and that thumbnail is what gets analysed.
                val capturedBitmap = data?.extras!!.get("data") as Bitmap
                if (capturedBitmap != null) {
                    // The mode comes from the intent that started this activity, not from the
                    // camera result; any value other than label or color leaves the photo unused.
                    val action: String? = intent.getStringExtra("action")
                    if (action == "label") {
                        val image: FirebaseVisionImage
                        image = FirebaseVisionImage.fromBitmap(capturedBitmap)
                        // Asks the cloud label detector for at most ten labels, using its latest
                        // model.
                        val options = FirebaseVisionCloudDetectorOptions.Builder()
                            .setMaxResults(10)
                            .setModelType(FirebaseVisionCloudDetectorOptions.LATEST_MODEL)
                            .build()
                        val detector = FirebaseVision.getInstance()
                            .getVisionCloudLabelDetector(options)
                        detector.detectInImage(image)
                            .addOnSuccessListener { labels ->
                                val listLabel = labels.map { label -> label.label.toString() }
                                // Each label is followed by a comma, so the labels Art and
                                // Painting are sent as "Art,Painting," with a trailing comma.
                                var listString = ""

                                for (s in listLabel) {
                                    listString += s + ","
                                }
                                WebServiceClient.getInstance().GET_LABELS(listString)
                                    .enqueue(object : Callback<LabelList> {
                                        override fun onResponse(
                                            call: Call<LabelList>,
                                            response: Response<LabelList>
                                        ) {
                                            if (response.isSuccessful) {
                                                // An empty result list leaves the grid and the
                                                // buttons unchanged.
                                                if (response.body()!!.searchArtposts.size != 0) {
                                                    artpostList = response.body()!!.searchArtposts
                                                    val pagePosts = ArrayList<SearchArtpostProjection>()
                                                    // With more than ten posts, the first page is
                                                    // entries 0 to 9 and the right button is enabled;
                                                    // otherwise all posts fit on one page.
                                                    if (artpostList.size > 10) {
                                                        findViewById<Button>(R.id.rightColor).isEnabled =
                                                            true
                                                        findViewById<Button>(R.id.rightColor).isClickable =
                                                            true
                                                        for (i in 0..9) {
                                                            pagePosts.add(artpostList[i])
                                                        }
                                                    } else {
                                                        for (i in 0..artpostList.size - 1) {
                                                            pagePosts.add(artpostList[i])
                                                        }
                                                    }
                                                    // Each page gets a new two-column layout manager and
                                                    // a new adapter; the existing adapter is not
                                                    // updated.
                                                    findViewById<RecyclerView>(R.id.recyclerViewArtpostsColor).apply {
                                                        layoutManager = GridLayoutManager(context, 2)
                                                        adapter =
                                                            SearchResultArtpostAdapter(pagePosts)
                                                    }
                                                }
                                            }
                                        }

                                        // A network failure only shows a toast, and the grid stays
                                        // as it was.
                                        override fun onFailure(call: Call<LabelList>, t: Throwable) {
                                            Toast.makeText(this@ColorActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                                        }
                                    })
                            }
                            .addOnFailureListener { }
                    } else if (action == "color") {
                        darkVibrantColor = null
                        lightVibrantColor = null
                        mutedColor = null
                        hslDominant = null
                        hslDarkVibrant = null
                        hslLightVibrant = null
                        hslMuted = null
                        // Palette generation runs synchronously on the main thread over the
                        // thumbnail.
                        val palette = Palette.from(capturedBitmap).generate()


                        // A missing swatch gives 0 for its RGB value rather than null.
                        darkVibrantColor = palette!!.darkVibrantSwatch?.rgb ?: 0
                        lightVibrantColor = palette!!.lightVibrantSwatch?.rgb ?: 0
                        mutedColor = palette!!.mutedSwatch?.rgb ?: 0
                        hslDominant = palette!!.dominantSwatch?.hsl
                        hslDarkVibrant = palette!!.darkVibrantSwatch?.hsl
                        hslLightVibrant = palette!!.lightVibrantSwatch?.hsl
                        hslMuted = palette!!.mutedSwatch?.hsl
                        print("darkVibrantColor " + darkVibrantColor)
                        print("lightVibrantColor " + lightVibrantColor)
                        print("mutedColor " + mutedColor)

                        var darkVibrantHSL: MutableList<String> = mutableListOf()
                        var dominantHSL: MutableList<String> = mutableListOf()
                        var mutedHSL: MutableList<String> = mutableListOf()
                        var lightVibrantHSL: MutableList<String> = mutableListOf()
                        // Each HSL float is turned into text, and joinToString joins them with its
                        // default ", " separator. A swatch with hue 210, saturation 0.5 and
                        // lightness 0.3 is sent as "210.0, 0.5, 0.3"; a missing swatch is sent as
                        // an empty string.
                        hslDominant?.forEach { value -> dominantHSL.add(value.toString()) }
                        hslDarkVibrant?.forEach { value -> darkVibrantHSL.add(value.toString()) }
                        hslLightVibrant?.forEach { value -> lightVibrantHSL.add(value.toString()) }
                        hslMuted?.forEach { value -> mutedHSL.add(value.toString()) }
                        // The four strings are passed in the order dominant, dark vibrant, light
                        // vibrant, muted.
                        WebServiceClient.getInstance()
                            .GET_MATCHED_COLORS(
                                dominantHSL.joinToString(),
                                darkVibrantHSL.joinToString(),
                                lightVibrantHSL.joinToString(),
                                mutedHSL.joinToString()
                            )
                            .enqueue(object : Callback<ColorMatchList> {
                                override fun onResponse(
                                    call: Call<ColorMatchList>,
                                    response: Response<ColorMatchList>
                                ) {
                                    if (response.isSuccessful) {
                                        // Same paging setup as the label path: the first ten posts
                                        // are shown, and the right button is enabled if there are
                                        // more.
                                        if (response.body()!!.searchArtposts.size != 0) {
                                            artpostList = response.body()!!.searchArtposts
                                            val pagePosts = ArrayList<SearchArtpostProjection>()
                                            if (artpostList.size > 10) {
                                                findViewById<Button>(R.id.rightColor).isEnabled = true
                                                findViewById<Button>(R.id.rightColor).isClickable =
                                                    true
                                                for (i in 0..9) {
                                                    pagePosts.add(artpostList[i])
                                                }
                                            } else {
                                                for (i in 0..artpostList.size - 1) {
                                                    pagePosts.add(artpostList[i])
                                                }
                                            }
                                            findViewById<RecyclerView>(R.id.recyclerViewArtpostsColor).apply {
                                                layoutManager = GridLayoutManager(context, 2)
                                                adapter = SearchResultArtpostAdapter(pagePosts)
                                            }

                                        }
                                    }
                                }

                                override fun onFailure(call: Call<ColorMatchList>, t: Throwable) {
                                    Toast.makeText(this@ColorActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                                }
                            })
                        // Runs as soon as the request is queued, before its response arrives.
                        REQUEST_IMAGE_CAPTURE = 0
                    }
                }

            }

        }
    }


    /**
     * Moves back one page and always re-enables the right button. It shows entries index*10 to
     * index*10+9, so going from index 2 to index 1 shows entries 10 to 19. The loop always takes
     * ten entries, which holds because every page before the last is full. The left button is
     * disabled again on reaching page zero.
     */
    private fun leftClickAction() {
        val leftButton = findViewById<Button>(R.id.leftColor)
        val rightButton = findViewById<Button>(R.id.rightColor)
        index--
        rightButton.isEnabled = true
        rightButton.isClickable = true
        if (artpostList.isNotEmpty()) {
            if (index * 10 < artpostList.size) {
                var pagePosts = ArrayList<SearchArtpostProjection>()
                for (i in index * 10..index * 10 + 9) {
                    pagePosts.add(artpostList[i])
                }
                findViewById<RecyclerView>(R.id.recyclerViewArtpostsColor).apply {
                    layoutManager = GridLayoutManager(context, 2)
                    adapter = SearchResultArtpostAdapter(pagePosts)
                }
            }
        }
        if (index == 0) {
            leftButton.isEnabled = false
            leftButton.isClickable = false
        }


    }

    /**
     * Moves forward one page and enables the left button. The right button is disabled once the
     * next page would start at or past the end. With 25 posts, index 1 gives 20 >= 25, which is
     * false, so the button stays on. Index 2 gives 30 >= 25, so it turns off, and that page shows
     * entries 20 to 24.
     */
    private fun rightClickAction() {
        val leftButton = findViewById<Button>(R.id.leftColor)
        val rightButton = findViewById<Button>(R.id.rightColor)
        index++
        leftButton.isClickable = true
        leftButton.isEnabled = true
        if (artpostList.isNotEmpty()) {
            if (((index * 10) + 10) >= artpostList.size) {
                rightButton.isEnabled = false
                rightButton.isClickable = false
            }
            leftButton.isEnabled = true
            var pagePosts = ArrayList<SearchArtpostProjection>()
            // the last page may hold fewer than ten entries
            if (artpostList.size <= index * 10 + 9) {
                for (i in index * 10..artpostList.size - 1) {
                    pagePosts.add(artpostList[i])
                }
            } else {
                for (i in index * 10..index * 10 + 9) {
                    pagePosts.add(artpostList[i])
                }
            }
            findViewById<RecyclerView>(R.id.recyclerViewArtpostsColor).apply {
                layoutManager = GridLayoutManager(context, 2)
                adapter = SearchResultArtpostAdapter(pagePosts)
            }
        }
    }
}
