/*
 * Inflates the settings layout, passing false for attachToRoot because the fragment manager adds
 * the returned view to the container itself.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drarerel.zuccini.R

/**
 * The settings page of the side menu.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }
}
