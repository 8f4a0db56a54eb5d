/*
 * Lets the user name a new room, pick its background from the camera, the gallery or the bundled
 * default, and save it. The buttons start the camera or gallery with separate request codes.
 * onActivityResult turns each result into imagePath and the preview in imvWallpaper. imageUri must
 * be set before the camera opens, and it survives recreation through onSaveInstanceState. Saving
 * from the options menu builds a Room from the trimmed name and imagePath, inserts it through the
 * view model, asks DatabaseUtil for a backup and closes the screen.
 */
package com.dalsaro.smarthome.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Room
import java.io.File
import java.io.IOException
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.android.synthetic.main.activity_add_room.*
import androidx.appcompat.app.AlertDialog
import unnamed.DatabaseUtil
import unnamed.PathUtil
import unnamed.PermissionRequester
import unnamed.RoomModel

class AddRoomActivity : AppCompatActivity() {
    private var imagePath = ""
    private val cameraRequestCode = 111
    private val galleryRequestCode = 112
    /**
     * The file Uri the camera app was told to write to; it is null until openCamera runs or saved
     * state restores it.
     */
    private var imageUri: Uri? = null
    private val viewModel by viewModels<RoomModel>()
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            var mBitmap: Bitmap? = null
            // With no imageUri there is no file to read, so only a toast is shown.
            if (imageUri != null) {
                mBitmap = try {
                    // Rebuilds a file Uri from imageUri's path so the content resolver opens the
                    // captured file directly.
                    val uri = Uri.fromFile(File(imageUri!!.path!!))
                    val istream = contentResolver.openInputStream(uri)
                    val outWidth: Int
                    val outHeight: Int
                    var inSampleSize: Int
                    run {
                        var o = BitmapFactory.Options()
                        // The first pass reads only the width and height, without allocating any
                        // pixels.
                        o.inJustDecodeBounds = true
                        BitmapFactory.decodeStream(istream, null, o)
                        outWidth = o.outWidth
                        outHeight = o.outHeight
                        inSampleSize = 1
                        // Grow the sample factor until the pixel count fits the limit
                        while (true) {
                            // Example: a 4000x3000 photo has 12,000,000 pixels. A factor of 2
                            // gives 3,000,000, 3 gives about 1,333,333 and 4 gives 750,000, so the
                            // loop stops at 4.
                            val size = outWidth * outHeight
                            val multiplier = size * (1 / inSampleSize.toDouble().pow(2.0))
                            val MAX = 1200000
                            if (multiplier <= MAX) {
                                break
                            }
                            inSampleSize++
                        }
                    }
                    // The bounds pass consumed the stream, so it is closed and a second stream is
                    // opened for the real decode.
                    istream!!.close()
                    val istream1 = contentResolver.openInputStream(uri)
                    var selectedBitmap: Bitmap? = null
                    if (inSampleSize > 1) {
                        var o2 = BitmapFactory.Options()
                        // Decodes one step less reduced than the loop found, so the bitmap stays
                        // above the limit and the scaling below sets the exact size; the decoder
                        // may round this factor down to a power of two.
                        o2.inSampleSize = inSampleSize - 1
                        val realImage = BitmapFactory.decodeStream(istream1, null, o2)
                        val height = realImage!!.height
                        val width = realImage.width.toDouble()
                        val ratio = width / height.toDouble()
                        // Solves width times height equal to 1,200,000 at the same aspect ratio. A
                        // 2000x1500 decode gives a ratio of 1.333, a targetHeight of
                        // sqrt(900,000), about 948.7, and a targetWidth of about 1264, so roughly
                        // 1.2 million pixels.
                        val targetHeight =
                            sqrt((1200000 / ratio).toDouble())
                        val targetWidth = (targetHeight / height * width).toInt()
                        selectedBitmap = Bitmap.createScaledBitmap(
                                realImage,
                                targetWidth,
                                targetHeight.toInt(),
                                true
                        )
                        // Releases the larger intermediate bitmap once the scaled copy exists.
                        realImage.recycle()
                        System.gc()
                    } else {
                        // Images already within the limit are decoded at full size.
                        selectedBitmap = BitmapFactory.decodeStream(istream1)
                    }
                    istream1!!.close()
                    selectedBitmap
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
                imagePath = PathUtil.getPath(this, imageUri)
                imvWallpaper.setImageBitmap(mBitmap)
            } else {
                Toast.makeText(
                        this@AddRoomActivity,
                        getString(R.string.text_cant_take_photo),
                        Toast.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null && data.data != null) {
            // Gallery picks are shown straight from their Uri, with no downscaling.
            imagePath = PathUtil.getPath(this, data.data)
            imvWallpaper.setImageURI(data.data)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_room)
        // A screen made again while the camera was open still knows where the photo goes.
        imageUri = savedInstanceState?.getParcelable("imageUri")
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        btnTakePhoto.setOnClickListener {
            openCamera()
        }
        btnChoose.setOnClickListener { openGallery() }
        btnDefault.setOnClickListener {
            imagePath = ""
            imvWallpaper.setImageResource(R.drawable.default_bg_room)
        }

        // Asks for camera and storage access on each creation. A refusal only shows a dialog whose
        // OK button does nothing more, and the buttons stay usable.
        PermissionRequester(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (!granted) {
                    val builder = AlertDialog.Builder(this@AddRoomActivity)
                    builder.setMessage(getString(R.string.text_should_permission_external))
                    builder.setPositiveButton(getString(R.string.text_ok)) { _, _ -> }
                    builder.create().show()
                }
            }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imageUri", imageUri)
    }

    private fun openCamera() {
        // Installs a VM policy built with no checks before a file Uri is handed to another app.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val cameraIntent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The timestamp in the name gives each capture its own file in the external storage root.
        val image_roomPath = File(
            Environment.getExternalStorageDirectory(),
            "wallpaper_room_" + System.currentTimeMillis() + ".jpg"
        )
        cameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(image_roomPath)
        )
        // Kept because the camera writes to EXTRA_OUTPUT, and onActivityResult reads the image
        // from this Uri, not from the result Intent.
        imageUri = Uri.fromFile(image_roomPath)
        startActivityForResult(cameraIntent, cameraRequestCode)
    }

    private fun openGallery() {
        val pickPhoto =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(pickPhoto, galleryRequestCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.btnSave -> {
                val name = edtRoomName.text.toString().trim()
                // A blank or whitespace-only name shows an error and leaves the screen open.
                if (name.length <= 0) {
                    Toast.makeText(
                        this,
                        getString(R.string.text_error_name),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Inserts, then requests a backup with an empty callback, and finish follows
                    // immediately.
                    val room = Room(name, imagePath)
                    viewModel.insert(room)
                    DatabaseUtil(this).backup("autobackup") { }
                    finish()
                }
            }
        }
        // Handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuInflater(this).inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
