/*
 * Lets the user pick artwork pictures from the gallery or take one with the camera, derives colour
 * palettes from them, and forwards them with the artwork details to the publish screen. The two
 * picture buttons store a request code in a field and launch an external activity.
 * onActivityResult first empties all four picture slots and then refills them from the returned
 * data. The slot URIs, the RGB colour ints and the HSL arrays are shared state that
 * onActivityResult writes and the next button's listener reads. The next button starts disabled
 * and is enabled only by a result that fills slot 1.
 */
package com.drarerel.zuccini.activity.newArtpost

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import com.drarerel.helper
import com.drarerel.zuccini.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class NewPostActivityPicture : AppCompatActivity() {

    /**
     * The request code is a mutable field. It is set to 1 just before the picker is launched and
     * reset to 0 once a result arrives, so onActivityResult matches the result against the value
     * it had at launch time. It starts at 1, so a result that reaches a recreated screen (turned
     * while the picker was open) still matches.
     */
    private var PICK_IMAGE = 1
    /**
     * Follows the same set, reset-to-0 cycle as PICK_IMAGE, but for the camera intent and with 2.
     */
    private var REQUEST_IMAGE_CAPTURE = 2
    private var REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 1
    /**
     * Request code passed with the camera permission request in onCreate; nothing in this class
     * reads the answer to that request.
     */
    private var requestCode = 100

    /**
     * Four picture slots, shown in picture_format1 to picture_format4. Slot 1 is filled by a
     * single gallery pick, by the first item of a multiple pick, or by a camera capture. Slots 2
     * to 4 are filled only by a multiple pick.
     */
    private var imageUri1: Uri? = null
    private var imageUri2: Uri? = null
    private var imageUri3: Uri? = null
    private var imageUri4: Uri? = null

    /**
     * Holds every URI of a multiple gallery selection, including any beyond the fourth, which no
     * slot takes. It is cleared at the start of each result.
     */
    private val imageURIs: ArrayList<Uri> = ArrayList()

    private val imageColors: ArrayList<Uri> = ArrayList()

    //get dominant,darkVibrant,lightVibrant,muted color of the picture

    //picture1
    private var darkVibrantColorImage1: Int? = null
    private var lightVibrantColorImage1: Int? = null
    private var mutedColorImage1: Int? = null

    //picture2
    private var darkVibrantColorImage2: Int? = null
    private var lightVibrantColorImage2: Int? = null
    private var mutedColorImage2: Int? = null

    //picture3
    private var darkVibrantColorImage3: Int? = null
    private var lightVibrantColorImage3: Int? = null
    private var mutedColorImage3: Int? = null

    //picture4
    private var darkVibrantColorImage4: Int? = null
    private var lightVibrantColorImage4: Int? = null
    private var mutedColorImage4: Int? = null

    //picture1
    private var hslDominant1: FloatArray? = null
    /**
     * Each HSL array comes from Palette's Swatch.getHsl and holds three floats: hue in degrees (0
     * to 360), then saturation and lightness (0 to 1). Each is null when the palette found no
     * swatch of that kind.
     */
    private var hsldarkVibrant1: FloatArray? = null
    private var hsllightVibrant1: FloatArray? = null
    private var hslmuted1: FloatArray? = null

    //picture2
    private var hslDominant2: FloatArray? = null
    private var hsldarkVibrant2: FloatArray? = null
    private var hsllightVibrant2: FloatArray? = null
    private var hslmuted2: FloatArray? = null

    //picture3
    private var hslDominant3: FloatArray? = null
    private var hsldarkVibrant3: FloatArray? = null
    private var hsllightVibrant3: FloatArray? = null
    private var hslmuted3: FloatArray? = null

    //picture4
    private var hslDominant4: FloatArray? = null
    private var hsldarkVibrant4: FloatArray? = null
    private var hsllightVibrant4: FloatArray? = null
    private var hslmuted4: FloatArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post_picture)

        // Looked up once here for its click listener; onActivityResult looks the button up again
        // whenever it changes its enabled state.
        val nextButton = findViewById<Button>(R.id.buttonNext)

        //set the values coming from the previous screen
        val intent = getIntent()
        // The artwork details from the previous screen are read once and captured by the next
        // button's listener. A missing extra comes back as null, and that null is forwarded as it
        // is.
        val userID = intent.getStringExtra("userId")
        val title = intent.getStringExtra("title")
        val artistName = intent.getStringExtra("artistName")
        val description = intent.getStringExtra("description")
        val yearCreated = intent.getStringExtra("yearCreated")
        val materials = intent.getStringExtra("materials")
        val width = intent.getStringExtra("width")
        val height = intent.getStringExtra("height")
        val depth = intent.getStringExtra("depth")
        val price = intent.getStringExtra("price")
        val quantity = intent.getStringExtra("quantity")
        val category = intent.getStringExtra("category")

        //check if the app has permission to access the camera of the phone

        val cameraPermission: Int = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        // Only asks for access here and does not wait for the answer. takePicture launches the
        // camera intent whatever the permission state is.
        if (cameraPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA), requestCode
            )
        }

        // Stays disabled until onActivityResult puts a picture into slot 1, so the publish screen
        // cannot be opened with no picture.
        nextButton.isEnabled = false

        findViewById<Button>(R.id.buttonTakePicture).setOnClickListener {

                // The field must be 2 before takePicture reads it as the request code.
                REQUEST_IMAGE_CAPTURE = 2
                // If no camera app can handle the intent, nothing is launched, no result arrives,
                // and the fields keep their current values.
                takePicture()
                val intent = Intent(this, NewPostActivityPicture::class.java)
                // Only stores a result for this screen's caller; it is delivered only when this
                // activity finishes. It does not affect the picker or camera launch just above.
                setResult(RESULT_OK, intent)
            }


        findViewById<Button>(R.id.buttonAddPicture).setOnClickListener {
            // Needed because every earlier result resets this field to 0. Without this line, a
            // second gallery pick would be launched with request code 0 and would not match the
            // gallery branch.
            PICK_IMAGE = 1
            retrievePictureFromGallery()
            val intent = Intent(this, NewPostActivityPicture::class.java)
            setResult(RESULT_OK, intent)
        }

        nextButton.setOnClickListener {
            // Builds the intent for the publish screen from the captured details, then adds
            // picture data for each non-null slot. Keys end in the slot number 1 to 4. A slot
            // whose URI is null contributes no picture or colour keys at all.
            val intent = Intent(this, NewPostActivityPublish::class.java)
            intent.putExtra("userId",userID)
            intent.putExtra("title", title)
            intent.putExtra("artistName", artistName)
            intent.putExtra("description", description)
            intent.putExtra("yearCreated", yearCreated)
            intent.putExtra("materials", materials)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            intent.putExtra("depth", depth)
            intent.putExtra("price",price)

            if (imageUri1 != null){
                intent.putExtra("picture1", imageUri1.toString())

                // A colour int is sent as its decimal text, so it can be negative. For example,
                // opaque black 0xFF000000 becomes "-16777216". A swatch that Palette did not find
                // leaves its key out.
                if (darkVibrantColorImage1 != null) {
                    intent.putExtra("darkVibrantColor1", darkVibrantColorImage1.toString())
                }
                if (lightVibrantColorImage1 != null) {
                    intent.putExtra("lightVibrantColor1", lightVibrantColorImage1.toString())
                }
                if (mutedColorImage1 != null) {
                    intent.putExtra("mutedColor1", mutedColorImage1.toString())
                }
                if (hslDominant1 != null){
                    // joinToString uses ", " as separator. For example, hsl [210.0, 0.5, 0.4] is
                    // sent as "210.0, 0.5, 0.4".
                    intent.putExtra("dominant1", hslDominant1?.joinToString())
                }
                if (hsldarkVibrant1 != null){
                    intent.putExtra("darkVibrant1", hsldarkVibrant1?.joinToString())
                }
                if (hsllightVibrant1 != null){
                    intent.putExtra("lightVibrant1", hsllightVibrant1?.joinToString())
                }
                if (hslmuted1 != null){
                    intent.putExtra("muted1", hslmuted1?.joinToString())
                }
            }

            // Slots 2 to 4 can only be non-null after a multiple gallery selection with at least
            // that many items.
            if (imageUri2 != null) {
                intent.putExtra("picture2", imageUri2.toString())

                if (darkVibrantColorImage2 != null) {
                    intent.putExtra("darkVibrantColor2", darkVibrantColorImage2.toString())
                }
                if (lightVibrantColorImage2 != null) {
                    intent.putExtra("lightVibrantColor2", lightVibrantColorImage2.toString())
                }
                if (mutedColorImage2 != null) {
                    intent.putExtra("mutedColor2", mutedColorImage2.toString())
                }
                if (hslDominant2 != null){
                    intent.putExtra("dominant2", hslDominant2?.joinToString())
                }
                if (hsldarkVibrant2 != null){
                    intent.putExtra("darkVibrant2", hsldarkVibrant2?.joinToString())
                }
                if (hsllightVibrant2 != null){
                    intent.putExtra("lightVibrant2", hsllightVibrant2?.joinToString())
                }
                if (hslmuted2 != null){
                    intent.putExtra("muted2", hslmuted2?.joinToString())
                }
            }

            if (imageUri3 != null) {
                intent.putExtra("picture3", imageUri3.toString())

                if (darkVibrantColorImage3 != null) {
                    intent.putExtra("darkVibrantColor3", darkVibrantColorImage3.toString())
                }
                if (lightVibrantColorImage3 != null) {
                    intent.putExtra("lightVibrantColor3", lightVibrantColorImage3.toString())
                }
                if (mutedColorImage3 != null) {
                    intent.putExtra("mutedColor3", mutedColorImage3.toString())
                }
                if (hslDominant3 != null){
                    intent.putExtra("dominant3", hslDominant3?.joinToString())
                }
                if (hsldarkVibrant3 != null){
                    intent.putExtra("darkVibrant3", hsldarkVibrant3?.joinToString())
                }
                if (hsllightVibrant3 != null){
                    intent.putExtra("lightVibrant3", hsllightVibrant3?.joinToString())
                }
                if (hslmuted3 != null){
                    intent.putExtra("muted3", hslmuted3?.joinToString())
                }
            }

            if (imageUri4 != null) {
                intent.putExtra("picture4", imageUri4.toString())

                if (darkVibrantColorImage4 != null) {
                    intent.putExtra("darkVibrantColor4", darkVibrantColorImage4.toString())
                }
                if (lightVibrantColorImage4 != null) {
                    intent.putExtra("lightVibrantColor4", lightVibrantColorImage4.toString())
                }
                if (mutedColorImage4 != null) {
                    intent.putExtra("mutedColor4", mutedColorImage4.toString())
                }
                if (hslDominant4 != null){
                    intent.putExtra("dominant4", hslDominant4?.joinToString())
                }
                if (hsldarkVibrant4 != null){
                    intent.putExtra("darkVibrant4", hsldarkVibrant4?.joinToString())
                }
                if (hsllightVibrant4 != null){
                    intent.putExtra("lightVibrant4", hsllightVibrant4?.joinToString())
                }
                if (hslmuted4 != null){
                    intent.putExtra("muted4", hslmuted4?.joinToString())
                }
            }

            // quantity and category come from the incoming intent just like the other details.
            // They are only added after the picture keys.
            intent.putExtra("quantity", quantity)
            intent.putExtra("category", category)

            // Starts the publish screen without finishing this one, so going back returns here
            // with the slots still filled.
            startActivity(intent)
        }
    }

    //retrieve pictures from user gallery

    private fun retrievePictureFromGallery() {
        val PERMISSION_TO_SELECT_IMAGE_FROM_GALLERY = 10
        // Below API 23 the permission is granted at install time, so the picker opens at once. On
        // newer versions without the permission, only the request is made and this call returns.
        // Nothing in this class handles the answer, so the picker opens only on a later tap once
        // access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            System.out.println("need permission")
            requestPermissions(
                Array(10){android.Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_TO_SELECT_IMAGE_FROM_GALLERY
            )
        } else {
            val pickPhoto =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickPhoto.type = "image/*"
            // With multiple selection the picker may answer with clipData instead of a single data
            // URI; onActivityResult handles both forms.
            pickPhoto.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            pickPhoto.action = Intent.ACTION_GET_CONTENT

            System.out.println("pick image from gallery: $PICK_IMAGE")

            // Uses the field's current value, which the button listener has just set to 1. The
            // result comes back to onActivityResult with that same code.
            startActivityForResult(pickPhoto, PICK_IMAGE)


        }
    }

    //take a picture and add that one

    private fun takePicture() {
        // No output URI is given. The camera app therefore returns only a small bitmap in the
        // result extras under "data", which the camera branch of onActivityResult reads.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Launched with the field's current value, which the button listener sets to 2 just
            // before this call.
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)

        }
    }


    /**
     * checkSelfPermission and requestPermissions on the activity itself exist only from API 23,
     * which is why this annotation is here.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result wipes all slots, colours and previews before checking the request code or
        // result code. A cancelled picker or camera therefore also discards the previous selection
        // and leaves the next button disabled.
        imageURIs.clear()
        imageUri1 = null
        imageUri2 = null
        imageUri3 = null
        imageUri4 = null

        //reset the values if the user starts a new request to get another image or take a photo
        darkVibrantColorImage1 = null
        lightVibrantColorImage1 = null
        mutedColorImage1 = null

        darkVibrantColorImage2 = null
        lightVibrantColorImage2 = null
        mutedColorImage2 = null

        darkVibrantColorImage3 = null
        lightVibrantColorImage3 = null
        mutedColorImage3 = null

        darkVibrantColorImage4 = null
        lightVibrantColorImage4 = null
        mutedColorImage4 = null

        hslDominant1 = null
        hsldarkVibrant1 = null
        hsllightVibrant1 = null
        hslmuted1 = null

        hslDominant2 = null
        hsldarkVibrant2 = null
        hsllightVibrant2 = null
        hslmuted2 = null

        hslDominant3 = null
        hsldarkVibrant3 = null
        hsllightVibrant3 = null
        hslmuted3 = null

        hslDominant4 = null
        hsldarkVibrant4 = null
        hsllightVibrant4 = null
        hslmuted4 = null

        // Passing null clears each preview, so slots that the new result does not fill show no
        // stale picture.
        findViewById<ImageView>(R.id.picture_format1).setImageURI(null)
        findViewById<ImageView>(R.id.picture_format2).setImageURI(null)
        findViewById<ImageView>(R.id.picture_format3).setImageURI(null)
        findViewById<ImageView>(R.id.picture_format4).setImageURI(null)
        // With every slot empty there is nothing to publish until this result fills slot 1 again.
        findViewById<Button>(R.id.buttonNext).isEnabled = false


        // Gallery branch. Example: tap the add-picture button, so PICK_IMAGE is 1. The picker
        // returns with code 1 and RESULT_OK, so this branch runs. A camera result arrives with
        // code 2 and goes to the else branch, which resets PICK_IMAGE to 0.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Log.d("INFO", "in gallery image method")

            // data is force-unwrapped, which relies on a successful picker result carrying an
            // intent. A single selection arrives as data.data; a multiple selection arrives in
            // clipData with data.data null. If both are null, no slot is filled and PICK_IMAGE
            // keeps its value.
            if (data!!.data != null) {

                val imageUri: Uri = data.getData()!!
                imageUri.path
                imageUri1 = imageUri
                // Decodes the full-size picture through the content resolver on the calling thread
                // before scaling it down.
                val imageBitmap: Bitmap = MediaStore.Images.Media.getBitmap(
                    this.contentResolver,
                    imageUri
                )

                //resize the image (fast process), so that the palette creation takes later not that long

                val scaleImageBitmap = Bitmap.createScaledBitmap(imageBitmap,250, 250,true)

                //generate the colors palette from the image

                val palette = Palette.from(scaleImageBitmap).generate()
                // Reads the swatches of the palette generated from the 250x250 copy. The aspect
                // ratio is not kept, which squeezes the picture before its colours are sampled.
                darkVibrantColorImage1 = palette.darkVibrantSwatch?.rgb
                lightVibrantColorImage1 = palette.lightVibrantSwatch?.rgb
                mutedColorImage1 = palette.mutedSwatch?.rgb

                // The dominant swatch is kept only as HSL; no RGB int is stored for it, so the
                // next button sends only "dominant" keys for it.
                hslDominant1 = palette.dominantSwatch?.hsl
                hsldarkVibrant1 = palette.darkVibrantSwatch?.hsl
                hsllightVibrant1 = palette.lightVibrantSwatch?.hsl
                hslmuted1 = palette.mutedSwatch?.hsl




                findViewById<ImageView>(R.id.picture_format1).setImageURI(imageUri)
                val nextButton = findViewById<Button>(R.id.buttonNext)
                // Enabled because slot 1 now holds a picture.
                nextButton.isEnabled = true

                //set this back to 0 so that the next create will be a new one
                PICK_IMAGE = 0
            }
            else if (data.clipData != null) {

                // Enabled before the loop below has filled any slot. A selection whose decoding
                // fails would still have enabled the button.
                val nextButton = findViewById<Button>(R.id.buttonNext)
                nextButton.isEnabled = true

                //set this back to 0 so that the next create will be a new one
                PICK_IMAGE = 0

                // clipData is non-null here because the else-if condition just checked it.
                val mClipData: ClipData = data.clipData!!
                // Copies every selected item's URI, in the order the picker returned them, into
                // imageURIs.
                for (currentImage in 0 until mClipData.itemCount) {
                    val item: ClipData.Item = mClipData.getItemAt(currentImage)
                    imageURIs.add(item.uri)
                }

                // Each index from 0 to 3 fills the matching slot and preview. Example: with 6
                // selected pictures the loop runs 6 times, slots 1 to 4 are filled, and indices 4
                // and 5 match no branch, so those pictures are ignored.
                for (currentImage in 0 until imageURIs.size) {
                    if (currentImage==0) {
                        findViewById<ImageView>(R.id.picture_format1).setImageURI(imageURIs[0])
                        imageUri1 = imageURIs[0]
                        // Each slot decodes and samples its own picture in sequence, so the time
                        // spent grows with the number of selected pictures, up to four.
                        val imageBitmap1 = MediaStore.Images.Media.getBitmap(
                            this.contentResolver,
                            imageUri1
                        )

                        //resize the image (fast process), so that the palette creation takes later not that long
                    val scaleImageBitmap = Bitmap.createScaledBitmap(imageBitmap1,250, 250,true)

                        //generate the colors palette from the image
                        val palette = Palette.from(scaleImageBitmap).generate()
                        darkVibrantColorImage1 = palette.darkVibrantSwatch?.rgb
                        lightVibrantColorImage1 = palette.lightVibrantSwatch?.rgb
                        mutedColorImage1 = palette.mutedSwatch?.rgb

                        hslDominant1 = palette.dominantSwatch?.hsl
                        hsldarkVibrant1 = palette.darkVibrantSwatch?.hsl
                        hsllightVibrant1 = palette.lightVibrantSwatch?.hsl
                        hslmuted1 = palette.mutedSwatch?.hsl
                    }

                    // Same steps as slot 1, but writing the slot 2 fields and the picture_format2
                    // preview.
                    if (currentImage==1) {
                        findViewById<ImageView>(R.id.picture_format2).setImageURI(imageURIs[1])
                        imageUri2 = imageURIs[1]
                        val imageBitmap2 = MediaStore.Images.Media.getBitmap(
                            this.contentResolver,
                            imageUri2
                        )

                        //resize the image (fast process), so that the palette creation takes later not that long
                        val scaleImageBitmap = Bitmap.createScaledBitmap(imageBitmap2,250, 250,true)

                        //generate the colors palette from the image
                        val palette = Palette.from(scaleImageBitmap).generate()
                        darkVibrantColorImage2 = palette.darkVibrantSwatch?.rgb
                        lightVibrantColorImage2 = palette.lightVibrantSwatch?.rgb
                        mutedColorImage2 = palette.mutedSwatch?.rgb

                        hslDominant2 = palette.dominantSwatch?.hsl
                        hsldarkVibrant2 = palette.darkVibrantSwatch?.hsl
                        hsllightVibrant2 = palette.lightVibrantSwatch?.hsl
                        hslmuted2 = palette.mutedSwatch?.hsl
                    }

                    // Same steps as slot 1, but writing the slot 3 fields and the picture_format3
                    // preview.
                    if (currentImage==2) {
                        findViewById<ImageView>(R.id.picture_format3).setImageURI(imageURIs[2])
                        imageUri3 = imageURIs[2]
                        val imageBitmap3 = MediaStore.Images.Media.getBitmap(
                            this.contentResolver,
                            imageUri3
                        )

                        //resize the image (fast process), so that the palette creation takes later not that long
                        val scaleImageBitmap = Bitmap.createScaledBitmap(imageBitmap3,250, 250,true)

                        //generate the colors palette from the image
                        val palette = Palette.from(scaleImageBitmap).generate()
                        darkVibrantColorImage3 = palette.darkVibrantSwatch?.rgb
                        lightVibrantColorImage3 = palette.lightVibrantSwatch?.rgb
                        mutedColorImage3= palette.mutedSwatch?.rgb

                        hslDominant3 = palette.dominantSwatch?.hsl
                        hsldarkVibrant3 = palette.darkVibrantSwatch?.hsl
                        hsllightVibrant3 = palette.lightVibrantSwatch?.hsl
                        hslmuted3 = palette.mutedSwatch?.hsl
                    }

                    // Same steps as slot 1, but writing the slot 4 fields and the picture_format4
                    // preview.
                    if (currentImage==3) {
                        findViewById<ImageView>(R.id.picture_format4).setImageURI(imageURIs[3])
                        imageUri4 = imageURIs[3]
                        val imageBitmap4 = MediaStore.Images.Media.getBitmap(
                            this.contentResolver,
                            imageUri4
                        )

                        //resize the image (fast process), so that the palette creation takes later not that long
                        val scaleImageBitmap = Bitmap.createScaledBitmap(imageBitmap4,250, 250,true)

                        //generate the colors palette from the image
                        val palette = Palette.from(scaleImageBitmap).generate()
                        darkVibrantColorImage4 = palette.darkVibrantSwatch?.rgb
                        lightVibrantColorImage4 = palette.lightVibrantSwatch?.rgb
                        mutedColorImage4 = palette.mutedSwatch?.rgb

                        hslDominant4 = palette.dominantSwatch?.hsl
                        hsldarkVibrant4 = palette.darkVibrantSwatch?.hsl
                        hsllightVibrant4 = palette.lightVibrantSwatch?.hsl
                        hslmuted4 = palette.mutedSwatch?.hsl
                    }
                }
            }
        }else{

            //set this back to 0 so that the next create will be a new one

            PICK_IMAGE = 0
        }

        // This check runs independently of the gallery branch above. It relies on the two
        // launches using different request codes (1 for the gallery, 2 for the camera).
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            // These requests run after the capture has already finished. They only ask for access
            // and do not wait for the answer; the code below runs whatever the answer is.
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    10
                )
            }


            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(android.Manifest.permission.CAMERA),
                    15
                )
            }


            // Camera branch. A capture always fills only slot 1, because all slots were cleared
            // above and the camera gives back one bitmap.
            Log.d("INFO", "in capture image method")

            //get the captured image
            val takenImage = data!!.extras!!["data"] as Bitmap
            // Enabled before the bitmap is converted to a URI. The next button therefore becomes
            // usable even though slot 1 is set only on the following line.
            val nextButton = findViewById<Button>(R.id.buttonNext)
            nextButton.isEnabled = true

            // The thumbnail bitmap is turned into a URI by helper.artpostToUri. That URI is what
            // the next button sends as "picture1".
            imageUri1 = helper.artpostToUri(this, takenImage)
            findViewById<ImageView>(R.id.picture_format1)?.setImageURI(imageUri1)

            // Unlike the gallery paths, the palette here is generated from the returned bitmap
            // directly, without scaling it to 250x250.
            val palette = Palette.from(takenImage).generate()
            darkVibrantColorImage1 = palette.darkVibrantSwatch?.rgb
            lightVibrantColorImage1 = palette.lightVibrantSwatch?.rgb
            mutedColorImage1 = palette.mutedSwatch?.rgb

            hslDominant1 = palette.dominantSwatch?.hsl
            hsldarkVibrant1 = palette.darkVibrantSwatch?.hsl
            hsllightVibrant1 = palette.lightVibrantSwatch?.hsl
            hslmuted1 = palette.mutedSwatch?.hsl

            lateinit var currentPhotoPath: String

            //creates a time-stamped image file in the app's pictures directory and keeps its path
            fun createImageFile(): File {
                // The timestamp makes the file name prefix; createTempFile adds its own unique
                // part between that prefix and ".jpg".
                val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                // Force-unwrapped, so this throws if external files storage is not available.
                val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                return File.createTempFile(
                    "JPEG_" + timeStamp + "_",     /* prefix */
                    ".jpg",        /* suffix */
                    storageDir      /* directory */
                ).apply {
                    // Stores the created file's absolute path in the local variable declared just
                    // above.
                    currentPhotoPath = absolutePath
                }
            }

            // Resetting to 0 means a later result carrying request code 2 no longer matches the
            // camera branch unless takePicture sets the field again.
            REQUEST_IMAGE_CAPTURE = 0
        } else {

            //set this back to 0 so that the next create will be a new one
            REQUEST_IMAGE_CAPTURE = 0
        }
    }

}
