package com.raltedor.charge_loma.data

import android.net.Uri

/**
 * Mutable image record: nullable name, base64 and Uri forms, with img_del defaulting to 0.
 */
data class ImageAdd(
    var img: String?,
    var img_base64: String?,
    var uri_img: Uri?,
    var img_del: Int = 0
)
