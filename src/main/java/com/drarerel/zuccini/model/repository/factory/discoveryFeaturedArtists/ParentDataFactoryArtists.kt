/*
 * Builds the Featured Artists section: each categories entry becomes a ParentModel holding the
 * children currently stored in ChildDataFactoryArtists. The title is French or English depending
 * on the device language. The language is read once, when the object first initializes, so later
 * locale changes leave the title as it was.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryFeaturedArtists

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.ParentModel
import java.util.Locale

object ParentDataFactoryArtists {

    private val language = Locale.getDefault().language


    /**
     * Built during initialization after language, which is declared above it. The code "fr" gives
     * "Artistes en vedette", and "en" or any other code gives "Featured Artists".
     */
    private val categories = arrayListOf(categoriesLocalization())

    private fun categoriesLocalization(): String {
        return if (language == "fr"){
            "Artistes en vedette"
        } else {
            "Featured Artists"
        }
    }

    private fun randomChildren(): List<ChildModel> {
        return ChildDataFactoryArtists.getChildren(6)
    }

    fun getParents(count: Int): List<ParentModel> {
        val parents = ArrayList<ParentModel>()

        for (category in 0 until categories.size) {
            parents.add(ParentModel(categories[category], randomChildren()))
        }

        return parents
    }

    fun getLanguage() : String{
        return language
    }
}
