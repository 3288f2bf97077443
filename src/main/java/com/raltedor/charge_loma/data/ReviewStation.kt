/*
 * Holds one user's station review with its images, comment, date and power; the charging flag,
 * station and plug type may be null.
 */
package com.raltedor.charge_loma.data

data class ReviewStation(
    val ReviewImg: List<ReviewImg>,
    val User: User,
    val car_serve: String,
    val comment: String,
    val created_date: String,
    val isCharge: Boolean?,
    val power: Double,
    val station: StationItem?,
    val PlugTypeMaster: PlugTypeMaster?
)
