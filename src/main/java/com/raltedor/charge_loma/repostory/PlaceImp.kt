/*
 * Implements PlaceRept over APIGoogleService. Each request passes the key from
 * TokenSK.instance.searchKey(), which is read fresh on every call. The two place lookups also pass
 * the fixed "th" argument, while getDirections sends only start, end and the key.
 */
package com.raltedor.charge_loma.repostory

import com.cyrotix.isekikky.helper.TokenSK
import com.lantenex.tmsuser.model.maps.Directions
import com.raltedor.charge_loma.data.PlaceData
import com.raltedor.charge_loma.data.PlaceModel
import com.raltedor.charge_loma.network.APIGoogleService

class PlaceImp(val service : APIGoogleService): PlaceRept {

    override suspend fun findPlace(word: String): PlaceModel =
        service.findPlace(word, "th", "${TokenSK.instance.searchKey()}")

    override suspend fun findPlaceID(placeID: String): PlaceData =
        service.findPlacebyID(placeID, "th", "${TokenSK.instance.searchKey()}")


    override suspend fun getDirections(start:String,end:String): Directions =
        service.getDirections( start, end, "${TokenSK.instance.searchKey()}")

}
