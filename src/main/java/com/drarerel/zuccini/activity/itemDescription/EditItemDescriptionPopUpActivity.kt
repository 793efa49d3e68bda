/*
 * Shows the item_description_options_popup layout as its own screen, holding no state and setting
 * no listeners.
 */
package com.drarerel.zuccini.activity.itemDescription

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.drarerel.zuccini.R

class EditItemDescriptionPopUpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_description_options_popup)
    }
}
