/*
 * Same shape as ColorMatchList: a list of art post search projections.
 */
package com.drarerel.zuccini.model.entities.imageAnalysis

import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection

data class LabelList(
    val searchArtposts:List<SearchArtpostProjection>
)
