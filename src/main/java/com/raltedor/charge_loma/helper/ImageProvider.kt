/*
 * Maps provider ids to drawable resource ids for labels and logos, and loads bitmaps from URLs.
 * convertBitmap checks ImagesCache first; on a miss it downloads over HttpURLConnection, decodes
 * the stream, and stores each non-null result back into the cache.
 */
package com.raltedor.charge_loma.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.raltedor.charge_loma.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object ImageProvider {

    // Indexed by provider id minus one
    var label:Array<Int> = arrayOf(
        R.drawable.label_other,
        R.drawable.label_ea,
        R.drawable.label_pea,
        R.drawable.label_mg,
        R.drawable.label_mea,
        R.drawable.label_g,
        R.drawable.label_evol,
        R.drawable.label_elex,
        R.drawable.label_ev,
        R.drawable.label_now
    )
    /**
     * Uses the same id-minus-one indexing as label; its first entry reuses label_other.
     */
    var logo:Array<Int> = arrayOf(
        R.drawable.label_other,
        R.drawable.logo_ea,
        R.drawable.logo_pea,
        R.drawable.logo_mg,
        R.drawable.logo_mea,
        R.drawable.logo_greenlots,
        R.drawable.logo_evolt,
        R.drawable.logo_elex,
        R.drawable.logo_ptt,
        R.drawable.logo_chargenow
    )
    /**
     * Both lookups accept ids 1 to 10, for example id 3 gives index 2 (label_pea); other ids throw
     * ArrayIndexOutOfBoundsException.
     */
    fun getLavel(pv_id: Int): Int {
        return label[pv_id-1]
    }

    fun getLogo(pv_id: Int): Int {
        return logo[pv_id-1]
    }

    /**
     * Blocking network I/O runs on the calling thread; returns null on an IOException or
     * undecodable data.
     */
    fun convertBitmap(urls: String): Bitmap? {

        var bitmap: Bitmap? = null
        val cashImage = ImagesCache.getInstance()

        if(cashImage.getImageFromWarehouse(urls) != null) {

            return cashImage.getImageFromWarehouse(urls)

        } else {
            try {
                Log.e("cash",cashImage.getImageFromWarehouse(urls).toString())
                val url = URL(urls.toString())
                val connection = url.openConnection() as HttpURLConnection
                try {
                    // A failed connect is only logged; getInputStream then connects itself and
                    // throws IOException into the outer catch.
                    connection.connect()
                } catch (e: Exception) {
                    Log.e("asfwqeds", e.message.toString())
                }
                val inputStream = connection.getInputStream()
                // decodeStream returns null for non-image data, and use closes the stream.
                bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                connection.disconnect()

                // Only decoded bitmaps are cached, so a failed URL is fetched again on the next
                // call.
                if (bitmap != null) {
                    cashImage.addImageToWarehouse(urls, bitmap)
                }

            } catch (e: IOException) {
                Log.e("asfwqeds", e.message.toString())
                e.printStackTrace()
            }

        }

        return bitmap
    }
}
