/*
 * Renders text as a QR code bitmap using ZXing's QRCodeWriter.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeGenerator {
    /** A black-on-white QR code of [content] (UTF-8, so Chinese text survives). */
    fun createQrCode(content: String, width: Int, height: Int): Bitmap {
        val matrix = QRCodeWriter().encode(
            content, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
        )
        val w = matrix.width
        val h = matrix.height
        // Fills row by row: index i reads column i % w and row i / w, so with w = 200, index 450
        // is column 50 of row 2.
        val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
