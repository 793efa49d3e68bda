/*
 * Launches the start screen once as a single JUnit test. The decor view gets a layout pass at a
 * fixed 1080x1920 before both the text dump and the drawing, because views that were never
 * measured have zero size and draw nothing. The screenshot and the printed texts therefore show
 * the same layout.
 */
package com.drarerel.zuccini

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drarerel.zuccini.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): brings up the server stand-in, launches MainActivity under
 * Robolectric, prints the texts on its screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        TestSupport.startServer()
        println("Server stand-in at " + System.getProperty("zuccini.api.url"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // EXACTLY specs force the root to the full 1080x1920 size whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        printTexts(root)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory; the target folder must
        // already exist.
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        // Only shown TextViews are printed. Buttons extend TextView, so their labels appear too.
        if (view is TextView && view.isShown) println("[" + view.javaClass.simpleName + "] " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
