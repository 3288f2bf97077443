/*
 * A stateless function object with the plug-click signature that takes a plug mapping and list
 * position and discards both.
 */
package com.raltedor.charge_loma.view.fragment

import com.raltedor.charge_loma.data.PlugMapping

internal object MStationFragmentPlugClickListener : (PlugMapping, Int) -> Unit {
    override fun invoke(data: PlugMapping, position: Int) {
        // Plug selection is ignored here
    }

}
