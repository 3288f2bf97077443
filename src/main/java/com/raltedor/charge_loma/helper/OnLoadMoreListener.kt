/*
 * Callback interface with a single no-argument method, onLoadMore.
 */
package com.raltedor.charge_loma.helper

interface OnLoadMoreListener {

    fun onLoadMore()
}
