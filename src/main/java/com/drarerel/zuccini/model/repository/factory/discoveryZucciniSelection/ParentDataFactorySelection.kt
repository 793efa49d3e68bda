/*
 * Builds the single selection section as a ParentModel, with a French or English title. Its
 * children are taken from ChildDataFactorySelection at call time, so that factory must be filled
 * before getParents is called.
 */
package com.drarerel.zuccini.model.repository.factory.discoveryZucciniSelection

import com.drarerel.zuccini.model.ChildModel
import com.drarerel.zuccini.model.ParentModel
import java.util.Locale

object ParentDataFactorySelection {

        val language: String
        private val categories = ArrayList<String>()



        /**
         * Reads the locale only once, when the object first initializes, so later locale changes
         * leave the title as it was.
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
        return if (language == "fr"){
            "La selection Zuccini"
        } else {
            "Zuccini's Selection"
        }
    }

    private fun randomChildren(): List<ChildModel> {
        return ChildDataFactorySelection.getChildren(5)
    }

    fun getParents(count: Int): List<ParentModel> {
        val parents = ArrayList<ParentModel>()

        // With one category, each call yields one parent whose children are rebuilt from the
        // selection lists as they stand at that moment.
        for (category in categories) {
           val parent = ParentModel(category, randomChildren())
            parents.add(parent)
        }
        return parents
    }

}
