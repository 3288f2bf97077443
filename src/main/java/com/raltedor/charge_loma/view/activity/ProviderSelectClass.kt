/*
 * Data holder wrapping a single mutable list of integers.
 */
package com.raltedor.charge_loma.view.activity

data class ProviderSelectClass (
    val data: ArrayList<Int>
)
