// Stand-in for Firebase ML Kit's cloud image labeler (a cloud service, not served here): it labels
// an image from its own pixels (main colour, brightness, shape), so the same picture always gets
// the same labels.
package com.google.firebase.ml.vision

import com.google.firebase.ml.vision.cloud.FirebaseVisionCloudDetectorOptions
import com.google.firebase.ml.vision.cloud.label.FirebaseVisionCloudLabelDetector

class FirebaseVision private constructor() {

    /**
     * The options' model type is dropped here; only maxResults is used.
     */
    fun getVisionCloudLabelDetector(options: FirebaseVisionCloudDetectorOptions) =
        FirebaseVisionCloudLabelDetector(options.maxResults)

    companion object {
        private val instance = FirebaseVision()

        @JvmStatic
        fun getInstance(): FirebaseVision = instance
    }
}
