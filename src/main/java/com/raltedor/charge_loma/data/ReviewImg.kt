/*
 * One review image, given by its path string.
 */
package com.raltedor.charge_loma.data

data class ReviewImg(
    val img_path: String
)
