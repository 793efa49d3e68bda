/*
 * Holds the art post search projections that come back from a colour match.
 */
package com.drarerel.zuccini.model.entities.imageAnalysis

import com.drarerel.zuccini.model.entities.search.SearchArtpostProjection

data class ColorMatchList (
    val searchArtposts:List<SearchArtpostProjection>
)
