/*
 * Wraps the newest-artwork children in a single ParentModel section whose title is French or
 * English. The section's children come from ChildDataFactoryNewestArtworks, so its lists must be
 * loaded before getParents runs.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryNewestArtworks

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.ParentModel
import java.util.Locale

object ParentDataFactoryNewestArtworks {

    val language: String
    private val categories = ArrayList<String>()

    /**
     * Runs once, when the object is first used, so the title follows the locale at that moment and
     * does not change afterwards.
     */
    init {
        language = Locale.getDefault().language
        categories.addAll(
            arrayListOf(
                categoriesLocalization()
            )
        )
    }

    private fun categoriesLocalization(): String {
        return if (language == "fr") "Oeuvres les plus r\u00e9centes" else "Newest Artworks"
    }

    private fun randomChildren(): List<ChildModel> {
        return ChildDataFactoryNewestArtworks.getChildren(5)
    }

    fun getParents(count: Int): List<ParentModel> {
        val parents = ArrayList<ParentModel>()

        // There is exactly one category, so each call returns one parent holding every child
        // currently loaded.
        for (category in categories) {
            val parent = ParentModel(category, randomChildren())
            parents.add(parent)
        }
        return parents
    }

}
