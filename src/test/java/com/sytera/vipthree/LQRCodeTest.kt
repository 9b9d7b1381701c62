/*
 * Checks that LQRCode.generateQRCode returns a bitmap of exactly the requested 200 by 200 size.
 * Its corner pixel must be opaque white (-0x1, ARGB 0xFFFFFFFF). The walk along the main diagonal
 * must then reach opaque black (-0x1000000) past the quiet zone.
 */
package com.sytera.vipthree

import com.sytera.vipthree.base.LQRCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LQRCodeTest {
    @Test
    fun qrBitmapHasTheAskedSizeWithDarkFinderAndLightQuietZone() {
        val bitmap = LQRCode.generateQRCode("https://app.example/invite?code=42", 200)!!
        assertEquals(200, bitmap.width)
        assertEquals(200, bitmap.height)
        assertEquals(-0x1, bitmap.getPixel(0, 0))
        // the top-left finder pattern is dark just inside the quiet zone
        val dark = (0 until 100).first { bitmap.getPixel(it, it) != -0x1 }
        assertEquals(-0x1000000, bitmap.getPixel(dark + 1, dark + 1))
    }
}
