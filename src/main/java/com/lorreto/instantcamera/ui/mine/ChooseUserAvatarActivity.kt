/*
 * Shows candidate avatar URLs in a four-column grid and returns the tapped one to the caller.
 * getStartIntent packs the URL list and the current avatar URL into extras. initEventAndData reads
 * them back, builds AvatarAdapter with the current URL and submits the list. The adapter loads
 * each URL as a circle-cropped image and shows the selection ring only on the item that matches
 * the current URL. Tapping an item sets RESULT_OK with the "url" extra and finishes. Back finishes
 * without setting a result.
 */
package com.lorreto.instantcamera.ui.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityChooseUserAvatarBinding
import com.lorreto.instantcamera.databinding.ItemChooseUserAvatarBinding
import com.lorreto.instantcamera.helper.AverageGridItemDecoration

/**
 * 头像列表
 */
class ChooseUserAvatarActivity :
    BaseAppActivity<ActivityChooseUserAvatarBinding>() {
    override val TAG = "ChooseAvatar"

    companion object {

        /**
         * The extra keys are shared by getStartIntent and initEventAndData, so both sides must use
         * these same constants.
         */
        const val PARAM_DATA = "data"
        const val PARAM_CURRENT_AVATAR_URL = "currentAvatarUrl"

        /**
         * 创建跳转本页面的 Intent
         *
         * @param avatarImgUrlList 待选的头像地址
         * @param currentAvatarUrl 当前用户头像地址
         */
        fun getStartIntent(
            context: Context, avatarImgUrlList: List<String>,
            currentAvatarUrl:String?
        ): Intent {
            return Intent(
                context,
                ChooseUserAvatarActivity::class.java
            ).apply {
                // The list is copied into an ArrayList because putStringArrayListExtra accepts
                // only an ArrayList.
                putStringArrayListExtra(PARAM_DATA, ArrayList(avatarImgUrlList))
                // This may be null, and then the adapter marks no item as current.
                putExtra(PARAM_CURRENT_AVATAR_URL,currentAvatarUrl )
            }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityChooseUserAvatarBinding {
        return ActivityChooseUserAvatarBinding.inflate(inflater)
    }

    override fun initView() {

    }

    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = getString(R.string.app_login_word84)
        vBinding.commonTitle.tvPressBack.setOnClickListener { handleBackClick() }

        val data = intent.getStringArrayListExtra(PARAM_DATA)
        val currentAvatarUrl = intent.getStringExtra(PARAM_CURRENT_AVATAR_URL)
        val adapter = AvatarAdapter(currentAvatarUrl)
        vBinding.rv.layoutManager = GridLayoutManager(this, 4)
        vBinding.rv.adapter = adapter
        val dp24 = resources.getDimension(R.dimen.size24).toInt()
        val dp20 = resources.getDimension(R.dimen.size20).toInt()
        // The decoration gets two fixed pixel spacings taken from the size24 and size20
        // dimensions.
        vBinding.rv.addItemDecoration(
            AverageGridItemDecoration(
                dp24 ,
                dp20
            )
        )
        adapter.setOnItemClickListener {  _, _, i ->
            val item = adapter.getItem(i)
            // The result reuses the launching intent, so the caller gets the original extras plus
            // "url".
            setResult(
                RESULT_OK, intent.putExtra("url", item)
            )
            finish()

        }

        adapter.submitList(data)
    }

    private fun handleBackClick() {
       finish()
    }

    class AvatarAdapter(private val currentAvatarUrl :String?)
        : BaseQuickAdapter<String, AvatarAdapter.VH>() {
        override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
            // A null entry binds nothing.
            item?:return
            // If the URL fails to load, the default user icon is shown instead, also
            // circle-cropped.
            Glide.with(context)
                .load(item)
                .apply(
                    RequestOptions.bitmapTransform(CircleCrop())
                        .error(R.drawable.ic_default_user_icon)
                )
                .into(holder.binding.ivAvatar)

            // Visibility is set in both cases because holders are recycled and could keep a ring
            // from an earlier item.
            holder.binding.selectedRing.visibility = if (isCurrentAvatar(item)) View.VISIBLE else View.GONE
        }

        private fun isCurrentAvatar(item: String):Boolean{
            // Both sides are trimmed before comparing, so " a.png " matches "a.png". A blank item
            // never matches, even when the current URL is also blank, and a null current URL
            // matches nothing.
            return item.trim() != "" && item.trim() == currentAvatarUrl?.trim()
        }

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
            return VH(
                ItemChooseUserAvatarBinding.inflate(LayoutInflater.from(context),parent,false))
        }

        /**
         * The holder keeps the inflated binding so onBindViewHolder can reach ivAvatar and
         * selectedRing directly.
         */
        class VH(val binding:ItemChooseUserAvatarBinding):RecyclerView.ViewHolder(binding.root)
    }
}
