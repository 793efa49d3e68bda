// Stand-in for Firebase ML Kit's cloud label detector (see FirebaseVision.kt): the labels come from
// the picture's own pixels: its main hue, its brightness and its shape.
package com.google.firebase.ml.vision.cloud.label

import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.common.FirebaseVisionImage

/**
 * The real label also carries a confidence and an entity id; this one holds only the text.
 */
class FirebaseVisionCloudLabel(val label: String)

class FirebaseVisionCloudLabelDetector internal constructor(private val maxResults: Int) {

    fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionCloudLabel>> {
        val bitmap = image.bitmap
        val hues = IntArray(6)
        var lightness = 0f
        var grey = 0
        var count = 0
        val step = maxOf(1, minOf(bitmap.width, bitmap.height) / 32)
        val hsv = FloatArray(3)
        for (x in 0 until bitmap.width step step) for (y in 0 until bitmap.height step step) {
            Color.colorToHSV(bitmap.getPixel(x, y), hsv)
            if (hsv[1] < 0.2f) grey++ else hues[(hsv[0] / 60).toInt() % 6]++
            lightness += hsv[2]
            count++
        }
        val labels = ArrayList<FirebaseVisionCloudLabel>()
        val names = arrayOf("Red", "Yellow", "Green", "Cyan", "Blue", "Magenta")
        hues.indices.filter { hues[it] > 0 }.sortedByDescending { hues[it] }
            .forEach { labels.add(FirebaseVisionCloudLabel(names[it])) }
        if (grey > 0) labels.add(FirebaseVisionCloudLabel("Monochrome"))
        labels.add(FirebaseVisionCloudLabel(if (lightness / count > 0.5f) "Bright" else "Dark"))
        labels.add(FirebaseVisionCloudLabel(when {
            bitmap.width > bitmap.height -> "Landscape"
            bitmap.width < bitmap.height -> "Portrait"
            else -> "Square"
        }))
        // The task is returned already complete, whereas the real detector finishes later, after
        // its cloud call.
        return Tasks.forResult(labels.take(maxResults))
    }
}
