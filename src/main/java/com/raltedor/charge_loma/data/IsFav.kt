package com.raltedor.charge_loma.data

/**
 * Immutable result pairing a favorite flag with its fav_id string.
 */
data class IsFav(
    val isFavorite: Boolean,
    val fav_id: String
)
