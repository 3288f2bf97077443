/*
 * Holds one review's input: texts, a nullable isCharge flag, power, ImageAdd list and ids.
 */
package com.raltedor.charge_loma.data

data class AddReview(

    val car_serve: String,
    val comment: String,
    val isCharge: Boolean?,
    val power: Double,
    val review_img: ArrayList<ImageAdd>,
    val st_id: String,
    val p_type_id: Int

)
