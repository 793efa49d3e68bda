/*
 * Bundles search results as two lists: matching artists and matching art posts.
 */
package com.drarerel.zuccini.model.entities.search

data class SearchResponse (
    val searchArtists: List<SearchArtistsProjection>,
    val searchArtposts: List<SearchArtpostProjection>
) {

}
