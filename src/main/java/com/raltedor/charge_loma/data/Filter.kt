/*
 * Groups a lang string with three Int lists named plug, provider and status.
 */
package com.raltedor.charge_loma.data

data class Filter (
    val lang:String,
    val plug:ArrayList<Int>,
    val provider:ArrayList<Int>,
    val status:ArrayList<Int>

        )
