/*
 * Click handler for added images that ignores every click.
 */
package com.raltedor.charge_loma.view.fragment

import com.raltedor.charge_loma.data.ImageAdd

internal object PostReviewFragmentImageClickListener : (ImageAdd, Int) -> Unit {

    override fun invoke(data: ImageAdd, i: Int) {
        //no operation
    }
}
