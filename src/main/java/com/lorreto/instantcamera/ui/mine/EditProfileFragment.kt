/*
 * Lets the user edit their profile (avatar, nickname, gender and birthday) from a list of four
 * rows rebuilt from UserInfoUtil on every resume. Tapping a row opens the matching dialog or
 * screen, and each choice is sent to the activity-scoped UserViewModel. Its LiveData results come
 * back to initObserver, which toasts the message and refreshes only the matching row from
 * UserInfoUtil rather than from the response. Avatars go either through a preset-avatar screen
 * whose URL comes back through selectAvatarLauncher, or through gallery/camera images that
 * selectImageLauncher turns into a file for upload.
 */
package com.lorreto.instantcamera.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean.DataType.Avatar
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean.DataType.BirthDay
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean.DataType.Gender
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean.DataType.NickName
import com.lorreto.instantcamera.databinding.FragEditProfileBinding
import com.lorreto.instantcamera.dialog.DatePickerDialog
import com.lorreto.instantcamera.helper.permission.PermissionConst
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.ktx.PredicateResult
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.instantcamera.utils.file.FileSizeUtil
import com.lorreto.instantcamera.utils.file.FileUtil
import com.lorreto.instantcamera.utils.image.BitmapUtil
import com.lorreto.modulecommon.ui.dialog.CommonInputValueDialog
import com.lorreto.modulecommon.ui.dialog.CommonOptionMenuDialog
import java.io.File

class EditProfileFragment : BaseAppFragment<FragEditProfileBinding>() {

	/**
	 * Activity-scoped, so selectOpenCamera and the profile LiveData are shared with other
	 * fragments of the same activity.
	 */
	private val userVM by activityViewModels<UserViewModel>()
	/**
	 * Assigned in initEventAndData; loadData, the observers and updateAvatarUI throw if they run
	 * before that assignment.
	 */
	private lateinit var adapter: UserCommonSettingAdapter

	// 选择图片的意图（相机，相册）
	private var selectImageLauncher: ActivityResultLauncher<Intent>? = null

