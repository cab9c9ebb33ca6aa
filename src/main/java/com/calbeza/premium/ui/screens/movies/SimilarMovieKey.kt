/*
 * Keys a movie by its id.
 */
package com.calbeza.premium.ui.screens.movies

import com.calbeza.premium.data.models.VodStream

private object SimilarMovieKey : (VodStream) -> Any {
    override fun invoke(movie: VodStream): Any = movie.id
}
