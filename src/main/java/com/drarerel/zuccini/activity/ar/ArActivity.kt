package com.drarerel.zuccini.activity.ar

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.drarerel.zuccini.R
import com.squareup.picasso.Picasso

/**
 * Preview of an artwork ("artImage" extra: the first photo's URL). No AR engine is part of this
 * build, so the preview shows the picture itself.
 */
class ArActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar)

        val artImage = findViewById<ImageView>(R.id.arImage)
        val url = intent.getStringExtra("artImage")
        // Null and empty both mean no picture URL. The bundled drawable is shown instead of
        // leaving the view blank.
        if (url.isNullOrEmpty()) {
            artImage.setImageResource(R.drawable.mona_lisa)
        } else {
            Picasso.get().load(Uri.parse(url)).into(artImage)
        }
    }
}
