/*
 * Builds the home page's section list: one ParentHomePageModel per entry in categories, each
 * holding the rows ChildDataFactoryHomeArtworks currently holds. It fetches nothing itself, so the
 * child factory's lists must be filled first.
 */
package com.drarerel.zuccini.model.repository.factory.homeArtworks

import com.drarerel.zuccini.model.ChildHomePageModel
import com.drarerel.zuccini.model.ParentHomePageModel
import java.util.Locale

object ParentDataFactoryHomeArtworks {

    val language: String
    init {
        // Read once, when the object is first used; a later change of locale does not update the
        // title.
        language = Locale.getDefault().language
    }

    /**
     * Declared after the init block, so language is already set when this initializer runs.
     */
    private val categories =  arrayListOf(categoriesLocalization())
    private fun categoriesLocalization():String{
        return if(language.equals("fr")) "Oeuvres de la page d'accueil" else "Home page Artworks"
    }

    private fun randomChildren(count: Int): List<ChildHomePageModel> {
        return ChildDataFactoryHomeArtworks.getChildren(count)
    }

    fun getParents(count: Int): List<ParentHomePageModel> {
        val parents = ArrayList<ParentHomePageModel>()
        for (i in 0 until categories.size) {
            val parent = ParentHomePageModel(
                randomChildren(count)
            )
            parents.add(parent)
        }
        return parents
    }
}
