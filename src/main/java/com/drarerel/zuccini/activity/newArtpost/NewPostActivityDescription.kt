/*
 * Runs the description step of the new art post flow. It reads the string extras passed by the
 * previous screen once, in onCreate, and both buttons forward them to NewPostActivityPicture
 * together with the description text. Next and Skip build identical intents, so Skip still sends
 * whatever is typed in the description field. Each value is carried under the same key it arrived
 * with, so the next screen can read them by those keys.
 */
package com.drarerel.zuccini.activity.newArtpost

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.drarerel.zuccini.R

class NewPostActivityDescription : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post_description)


        val buttonNext = findViewById<Button>(R.id.buttonNext)
        val buttonSkip = findViewById<Button>(R.id.buttonSkip)
        val descriptionTextNewArtpost = findViewById<EditText>(R.id.description_field)
        // The values are captured here, so both click listeners forward what arrived with the
        // launching intent.
        val intent = getIntent()
        var userId = intent.getStringExtra("userId")
        var title = intent.getStringExtra("title")
        var artist = intent.getStringExtra("artistName")
        var yearCreated = intent.getStringExtra("yearCreated")
        var materials = intent.getStringExtra("materials")
        var width = intent.getStringExtra("width")
        var height = intent.getStringExtra("height")
        var deptht = intent.getStringExtra("depth")
        var price = intent.getStringExtra("price")
        // NewPostActivity puts no "quantity" extra, so this is null when arriving from that screen
        // and is forwarded as null.
        var quantity = intent.getStringExtra("quantity")
        var category = intent.getStringExtra("category")

        buttonNext.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // This local intent shadows the activity's intent for the rest of the block; the
                // extras were already copied into the variables above.
                val intent = Intent(this@NewPostActivityDescription, NewPostActivityPicture::class.java).apply {
                    putExtra("description", descriptionTextNewArtpost.text.toString())
                    putExtra("userId", userId)
                    putExtra("title", title)
                    putExtra("artistName", artist)
                    putExtra("yearCreated", yearCreated)
                    putExtra("materials", materials)
                    putExtra("width", width)
                    putExtra("height", height)
                    putExtra("depth", deptht)
                    putExtra("price", price)
                    putExtra("quantity", quantity)
                    putExtra("category", category)
                }
                startActivity(intent)
            }
        })

        // Builds the same extras as Next, including the current description text, so skipping does
        // not clear a description that was already typed.
        buttonSkip.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@NewPostActivityDescription, NewPostActivityPicture::class.java).apply {
                    putExtra("description", descriptionTextNewArtpost.text.toString())
                    putExtra("userId", userId)
                    putExtra("title", title)
                    putExtra("artistName", artist)
                    putExtra("yearCreated", yearCreated)
                    putExtra("materials", materials)
                    putExtra("width", width)
                    putExtra("height", height)
                    putExtra("depth", deptht)
                    putExtra("price", price)
                    putExtra("quantity", quantity)
                    putExtra("category", category)
                }
                startActivity(intent)
            }
        })

    }

}
