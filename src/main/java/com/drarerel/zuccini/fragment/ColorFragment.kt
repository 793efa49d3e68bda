/*
 * Shows two buttons that both open ColorActivity and differ only in the "action" extra they
 * attach: "label" for label analysis and "color" for color analysis. Each tap builds a new intent,
 * so the chosen mode travels with that launch alone.
 */
package com.drarerel.zuccini.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.mindorks.paracamera.Camera
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.imageAnalysis.ColorActivity

class ColorFragment : Fragment() {
    private var camera: Camera? = null
    private val PERMISSION_REQUEST_CODE = 1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootview = inflater.inflate(R.layout.fragment_color, container, false)

        // Label Analysis Button Actions
        val buttonLabel = rootview.findViewById<Button>(R.id.labelAnalysisButton);
        buttonLabel.setOnClickListener {
            val intent = Intent(activity, ColorActivity::class.java)
            // Changing this key or value changes what ColorActivity receives; both buttons must
            // use the same key.
            intent.putExtra("action", "label")
            startActivity(intent)
        }

        // Color Analysis Button Actions
        val buttonColor = rootview.findViewById<Button>(R.id.colorAnalysisButton);
        buttonColor.setOnClickListener {
            val intent = Intent(activity, ColorActivity::class.java)
            intent.putExtra("action", "color")
            startActivity(intent)
        }

        return rootview
    }
}
