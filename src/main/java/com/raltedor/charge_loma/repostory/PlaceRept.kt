/*
 * Abstracts place search by text, place details by id, and directions between two points given as
 * strings, so callers stay independent of APIGoogleService.
 */
package com.raltedor.charge_loma.repostory

import com.lantenex.tmsuser.model.maps.Directions
import com.raltedor.charge_loma.data.PlaceData
import com.raltedor.charge_loma.data.PlaceModel

interface PlaceRept {

    suspend fun findPlace(word: String): PlaceModel
    suspend fun findPlaceID(placeID: String): PlaceData
    suspend fun getDirections( start:String,end:String): Directions

}
