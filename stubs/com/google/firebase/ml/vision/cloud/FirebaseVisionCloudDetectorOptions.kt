// Stand-in for Firebase ML Kit's cloud detector options (see FirebaseVision.kt).
package com.google.firebase.ml.vision.cloud

class FirebaseVisionCloudDetectorOptions private constructor(val maxResults: Int, val modelType: Int) {

    class Builder {
        private var maxResults = 10
        private var modelType = STABLE_MODEL
        fun setMaxResults(maxResults: Int) = apply { this.maxResults = maxResults }
        /**
         * Stored, but never passed to this detector, unlike the real SDK, where it picks the cloud
         * model.
         */
        fun setModelType(modelType: Int) = apply { this.modelType = modelType }
        fun build() = FirebaseVisionCloudDetectorOptions(maxResults, modelType)
    }

    companion object {
        const val STABLE_MODEL = 1
        const val LATEST_MODEL = 2
    }
}
