/*
 * Abstracts reading and posting reviews, plus plug type master data and per-station plug mappings;
 * ReviewImp implements it.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.AddReview
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.data.ReviewStation

interface ReviewRept {

    /**
     * page and limit are passed to the server unchanged, and no bounds are checked here.
     */
    suspend fun getReview(
        st_id: String,
        page: Int,
        limit: Int,
    ): CallbackRespone<ReviewStation>

    suspend fun getPlugType(): CallbackRespone<ArrayList<PlugTypeMaster>>

    suspend fun plugStation(st_id: String): CallbackResponeObject<List<PlugMapping>>

    suspend fun addReview(data: AddReview): CallbackResponeObject<ReviewStation>

}
