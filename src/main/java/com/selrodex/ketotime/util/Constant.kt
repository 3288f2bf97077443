/*
 * Holds app-wide integer codes, string keys and the API base URL. Several groups reuse the same
 * numbers; for example, 0 appears as a category action, a click action and a view type. A value is
 * therefore only distinct within its own group.
 */
package com.selrodex.ketotime.util

object Constant {

    const val ACTION_CATEOGRY = 0
    const val ACTION_PRODUCT = 1

    /**
     * Click action codes run from 0 to 10, so a new one needs an unused number in this group.
     */
    const val ACTION_CLICKITEM = 0
    const val ACTION_CLICKITEM_DEL = 1
    const val ACTION_CLICKITEM_DEL_BRUN = 2
    const val ACTION_CLICKITEM_ADD = 3
    const val ACTION_CLICKITEM_ADD_COUNT = 4
    const val ACTION_CLICKITEM_DEL_COUNT = 5
    const val ACTION_CLICKITEM_EMPLOYEE = 6
    const val ACTION_CLICKITEM_CUSTOMER = 7
    const val ACTION_CLICKITEM_TRUCK = 8
    const val ACTION_CLICKITEM_PRODUCT = 9
    const val ACTION_CLICKITEM_SALE = 10

    /**
     * Menu codes start at 1, not 0, and run to 12.
     */
    const val ACTION_CLICK_MENU_PROFILE = 1
    const val ACTION_CLICK_MENU_EMP = 2
    const val ACTION_CLICK_MENU_TYPE_USER = 3
    const val ACTION_CLICK_MENU_PRODUCT = 4
    const val ACTION_CLICK_MENU_CUS = 5
    const val ACTION_CLICK_MENU_REPORT = 6
    const val ACTION_CLICK_MENU_TRUCK = 7
    const val ACTION_CLICK_MENU_PLAN = 8
    const val ACTION_CLICK_MENU_SHIPM = 9
    const val ACTION_CLICK_MENU_ASSET = 10
    const val ACTION_CLICK_MENU_REW = 11
    const val ACTION_CLICK_MENU_LOGOUT = 12

    /**
     * Four codes, 1001 to 1004, that sit outside the ranges of the other groups.
     */
    const val FAV_CODE = 1001
    const val REVIEW_CODE = 1002
    const val UPDATE_STATION_CODE = 1003
    const val ADD_STATION_CODE = 1004

    const val ARGUMENTS_SINGLE = "SINGLE"
    const val ARGUMENTS_MULIBLE = "MULIBLE"

    const val Dashboard_balance = "dashboard-balance"
    const val TrackingByComp = "trackingByComp"

    const val VIEW_TYPE_ITEM = 0
    const val VIEW_TYPE_LOADING = 1

    const val AppName = "ChargeLOMA"
    /**
     * This is a getter, not a stored value: each read queries the chargeloma.api system property
     * and uses the default URL when it is unset.
     */
    val BASE_URL: String get() = System.getProperty("chargeloma.api", "https://api.evstation.example/")
}
