/*
 * Renders text as a square black-and-white QR code bitmap using ZXing. The content is encoded as
 * UTF-8.
 */
package com.sytera.vipthree.base

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import java.util.Hashtable

object LQRCode {

    fun generateQRCode(content: String, heightPix: Int): Bitmap? {
        val hints = Hashtable<EncodeHintType, String>()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        try {
            // The same heightPix value is used for width and height, so the code is square.
            val bitMatrix = MultiFormatWriter().encode(
                content, BarcodeFormat.QR_CODE, heightPix, heightPix, hints
            )
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                // Pixels are stored row by row. For example, with width 200, point (3, 2) is at
                // index 2 × 200 + 3 = 403.
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (error: WriterException) {
            error.printStackTrace()
        }
        return null
    }

}
