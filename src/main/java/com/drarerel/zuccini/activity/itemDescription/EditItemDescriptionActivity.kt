/*
 * Lets the user edit an existing art post and send the changes to the server. onCreate reads the
 * post's current values from the launching Intent as strings, fills the form with them and selects
 * the matching category in the spinner. A click on the submit button reads the form back, parses
 * the numeric fields and passes them to handleUpdatePost, which enqueues one update request on the
 * shared WebServiceClient. The response decides whether the screen closes or stays open with a
 * message. The price field is hidden while toggle is false, and the price sent is a fixed value
 * rather than user input.
 */
package com.drarerel.zuccini.activity.itemDescription

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.entities.artpost.UpdateArtPostInfo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditItemDescriptionActivity : AppCompatActivity() {

    /**
     * Read only by toggleButtons; while it is false the price field is removed from the layout.
     */
    private var toggle = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_post)
        // Every extra is read as a String, numbers included; a missing key gives null, and the
        // toString calls below then put the text null into that field.
        val intent = getIntent()
        // for getting itemId
        val artpostId = intent.getStringExtra("artpostId")
        val userId =  intent.getStringExtra("userId")
        val title = intent.getStringExtra("title")
        val artist = intent.getStringExtra("artistName")
        val description = intent.getStringExtra("description")
        val yearCreated = intent.getStringExtra("yearCreated")
        val materials = intent.getStringExtra("materials")
        val width = intent.getStringExtra("width")
        val height = intent.getStringExtra("height")
        val depth = intent.getStringExtra("depth")
        val price = intent.getStringExtra("price")
        val category = intent.getStringExtra("category")

        //remove the price from the view if toggle is false
        toggleButtons()


        val titleEditArtpost: EditText = findViewById(R.id.titleText_edit_post)
        titleEditArtpost.setText(title.toString())

        val artistNameEditArtpost: EditText = findViewById(R.id.artistNameText_edit_post)
        artistNameEditArtpost.setText(artist.toString())

        val yearCreatedEditArtpost: EditText = findViewById(R.id.yearCreatedText_edit_post)
        yearCreatedEditArtpost.setText(yearCreated.toString())

        val materialsTextEditArtpost: EditText = findViewById(R.id.materialsText_edit_post)
        materialsTextEditArtpost.setText(materials.toString())

        val widthTextEditArtpost: EditText = findViewById(R.id.widthText_edit_post)
        widthTextEditArtpost.setText(width.toString())

        val heightTextEditArtpost:EditText = findViewById(R.id.heightText_edit_post)
        heightTextEditArtpost.setText(height.toString())

        val depthtTextEditArtpost:EditText = findViewById(R.id.depthtText_edit_post)
        depthtTextEditArtpost.setText(depth.toString())

        val descrptionTextEditArtpost: EditText = findViewById(R.id.descriptionText_edit_post)
        descrptionTextEditArtpost.setText(description.toString())

        //Spinner
        val categoryTextEditArtpost:Spinner = findViewById(R.id.categoryText_edit_post)
        // The cast relies on the spinner already holding an ArrayAdapter of strings from its
        // layout; getPosition matches the category text exactly, so a stored value that differs in
        // case or spacing is not found.
        val categoryAdapter:ArrayAdapter<String> = categoryTextEditArtpost.adapter as ArrayAdapter<String>
        categoryTextEditArtpost.setSelection(categoryAdapter.getPosition(category.toString()))


        val buttonSubmit: Button = findViewById(R.id.buttonSubmit)
        buttonSubmit.setOnClickListener {
            // The numeric fields are parsed on click. An empty or non-numeric year is sent as 0 and
            // such a dimension as -1.0, the values of a field left out of a new post; a missing
            // artpostId or userId throws at the !!.
            handleUpdatePost(
                artpostId!!.toInt(),
                userId!!.toInt(),
                titleEditArtpost.text.toString(),
                descrptionTextEditArtpost.text.toString(),
                artistNameEditArtpost.text.toString(),
                yearCreatedEditArtpost.text.toString().toIntOrNull() ?: 0,
                materialsTextEditArtpost.text.toString(),
                heightTextEditArtpost.text.toString().toDoubleOrNull() ?: -1.0,
                widthTextEditArtpost.text.toString().toDoubleOrNull() ?: -1.0,
                depthtTextEditArtpost.text.toString().toDoubleOrNull() ?: -1.0,
                0.0,
                0,
                categoryTextEditArtpost.selectedItem.toString()
            )

        }

    }

    /**
     * Sends all edited fields in one asynchronous request and returns at once; the result is seen
     * only in the callbacks, which Retrofit delivers on the main thread, so finish and Toast run
     * there.
     */
    private fun handleUpdatePost(
        artpost_ref:Int,
        artpost_userid:Int,
        title:String,
        descrption:String,
        artist:String,
        year:Int,
        materials:String,
        height:Double,
        width:Double,
        deptht:Double,
        price:Double,
        quantity:Int,
        category:String,

    ) {
        // The argument order must match the UPDATE_ARTPOST declaration, since neighbouring
        // parameters share a type and a swap would still compile, for example height and width as
        // Double.
        WebServiceClient.getInstance().UPDATE_ARTPOST(
            artpost_ref,
            artpost_userid,title, descrption, artist, year, materials, height, width, deptht,price, 0, category)
            .enqueue(object : Callback<UpdateArtPostInfo> {
                // The screen closes once the update is saved, without reading the body. An error
                // code keeps it open with the user's edits and says so.
                override fun onResponse(
                    call: Call<UpdateArtPostInfo>,
                    response: Response<UpdateArtPostInfo>
                ) {
                    if (response.isSuccessful) {
                        // finish closes this activity, so the previous screen in the back stack
                        // shows again.
                        finish()
                    } else {
                        Toast.makeText(this@EditItemDescriptionActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                    }
                }

                // A network failure also keeps the screen open, with a message to the user.
                override fun onFailure(call: Call<UpdateArtPostInfo>, t: Throwable) {
                    Toast.makeText(this@EditItemDescriptionActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * View.GONE takes the price view out of the layout so it leaves no gap; nothing in this class
     * makes it visible again.
     */
    private fun toggleButtons() {
        if (!toggle) {
            val price = findViewById<View>(R.id.priceText_edit_post)
            price.visibility = View.GONE
        }
    }
}
