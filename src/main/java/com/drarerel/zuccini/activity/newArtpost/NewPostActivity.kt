/*
 * Runs the first screen of a new art post. It gathers title, artist, year, materials, dimensions
 * and category, and forwards them as string extras to NewPostActivityDescription. The user id is
 * taken from the user stored in SharedPrefManager. The price field is hidden and price is always
 * sent as "0". The extra keys must match the ones NewPostActivityDescription reads.
 */
package com.drarerel.zuccini.activity.newArtpost

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager

class NewPostActivity : AppCompatActivity() {
    /**
     * Only read within this class, so toggleButtons always hides the price field.
     */
    private var toggle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post)

        // The stored user is read once, when the screen is created; its userRef is captured below
        // and reused on every click.
        val user = SharedPrefManager.getInstance(applicationContext).user

        val buttonNext = findViewById<Button>(R.id.buttonNext)
        val userIdNewArtpost = user.userRef
        val titleNewArtpost = findViewById<EditText>(R.id.titleText_new_post)
        val artistNameNewArtpost = findViewById<EditText>(R.id.artistNameText_new_post)
        val yearCreatedNewArtpost = findViewById<EditText>(R.id.yearCreatedText_new_post)
        val materialsTextNewArtpost = findViewById<EditText>(R.id.materialsText_new_post)
        val widthTextNewArtpost = findViewById<EditText>(R.id.widthText_new_post)
        val heightTextNewArtpost  = findViewById<EditText>(R.id.heightText_new_post)
        val depthtTextNewArtpost  = findViewById<EditText>(R.id.depthtText_new_post)
        val categoryTextNewArtpost  = findViewById<Spinner>(R.id.categoryText_new_post)

        toggleButtons()

        buttonNext.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Field text is read at click time, not in onCreate. Empty fields are forwarded as
                // "" rather than left out.
                val intent = Intent(this@NewPostActivity, NewPostActivityDescription::class.java).apply {
                    putExtra("userId", userIdNewArtpost.toString())
                    putExtra("title", titleNewArtpost.text.toString())
                    putExtra("artistName", artistNameNewArtpost.text.toString())
                    putExtra("yearCreated", yearCreatedNewArtpost.text.toString())
                    putExtra("materials", materialsTextNewArtpost.text.toString())
                    putExtra("width", widthTextNewArtpost.text.toString())
                    putExtra("height", heightTextNewArtpost.text.toString())
                    putExtra("depth", depthtTextNewArtpost.text.toString())
                    // A fixed "0" is sent whatever is in the hidden price field.
                    putExtra("price", 0.toString())
                    putExtra("category", categoryTextNewArtpost.selectedItem.toString())
                }
                startActivity(intent)
            }
        })

    }

    /**
     * Hides the price field with GONE, so it also takes up no layout space.
     */
    private fun toggleButtons() {
        if (!toggle) {
            findViewById<View>(R.id.priceText_new_post).visibility = View.GONE
        }
    }
}