	// 选择头像的意图
	private var selectAvatarLauncher: ActivityResultLauncher<Intent>? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Launchers are registered here because AndroidX requires registerForActivityResult to be
		// called before the fragment reaches STARTED.
		initSelectPicLaunch()
	}

	override fun onResume() {
		super.onResume()
		// Rebuilding on every resume means changes made on other screens show up when the user
		// comes back.
		loadData()
	}

	override fun initEventAndData() {
		with(vBinding) {
			commonTitle.tvTitle.text = getString(R.string.app_login_word143)

			commonTitle.tvPressBack.setOnClickListener {
				// 无法回退导航时直接关闭页面
				if (!findNavController().navigateUp()) {
					activity?.finish()
				}
			}

			// The cast smart-casts the params so the margin fields can be set, and reassigning
			// them makes the list relayout with a size16 margin on the top, left and right.
			rv.layoutParams = rv.layoutParams.apply {
				this as ConstraintLayout.LayoutParams
				val margin = resources.getDimension(R.dimen.size16).toInt()
				topMargin = margin
				leftMargin = margin
				rightMargin = margin
			}
			adapter = UserCommonSettingAdapter()
			rv.layoutManager = LinearLayoutManager(requireContext())
			rv.adapter = adapter

			adapter.setOnItemClickListener { ada, view, position ->
				val item = ada.items[position] as UserCommonSettingItemBean
				when (item.dataType) {
					Avatar -> {
						userVM.getUserAvatarList()
					}

					NickName -> {
						changeNickName(item.data as String)
					}

					Gender -> {
						changeSex()
					}

					BirthDay -> {
						// The row's data must be a Long timestamp, which seeds the picker. The
						// picked millis go straight to the view model.
						DatePickerDialog().show(childFragmentManager, item.data as Long) { birthdayMillis ->
							userVM.updateUserBirthday(birthdayMillis)
						}
					}

					else -> {}
				}
			}
		}
	}

	override fun initObserver() {
		super.initObserver()
		// The avatar row is re-read from UserInfoUtil instead of from the response, so it shows
		// whatever the upload stored there.
		userVM.uploadAvatarLiveData.observe(viewLifecycleOwner) {
			toast(it.msg)
			updateAvatarUI()
		}
		userVM.updateUserNickNameLiveData.observe(viewLifecycleOwner) { (_, baseResponse) ->
			toast(baseResponse.msg)
			// Only the first NickName row is updated. With the list from loadData that is index 1,
			// and return@observe stops the loop there.
			adapter.items.forEachIndexed { index, userCommonSettingItemBean ->
				if (userCommonSettingItemBean.dataType == NickName) {
					PredicateResult(userCommonSettingItemBean, index).item.data = UserInfoUtil.getNickName()
					adapter.notifyDataSetChanged()
					return@observe
				}
			}
		}
		userVM.updateUserSexLiveData.observe(viewLifecycleOwner) { (_, baseResponse) ->
			toast(baseResponse.msg)
			adapter.items.forEachIndexed { index, userCommonSettingItemBean ->
				if (userCommonSettingItemBean.dataType == Gender) {
					PredicateResult(userCommonSettingItemBean, index).item.data = UserInfoUtil.getUserSex()
					adapter.notifyDataSetChanged()
					return@observe
				}
			}
		}
		userVM.updateUserBirthdayLiveData.observe(viewLifecycleOwner) { (_, baseResponse) ->
			toast(baseResponse.msg)
			adapter.items.forEachIndexed { index, userCommonSettingItemBean ->
				if (userCommonSettingItemBean.dataType == BirthDay) {
					PredicateResult(userCommonSettingItemBean, index).item.data = UserInfoUtil.getBirthDay()
					adapter.notifyDataSetChanged()
					return@observe
				}
			}
		}
		// A failed status is ignored silently. On success, the fetched list and the current avatar
		// URL are handed to the chooser screen.
		userVM.getUserAvatarListLiveData.observe(viewLifecycleOwner) { resp ->
			if (resp.status) {
				// 跳转到选择头像界面
				selectAvatarLauncher?.launch(ChooseUserAvatarActivity.getStartIntent(requireContext(), resp.data, UserInfoUtil.getUserAvatarUrl()))
			}
		}
		// Same refresh as an upload but without a toast. It fires after a preset avatar URL is
		// applied.
		userVM.updateUserAvatarLiveData.observe(viewLifecycleOwner) {
			updateAvatarUI()
		}
	}

	private fun loadData() {
		// Fixed order: Avatar, NickName, Gender, BirthDay. The last three get HEAD, MIDDLE and
		// TAIL position values, and only NickName passes the extra size40 dimension.
		val items = arrayListOf<UserCommonSettingItemBean>()
		items.add(UserCommonSettingItemBean(Avatar, UserInfoUtil.getUserAvatarUrl()))
		items.add(UserCommonSettingItemBean(NickName, UserInfoUtil.getNickName(), UserCommonSettingItemBean.ItemPosition.HEAD.value, resources.getDimension(R.dimen.size40).toInt()))
		items.add(UserCommonSettingItemBean(Gender, UserInfoUtil.getUserSex(), UserCommonSettingItemBean.ItemPosition.MIDDLE.value))
		items.add(UserCommonSettingItemBean(BirthDay, UserInfoUtil.getBirthDay(), UserCommonSettingItemBean.ItemPosition.TAIL.value))
		adapter.submitList(items)
	}

	// 修改昵称弹框
	private fun changeNickName(defaultString: String) {
		CommonInputValueDialog(childFragmentManager)
			.setTitle(getString(R.string.app_login_word85))
			.setFocusAndShowInput(true)
			.setDefaultInputString(defaultString)
			.setActionListener(object : CommonInputValueDialog.OnActionListener {
				override fun onConfirm(inputName: String) {
					// The entered text is passed on as-is. The row changes only once
					// updateUserNickNameLiveData fires.
					userVM.updateUserNickName(inputName)
				}
			}).show()
	}

	// 修改性别弹框
	private fun changeSex() {
		val commonOptionMenuDialog = CommonOptionMenuDialog(childFragmentManager)
		// Menu order maps to the sex codes sent below: first entry 0, second 1, secrecy 2.
		commonOptionMenuDialog.list = arrayListOf(CommonOptionMenuDialog.CommonOptionMenuBean(R.string.app_login_word100), CommonOptionMenuDialog.CommonOptionMenuBean(R.string.app_login_word101), CommonOptionMenuDialog.CommonOptionMenuBean(R.string.secrecy))
		commonOptionMenuDialog.setOnActionListener { bean ->
			when (bean.nameRes) {
				R.string.app_login_word100 -> {
					userVM.updateUserSex(0)
				}

				R.string.app_login_word101 -> {
					userVM.updateUserSex(1)
				}

				R.string.secrecy -> {
					// 保密
					userVM.updateUserSex(2)
				}
			}
		}
		commonOptionMenuDialog.show()
	}

	// 修改头像弹框
	private fun changeAvatar() {
		// Offers gallery or camera; both end in selectImageLauncher's callback.
		val commonOptionMenuDialog = CommonOptionMenuDialog(childFragmentManager)
		commonOptionMenuDialog.list = arrayListOf(CommonOptionMenuDialog.CommonOptionMenuBean(R.string.app_login_word149), CommonOptionMenuDialog.CommonOptionMenuBean(R.string.app_login_word150))
		commonOptionMenuDialog.setOnActionListener { bean ->
			when (bean.nameRes) {
				R.string.app_login_word149 -> {
					// 从本地图库选择图片
					startImageCapture()
				}

				R.string.app_login_word150 -> {
					// 打开摄像头拍照
					openCamera()
				}
			}
		}
		commonOptionMenuDialog.show()
	}

	// 从相册选择照片
	private fun startImageCapture() {
		val permission = PermissionConst.readImagePermission
		checkRequestPermission(permission, getString(R.string.permission_code_3)) { _, _ ->
			val intent = Intent(Intent.ACTION_PICK)
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
			try {
				// Set before launching so the shared callback reads the URI branch when the result
				// returns.
				userVM.selectOpenCamera = false
				selectImageLauncher?.launch(intent)
			} catch (e1: Exception) {
				// Launching throws ActivityNotFoundException when no app handles ACTION_PICK for
				// images, which lands here.
				toast(getString(R.string.app_login_word18))
			}

		}
	}

	// 打开摄像头
	private fun openCamera() {
		val permission = PermissionConst.openCameraPermission
		checkRequestPermission(permission, getString(R.string.permission_code_4)) { agreeList, allGranted ->
			if (!allGranted) {
				// A partial grant only warns; the camera still opens whenever CAMERA itself is in
				// the granted list.
				toast(getString(R.string.permission_tip))
			}
			if (agreeList.contains(Manifest.permission.CAMERA)) {
				userVM.selectOpenCamera = true
				// Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
				// "data" extra, which the result callback reads.
				val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				selectImageLauncher?.launch(cameraIntent)
			}
		}
	}

	// 注册选择图片与选择头像的结果回调
	private fun initSelectPicLaunch() {
		// One callback serves both gallery and camera, and userVM.selectOpenCamera decides which
		// branch reads the result. Cancelled results and a null intent are dropped without a
		// message.
		selectImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode == Activity.RESULT_OK) {
				val data = result.data
				if (data != null) {
					var compressedFile: File? = null
					if (userVM.selectOpenCamera) {
						val bitmap: Bitmap? = data.getParcelableExtra("data")
						if (bitmap != null) {
							compressedFile = FileUtil.getFileFromBitmap(requireContext(), bitmap)
						} else {
							logD("devlog", "拍照拿不到bitmap图片回来")
						}
					} else {
						val uri = data.data
						if (uri != null) {
							val bitmap = BitmapUtil.getBitmapFormUri(requireContext(), uri)
							val path = FileUtil.getFileAbsolutePath(requireContext(), uri)
							logD("devlog", "path:$path")
							// If the gallery file already passes isSatisfyUpload it is uploaded
							// unchanged. Otherwise the decoded bitmap is written to a new file and
							// that file is uploaded.
							val curFile = File(path)
							val isSatisfyUpload = FileSizeUtil.isSatisfyUpload(curFile)
							if (isSatisfyUpload) {
								compressedFile = curFile
							} else {
								compressedFile = FileUtil.getFileFromBitmap(requireContext(), bitmap)
								FileSizeUtil.isSatisfyUpload(compressedFile)
							}
						}
					}
					if (compressedFile == null) {
						// Reached when the camera returned no bitmap or the gallery result had no
						// URI; nothing is uploaded.
						ToolUtil.showShort(getString(R.string.app_login_word18))
						return@registerForActivityResult
					}
					// The result arrives through uploadAvatarLiveData, which toasts and refreshes
					// the avatar row.
					userVM.uploadAvatar(compressedFile)
				}
			}
		}

		// 跳转到选择头像界面
		selectAvatarLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode == Activity.RESULT_OK) {
				val data = result.data
				if (data != null) {
					// The chooser screen returns the picked avatar under the "url" key; a missing
					// key leaves the avatar unchanged.
					val urlPath = data.getStringExtra("url")
					if (urlPath != null) {
						userVM.updateUserAvatar(urlPath)
					}
				}
			}
		}
	}

	private fun updateAvatarUI() {
		// Same first-match-and-return pattern as the observers. Here the plain return exits
		// updateAvatarUI itself, since forEachIndexed is inline.
		adapter.items.forEachIndexed { index, userCommonSettingItemBean ->
			if (userCommonSettingItemBean.dataType == Avatar) {
				PredicateResult(userCommonSettingItemBean, index).item.data = UserInfoUtil.getUserAvatarUrl()
				adapter.notifyDataSetChanged()
				return
			}
		}
	}
}
