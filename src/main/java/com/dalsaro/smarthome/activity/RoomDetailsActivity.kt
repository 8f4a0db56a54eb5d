/*
 * Shows and edits one room's name and wallpaper, reading them from the "room" bundle of the
 * starting intent and saving them back through the room repository. The wallpaper path lives in
 * the wallpaper field: it starts as the passed value, is replaced when a camera photo or library
 * pick comes back in onActivityResult, and is copied into curRoom only when the save menu item is
 * chosen. launchCamera must run before a CAMERA_REQUEST result arrives, because it stores the
 * target file Uri in imageToUploadUri and onActivityResult reads it back from there. A roomId of
 * zero or less turns the screen read-only, with wallpaper change, delete and save hidden.
 */
package com.dalsaro.smarthome.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Room
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Random
import kotlinx.android.synthetic.main.activity_room_details.*
import androidx.appcompat.app.AlertDialog
import unnamed.DatabaseUtil
import unnamed.BackupCallbacks
import unnamed.Messages
import unnamed.PathUtil
import unnamed.PermissionRequester
import unnamed.RoomDetailClickListener
import unnamed.RoomModel

class RoomDetailsActivity : AppCompatActivity() {
    private val viewModel: RoomModel by viewModels()
    private lateinit var roomName: String
    /**
     * Current wallpaper file path, where an empty value selects the default drawable; set in
     * onCreate and by each image result, and copied into curRoom on save.
     */
    lateinit var wallpaper: String
    private var roomId: Int = 0
    /**
     * Entity written on save; when the repository finds no room for roomId, a new Room named by
     * R.string.home with no wallpaper is used instead.
     */
    private lateinit var curRoom: Room

