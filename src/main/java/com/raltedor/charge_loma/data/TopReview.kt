/*
 * Pairs a user with that user's count of reviews.
 */
package com.raltedor.charge_loma.data

data class TopReview(
    val user: User,
    val countReview: Int
)
