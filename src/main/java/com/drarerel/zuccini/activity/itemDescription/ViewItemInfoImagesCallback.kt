/*
 * Gathers an artpost's image URLs into the activity's images list, then hands that list to the
 * carousel and hides the loader. A successful response with an empty list adds one "" entry, which
 * the carousel draws as a bundled placeholder image. A failed call hides the loader and asks the
 * user to reload.
 */
package com.drarerel.zuccini.activity.itemDescription

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.entities.artpost.ArtpostImageResponse
import com.squareup.picasso.Picasso
import com.synnapps.carouselview.ImageListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewItemInfoImagesCallback(private val itemActivity: ItemDescriptionActivity): Callback<ArtpostImageResponse> {
    override fun onResponse(
        call: Call<ArtpostImageResponse>,
        response: Response<ArtpostImageResponse>
    ) {
        if (response.isSuccessful) {
            val record = response.body()

            // A null listImages throws. URLs are appended to whatever images already holds rather
            // than replacing it.
            if ((record?.listImages ?: throw NullPointerException())
                    .isNotEmpty()
            ) {
                val imagesLength =
                    record!!.listImages?.size ?: throw NullPointerException()
                for (i in 0 until imagesLength) {
                    itemActivity.images.add((record.listImages ?: throw NullPointerException())[i])
                }
            } else {
                itemActivity.images.add("")
            }
        }


        // Set images to the carousel
        val imageListener = object : ImageListener {
            override fun setImageForPosition(position: Int, imageView: ImageView) {
                // An empty entry stands for "no image" and gets the bundled drawable. Any other
                // entry is loaded by Picasso as a URI.
                if (itemActivity.images[position] != "") {
                    Picasso.get().load(Uri.parse(itemActivity.images[position])).into(imageView)
                } else {
                    imageView.setImageResource(R.drawable.mona_lisa)
                }

            }
        }

        // The carousel is configured even after an unsuccessful response. pageCount is set last,
        // from the list as it now stands, which has at least one entry after any successful
        // response.
        itemActivity.loader.setVisibility(View.GONE)
        itemActivity.carouselView.setImageListener(imageListener)
        itemActivity.carouselView.setVisibility(View.VISIBLE)
        itemActivity.carouselView.stopCarousel()
        itemActivity.carouselView.pageCount = itemActivity.images.size
    }

    override fun onFailure(call: Call<ArtpostImageResponse>, t: Throwable) {
        itemActivity.loader.setVisibility(View.GONE)
        Toast.makeText(itemActivity, "Please Reload", Toast.LENGTH_SHORT).show()
    }

}
