/*
 * Mutable set of boolean filter flags, each starting true, so by default nothing is filtered out;
 * callers flip flags independently, since no code here links the "all" flags to their siblings.
 */
package com.raltedor.charge_loma.data

class FilterDao {
    var ac_all = true
    var f_type1 = true
    var f_type2 = true
    var f_other = true
    var ac_dc = true
    var f_ccs2 = true
    var f_cha = true
    var f_gt = true
    var p_all = true
    var p_ev = true
    var p_ea = true
    var p_elex = true
    var p_ptt = true
    var p_mea = true
    var p_pea = true
    var p_evolt = true
    var p_mg = true
    var p_green = true
    var p_cn = true

    var stationOther = true
    var comming = true
    var close = true
    var pv = true
}
