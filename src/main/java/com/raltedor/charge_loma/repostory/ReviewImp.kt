/*
 * Implements ReviewRept over both Retrofit services. Reading reviews and a station's plug mapping
 * use APIService, while the plug type list and posting a review go through APITKService. Each
 * method only forwards its arguments and returns the service's wrapper, so failures propagate to
 * the caller.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.AddReview
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.network.APIService
import com.raltedor.charge_loma.network.APITKService

class ReviewImp(val service: APIService, val serviceTK: APITKService) : ReviewRept {


    override suspend fun getReview(
        st_id: String,
        page: Int,
        limit: Int,
    ): CallbackRespone<ReviewStation> =
        service.review(st_id, page, limit)

    /**
     * Uses APITKService.plug_type for its ArrayList payload type, not APIService.plugTypeMaster on
     * the same path.
     */
    override suspend fun getPlugType(): CallbackRespone<ArrayList<PlugTypeMaster>> =
        serviceTK.plug_type()


    override suspend fun plugStation(st_id: String): CallbackResponeObject<List<PlugMapping>> =
        service.plugStationeMaster(st_id)

    override suspend fun addReview(data: AddReview):  CallbackResponeObject<ReviewStation> =
        serviceTK.addReview(data)

}
