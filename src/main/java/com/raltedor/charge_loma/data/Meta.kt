package com.raltedor.charge_loma.data

/**
 * Immutable pagination counters: current page, item counts, page size and total pages, all
 * integers.
 */
data class Meta(
    val currentPage: Int,
    val itemCount: Int,
    val itemsPerPage: Int,
    val totalItems: Int,
    val totalPages: Int
)
