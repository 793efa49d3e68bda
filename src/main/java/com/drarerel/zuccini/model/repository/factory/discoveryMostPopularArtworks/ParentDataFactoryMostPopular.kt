/*
 * Builds the Most Popular discovery section as a list of ParentModel, one per categories entry.
 * Each is titled by the device language and holds whatever children ChildDataFactoryMostPopular
 * currently stores.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.ParentModel
import java.util.Locale
import java.util.Random

object ParentDataFactoryMostPopular {

    private val random = Random()

    private val language = Locale.getDefault().language

    /**
     * Evaluated at initialization after language. "fr" yields "Les plus populaires", and any other
     * code, such as "en", yields "Most Popular".
     */
    private val categories = arrayListOf(categoriesLocalization())


    private fun categoriesLocalization(): String {
        return if (language == "fr"){
            "Les plus populaires"
        } else {
            "Most Popular"
        }
    }

    fun getLanguage() : String{
        return language
    }

    /**
     * Reads the child factory's current lists, so its set methods must run before getParents for
     * the section to have any items.
     */
    private fun randomChildren(): List<ChildModel> {
        return ChildDataFactoryMostPopular.getChildren(5)
    }



    fun getParents(count: Int): List<ParentModel> {
        val parents = ArrayList<ParentModel>()

        for (category in 0 until categories.size) {
            parents.add(ParentModel(categories[category], randomChildren()))
        }

        return parents
    }
}
