/*
 * Holds a list of T, replaceable because items is var, with Links and Meta.
 */
package com.raltedor.charge_loma.data

data class Data<T>(
    var items: ArrayList<T>,
    val links: Links,
    val meta: Meta
)
