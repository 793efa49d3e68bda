// Stand-in for the paracamera library (not served here): ColorFragment only declares a field of it.
package com.mindorks.paracamera

class Camera
