package com.weldanix.courier.ui.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.roundToInt

/** Turns a picked or captured image into an upload-sized JPEG. */
object Photos {
    private const val MAX_SIDE = 1600

    /** Throws when the image can't be read or decoded. */
    fun prepareJpeg(context: Context, uri: Uri): ByteArray {
        val source = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Unreadable image: $uri")
        val scale = MAX_SIDE.toFloat() / maxOf(source.width, source.height)
        // Only ever scaled down; smaller images keep their size.
        val bitmap = if (scale < 1f) Bitmap.createScaledBitmap(source,
            (source.width * scale).roundToInt(), (source.height * scale).roundToInt(), true) else source
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    }
}
