/*
 * Dashboard totals as three integers: overall balance, cash and credit.
 */
package com.lantenex.tmsadmin.model

data class DashBoardBalance(
        val total_balance : Int,
        val total_cash : Int,
        val total_credit : Int
)
