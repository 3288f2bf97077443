/*
 * Ties fav_id to a StationItem; fav_status is mutable and defaults to true when omitted.
 */
package com.raltedor.charge_loma.data

data class FavoritItem (
    val fav_id:String,
    val station :StationItem,
    var fav_status:Boolean = true
)
