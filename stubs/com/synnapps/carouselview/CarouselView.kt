// Stand-in for the CarouselView library (not served here): one ImageView that pages through
// pageCount images, each drawn by the ImageListener; a tap shows the next page.
package com.synnapps.carouselview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

interface ImageListener {
    fun setImageForPosition(position: Int, imageView: ImageView)
}

class CarouselView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var imageListener: ImageListener? = null

    var currentItem = 0
        set(value) {
            field = value
            if (value in 0 until pageCount) imageListener?.setImageForPosition(value, imageView)
        }

    var pageCount = 0
        set(value) {
            field = value
            currentItem = 0
        }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The library pages by swipe and timer; a tap does not advance it.
        setOnClickListener { if (pageCount > 0) currentItem = (currentItem + 1) % pageCount }
    }

    fun setImageListener(listener: ImageListener) {
        imageListener = listener
    }

    /** Pages move only on a tap here, so there is no timer to stop. */
    fun stopCarousel() {}
}
