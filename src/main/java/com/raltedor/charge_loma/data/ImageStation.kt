package com.raltedor.charge_loma.data

/**
 * Immutable pairing of an integer image id with its path string.
 */
data class ImageStation(
    val id_img: Int,
    val img_path: String
)
