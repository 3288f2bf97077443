package com.raltedor.charge_loma.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateConvertor {
    private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun getDateTimeISO(): String = utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Date())

    // ISO-8601 UTC time from the server (fraction and zone after the seconds are ignored) -> local display time
    fun convertDateTimeISOItem(date: String?): String {
        val d = runCatching { utc("yyyy-MM-dd'T'HH:mm:ss").parse(date!!) }.getOrNull() ?: return date ?: ""
        return SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(d)
    }
}
