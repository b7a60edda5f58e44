/*
 * Lets the user pick a photo from the device's albums, or take one with IDPhotoCameraActivity, and
 * returns the chosen file path to the caller as an activity result. On setup it observes the view
 * model's album names and photos, then asks for read-image permission. Photos load from the
 * content resolver only once that permission is granted. Album tabs switch the view model's album,
 * and both a tapped photo and a camera capture end in returnSelectedPath.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityIdPhotoPickerBinding
import com.lorreto.instantcamera.helper.permission.PermissionConst
import com.lorreto.instantcamera.ui.common.setupStandardTitle
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoPickerAdapter
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.AlbumTabAdapter
import com.lorreto.modulecommon.ui.toast.DxUIToast

class IDPhotoPickerActivity : BaseAppActivity<ActivityIdPhotoPickerBinding>() {

    override val TAG: String
        get() = "IDPhotoPickerActivity"

    override fun getViewBinding(inflater: LayoutInflater): ActivityIdPhotoPickerBinding {
        return ActivityIdPhotoPickerBinding.inflate(inflater)
    }

    private val viewModel: IDPhotoPickerViewModel by viewModels()
    private var currentAlbumNames: List<String> = emptyList()
    private lateinit var albumAdapter: AlbumTabAdapter
    private lateinit var photoAdapter: IDPhotoPickerAdapter

    /**
     * If any requested permission is denied, the screen closes, because without it there are no
     * photos to show.
     */
    private val galleryPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.all { it.value }) {
            viewModel.loadPhotos(contentResolver)
        } else {
            DxUIToast.showShort(getString(R.string.no_permission))
            finish()
        }
    }

    /**
     * A camera denial differs from a gallery denial: it only shows a toast, and the picker stays
     * open.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.all { it.value }) {
            openCamera()
        } else {
            DxUIToast.showShort(getString(R.string.no_permission))
        }
    }

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A result without the "id_photo_path" extra is ignored, and the picker stays open.
            val path = result.data?.getStringExtra("id_photo_path") ?: return@registerForActivityResult
            returnSelectedPath(path)
        }
    }

    override fun initView() {
        vBinding.titleView.setupStandardTitle(getString(R.string.phone_photos)) { finish() }

        albumAdapter = AlbumTabAdapter().apply {
            setOnItemClickListener { _, _, position ->
                // Position 0 is the "all" tab; the rest map onto the album names
                val albumName = if (position == 0) null else currentAlbumNames.getOrNull(position - 1)
                // getOrNull also gives null for a position past the known names, so such a tap
                // acts like the "all" tab. For example, position 3 with two album names looks up
                // index 2, which gives null.
                viewModel.switchAlbum(albumName)
            }
        }

        // The first callback returns the tapped photo's path. The second asks for camera
        // permission before the camera opens.
        photoAdapter = IDPhotoPickerAdapter(
            { photo -> returnSelectedPath(photo.path) },
            { cameraPermissionLauncher.launch(PermissionConst.openCameraPermission) },
        )

        vBinding.albumList.apply {
            layoutManager = LinearLayoutManager(this@IDPhotoPickerActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = albumAdapter
        }
        vBinding.photoGrid.apply {
            // Fixed size and no item animator mean that resubmitting the photo list does not
            // resize the grid or play change animations.
            setHasFixedSize(true)
            setItemViewCacheSize(40)
            itemAnimator = null
            layoutManager = GridLayoutManager(this@IDPhotoPickerActivity, 3)
            adapter = photoAdapter
        }
    }

    override fun initEventAndData() {
        // The observers are registered before the permission request, so whatever loadPhotos posts
        // reaches the adapters.
        viewModel.albumNames.observe(this) { albumNames ->
            currentAlbumNames = albumNames
            // The "all" label is placed first, so each tab position is one more than its index in
            // currentAlbumNames. The position - 1 lookup above relies on this.
            albumAdapter.submitList(listOf(getString(R.string.all)) + currentAlbumNames)
        }
        viewModel.photos.observe(this) { photos ->
            photoAdapter.submitList(photos)
            // The empty message shows for both a null list and an empty list.
            vBinding.tvEmpty.visibility = if (photos.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        galleryPermissionLauncher.launch(PermissionConst.readImagePermission)
    }

    private fun openCamera() {
        cameraLauncher.launch(Intent(this, IDPhotoCameraActivity::class.java))
    }

    private fun returnSelectedPath(path: String) {
        // The caller reads the path from the "id_photo_selected_path" extra. Finishing right away
        // means the caller gets exactly this one result.
        setResult(
            RESULT_OK,
            Intent().putExtra("id_photo_selected_path", path),
        )
        finish()
    }
}
