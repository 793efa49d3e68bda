/*
 * Returns saved art posts as a list of search art post projections.
 */
package com.drarerel.zuccini.model.entities.save

import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection

data class SaveGetResponse(
    val listSave: List<SearchArtpostProjection>
)
