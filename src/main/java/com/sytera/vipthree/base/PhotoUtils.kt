/*
 * A fragment starts takePhoto or takeGalley and forwards its onActivityResult to fragmentResult;
 * that crops the image and calls the fragment's onActivityResult again with REQUEST_CROP, after
 * which outFile holds the new image. Both files live in App.newCacheDir and are overwritten each
 * time.
 */
package com.sytera.vipthree.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.sytera.vipthree.App
import java.io.File
import java.io.FileOutputStream

/**
 * 头像：takes a photo or picks one from the gallery, crops it to a square in outFile and then
 * hands the fragment the crop result (request code 6709, RESULT_OK).
 */
object PhotoUtils {
    private const val REQUEST_CAMERA = 6707
    private const val REQUEST_GALLERY = 6708
    const val REQUEST_CROP = 6709
    private const val SIZE = 300

    /**
     * The camera writes its full photo here through the FileProvider uri, and crop reads it back
     * from this path.
     */
    private val photoFile: File get() = File(App.newCacheDir, "avatar_photo.jpg")

    val outFile: File get() = File(App.newCacheDir, "avatar_crop.jpg")

    fun takePhoto(fragment: Fragment) {
        val uri = FileProvider.getUriForFile(fragment.requireContext(), "com.sytera.vipthree.fileProvider", photoFile)
        fragment.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA
        )
    }

    fun takeGalley(fragment: Fragment) {
        fragment.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY)
    }

    fun fragmentResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picks end here, so no crop result is sent for them.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CAMERA -> crop(fragment, Uri.fromFile(photoFile))
            REQUEST_GALLERY -> data?.data?.let { crop(fragment, it) }
        }
    }

    /**
     * Cuts the centre square of the image, scales it to SIZE pixels and saves it as outFile.
     */
    private fun crop(fragment: Fragment, uri: Uri) {
        val source = fragment.requireContext().contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it)
        } ?: return
        // A 4000×3000 photo gives side 3000 and offsets 500 and 0, so the middle 3000×3000 is kept
        // and scaled to 300×300.
        val side = minOf(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        FileOutputStream(outFile).use {
            Bitmap.createScaledBitmap(square, SIZE, SIZE, true).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // Reached only after outFile is written; a source that cannot be opened or decoded returns
        // above and sends nothing.
        fragment.onActivityResult(REQUEST_CROP, Activity.RESULT_OK, null)
    }
}
