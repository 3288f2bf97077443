/*
 * Immutable pairing of a Location with a Viewport, with data-class equality and copy.
 */
package com.raltedor.charge_loma.data

data class Geometry(
    val location: Location,
    val viewport: Viewport
)
