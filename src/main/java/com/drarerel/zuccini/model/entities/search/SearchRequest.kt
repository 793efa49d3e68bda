/*
 * Carries the single search_term string sent as a search query.
 */
package com.drarerel.zuccini.model.entities.search

data class SearchRequest (
    val search_term: String
)