    /**
     * Request codes told apart in onActivityResult; launchCamera starts the camera with
     * CAMERA_REQUEST.
     */
    private val CAMERA_REQUEST = 111
    private val CHOOSE_PHOTO_FROM_LIBRARY = 112
    /**
     * File Uri the camera app is asked to write to, set by launchCamera; while it is null, a
     * camera result only shows an error toast.
     */
    private var imageToUploadUri: Uri? = null

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_details)

        //1. Setup toolbar
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        //2. Lấy thông tin của phòng
        //2.1. Lấy tên phòng
        val bundleRoomData = intent.getBundleExtra("room")!!
        roomName = bundleRoomData.getString("roomName")!!
        title = roomName
        edtRoomName.setText(roomName)
        //2.2. Lấy wallpaper, nếu không có wallpaper thì sẽ hiển thị ảnh mặc định
        wallpaper = bundleRoomData.getString("wallpaper")!!
        if (wallpaper == "") {
            imvWallpaper.setImageResource(R.drawable.default_bg_room)
        } else {
            imvWallpaper.setImageDrawable(Drawable.createFromPath(wallpaper))
        }
        //2.3. Lấy room ID
        roomId = bundleRoomData.getInt("roomId")

        //Khi room id bé hơn hoặc bằng 0 thì ẩn phần đổi hình nền và nút xoá
        if (roomId <= 0) {
            // The same roomId <= 0 check also hides the save item in onCreateOptionsMenu.
            layoutChangeWallpaper.visibility = View.GONE
            btnDelete.visibility = View.GONE
            edtRoomName.isFocusable = false
            imvWallpaper.setImageResource(R.drawable.wallpaper_add_room)
        }
        // tìm phòng có id là room id, nếu không tìm thấy thì tạo phòng với tên R.string.home
        curRoom = viewModel.getRoomById(roomId) ?: Room(
            getString(R.string.home),
            ""
        )

        //3. Sự kiện click button
        btnTakePhoto.setOnClickListener(RoomDetailClickListener(0,this))

        // Like btnTakePhoto, each button gets the shared listener type with its own index from 0
        // to 4 and this activity.
        btnChoose.setOnClickListener(RoomDetailClickListener(1, this))


        btnDefault.setOnClickListener(RoomDetailClickListener(2, this))

        btnDelete.setOnClickListener(RoomDetailClickListener(3, this))

        btnSort.setOnClickListener(RoomDetailClickListener(4, this))

        //Yêu cầu sử dụng camera và bộ nhớ trong
        PermissionRequester(this)
            .request(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe {
                // The callback receives one Boolean for the requested permissions; false only
                // shows an explanatory dialog, and the screen stays open.
                if (!it!!) {
        //Hiển thị thông báo khi không được cấp quyền
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.you_have_to_grant_permission_to_camera_to_take_photos))
                        .setPositiveButton(getString(R.string.ok),
                            DismissClickListener(Messages.INSTANCE)
                        )
                        .create()
                        .show()
                }
            }

    }

    /**
     * Khi người dùng quay trở lại sau khi chụp ảnh hoặc chọn ảnh xong
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            val imageUri: Uri? = imageToUploadUri

            if (imageUri != null) {
                // Rebuilds a file Uri from the stored path so the image can be opened through the
                // ContentResolver.
                val uri = Uri.fromFile(File(imageUri.path!!))
                var bbitmap: Bitmap? = null
                try {

                    var `in`: InputStream? = contentResolver.openInputStream(uri)

                    // Target pixel count for the displayed bitmap, about 1.2 megapixels.
                    val resizeTo = 1200000
                    val options = BitmapFactory.Options()
                    // This first pass reads only the image size into options without allocating
                    // pixels; it consumes the stream, so the stream is opened again below.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(`in`, null, options)
                    `in`!!.close()
                    var sampleSize = 1
                    // Finds the smallest sampleSize whose subsampled area,
                    // width*height/sampleSize², is at most resizeTo; for a 4000x3000 photo that is
                    // 12,000,000 at 1, 3,000,000 at 2, about 1,333,333 at 3 and 750,000 at 4, so
                    // the loop stops at 4.
                    while (options.outWidth * options.outHeight * (1 / Math.pow(
                            sampleSize.toDouble(),
                            2.0
                        )) > resizeTo
                    ) {
                        sampleSize++
                    }
                    `in` = contentResolver.openInputStream(uri)

                    val decodedBitmap: Bitmap?
                    if (sampleSize > 1) {
                        val options2 = BitmapFactory.Options()

                        // Decodes one step less subsampled than the loop's result, so the decoded
                        // image still holds more than resizeTo pixels and the next step scales
                        // down rather than up; BitmapFactory rounds inSampleSize down to a power
                        // of two.
                        options2.inSampleSize = sampleSize - 1
                        val scaledBitmap = BitmapFactory.decodeStream(`in`, null, options2)!!
                        // Giữ nguyên tỉ lệ khung hình, diện tích khoảng resizeTo điểm ảnh
                        val height = Math.sqrt((resizeTo / (scaledBitmap.width.toDouble() / scaledBitmap.height)))
                        // Height solves width*height = resizeTo at the decoded aspect ratio, and
                        // width follows from that ratio: for a 2000x1500 decode, height =
                        // sqrt(1,200,000 / 1.333) ≈ 948.7 and width ≈ 1264.9, giving a 1264x948
                        // bitmap.
                        val width = height / scaledBitmap.height * scaledBitmap.width
                        decodedBitmap =
                            Bitmap.createScaledBitmap(scaledBitmap, width.toInt(), height.toInt(), true)
                        // The larger intermediate bitmap is freed once the scaled copy exists.
                        scaledBitmap.recycle()
                        System.gc()
                    } else {
                        // The image is already at or under resizeTo, so it is decoded at full
                        // size.
                        decodedBitmap = BitmapFactory.decodeStream(`in`)
                    }

                    `in`!!.close()
                    bbitmap = decodedBitmap
                } catch (e: IOException) {
                    // On an I/O failure bbitmap stays null, but the path is still stored below and
                    // the image view is given a null bitmap.
                    e.printStackTrace()
                }

                // wallpaper keeps the path of the full camera file; the downscaling above only
                // affects what is displayed.
                val imagePath: String? = PathUtil.getPath(this, imageUri)
                wallpaper = imagePath!!
                imvWallpaper.setImageBitmap(bbitmap)
            } else {
                Toast.makeText(this, getString(R.string.camera_error), Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == CHOOSE_PHOTO_FROM_LIBRARY && resultCode == RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.data != null) {
            // A library pick stores the resolved file path and shows the picked Uri directly,
            // without the downscaling used for camera photos.
            val imagePath: String? = PathUtil.getPath(this, imageReturnedIntent.data)
            wallpaper = imagePath!!
            imvWallpaper.setImageURI(imageReturnedIntent.data)
        }

    }

    /**
     * Menu
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuInflater(this).inflate(R.menu.add_menu, menu)
        if (roomId <= 0) {
            menu!!.findItem(R.id.btnSave).isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
            R.id.btnSave -> {
                val newRoomName = edtRoomName.text.toString().trim()

                if (newRoomName.isEmpty()) {
                    //Nếu tên phòng rỗng
                    Toast.makeText(this, getString(R.string.please_enter_room_name), Toast.LENGTH_LONG)
                        .show()
                } else {
                    //Lưu thay đổi
                    curRoom.name = newRoomName
                    curRoom.wallpaper = wallpaper
                    // Updates the existing row through the repository, then starts a backup named
                    // "autobackup" with the shared autoBackup callbacks before closing.
                    viewModel.repository.update(curRoom)

                    val autoBackupManager = DatabaseUtil(this)
                    autoBackupManager.backup("autobackup", BackupCallbacks.autoBackup)

                    finish()
                }
            }
        }

        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Mở camera để sử dụng
         */
        fun launchCamera(activity: RoomDetailsActivity) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // Target file in the external storage root, named wallpaper_room_N.jpg with N from 0
            // to 999, so names can repeat between photos.
            val f = File(Environment.getExternalStorageDirectory(),
                StringBuilder().append("wallpaper_room_").append(
                    Random().nextInt(
                        1000
                    )
                ).append(".jpg").toString()
            )

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f))

            // Kept on the activity because the camera branch of onActivityResult reads this Uri,
            // not the returned intent.
            activity.imageToUploadUri = Uri.fromFile(f)
            activity.startActivityForResult(intent, activity.CAMERA_REQUEST)
        }

        /**
         * Lấy view model của phòng
         */
        fun getViewModel(activity: RoomDetailsActivity): RoomModel {
            // Gives callers that hold the activity access to its private view model.
            return activity.viewModel
        }
    }
}
