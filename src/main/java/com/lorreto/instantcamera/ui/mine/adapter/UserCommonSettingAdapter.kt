/*
 * Renders the rows of a user settings list in a RecyclerView using four layouts: a plain row, a
 * section header, a drawer option and an avatar header. The init block registers a create-and-bind
 * listener for each layout and a view type resolver that maps each item's dataType to one of them.
 * Every dataType without its own layout falls to the plain row. Binding casts item.data to a type
 * that depends on dataType, so whoever builds the list must pair each dataType with the matching
 * payload or the cast throws. Holders are recycled, which is why the bind methods reassign margins
 * and backgrounds and the helper methods reset view visibilities on each call.
 */
package com.lorreto.instantcamera.ui.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.bean.user.AppUpdateData
import com.lorreto.instantcamera.data.bean.user.DrawerOptionData
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.ItemCommonSettingAvatarBinding
import com.lorreto.instantcamera.databinding.ItemCommonSettingDrawerOptionBinding
import com.lorreto.instantcamera.databinding.ItemCommonSettingNormalBinding
import com.lorreto.instantcamera.databinding.ItemCommonSettingSectionBinding
import com.lorreto.instantcamera.ktx.findThemeDynamicColor
import com.lorreto.instantcamera.skin.SkinUtil
import com.lorreto.instantcamera.skin.ThemeAttributeResolveHelper
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.visible
import com.noober.background.drawable.DrawableCreator
import androidx.core.content.ContextCompat

/**
 * Rows and their order come from the list held by the base adapter; this class declares no fields
 * of its own and reads context and user info only at bind time.
 */
class UserCommonSettingAdapter :
    BaseMultiItemAdapter<UserCommonSettingItemBean>() {

    /**
     * The ordinal of each constant is the RecyclerView view type int. The registrations below and
     * onItemViewType both use ordinal, so reordering the constants changes the ints but keeps the
     * two sides consistent.
     */
    enum class ItemType {
        Normal, Section, DrawerOption, Avatar
    }

    init {
        // Registers the plain row layout, which draws every dataType not routed to a dedicated
        // layout by onItemViewType, such as profile, account, permission and language rows.
        addItemType(
            ItemType.Normal.ordinal,
            object : OnMultiItemAdapterListener<UserCommonSettingItemBean, NormalVH> {
                override fun onBind(
                    holder: NormalVH,
                    position: Int,
                    item: UserCommonSettingItemBean?
                ) {
                    // A null item binds nothing, so the recycled holder keeps showing whatever it
                    // showed before.
                    item ?: return
                    onBindNormalItem(holder, position, item)
                }

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): NormalVH {
                    // attachToParent is false because the RecyclerView attaches the returned item
                    // view itself.
                    val binding = ItemCommonSettingNormalBinding.inflate(
                        LayoutInflater.from(context),
                        parent, false
                    )
                    return NormalVH(binding)
                }
            }
        )

        // Section headers get their own layout; their payload is only a String title.
        addItemType(
            ItemType.Section.ordinal,
            object : OnMultiItemAdapterListener<UserCommonSettingItemBean, SectionVH> {
                override fun onBind(
                    holder: SectionVH,
                    position: Int,
                    item: UserCommonSettingItemBean?
                ) {
                    item ?: return
                    onBindSectionItem(holder, position, item)
                }

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): SectionVH {
                    val binding = ItemCommonSettingSectionBinding.inflate(
                        LayoutInflater.from(context),
                        parent, false
                    )
                    return SectionVH(binding)
                }
            }
        )

        // Drawer options get their own layout, bound by onBindDrawerOptionItem from a
        // DrawerOptionData payload.
        addItemType(
            ItemType.DrawerOption.ordinal,
            object : OnMultiItemAdapterListener<UserCommonSettingItemBean, DrawerOptionVH> {
                override fun onBind(
                    holder: DrawerOptionVH,
                    position: Int,
                    item: UserCommonSettingItemBean?
                ) {
                    item ?: return
                    onBindDrawerOptionItem(holder, position, item)
                }

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): DrawerOptionVH {
                    val binding = ItemCommonSettingDrawerOptionBinding.inflate(
                        LayoutInflater.from(context),
                        parent, false
                    )
                    return DrawerOptionVH(binding)
                }
            }
        )

        // Avatar header layout, bound by onBindAvatarItem from a String image source.
        addItemType(
            ItemType.Avatar.ordinal,
            object : OnMultiItemAdapterListener<UserCommonSettingItemBean, AvatarVH> {
                override fun onBind(
                    holder: AvatarVH,
                    position: Int,
                    item: UserCommonSettingItemBean?
                ) {
                    item ?: return
                    onBindAvatarItem(holder, position, item)
                }

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): AvatarVH {
                    val binding = ItemCommonSettingAvatarBinding.inflate(
                        LayoutInflater.from(context),
                        parent, false
                    )
                    return AvatarVH(binding)
                }
            }
        )

        // Runs for each position. Section, DrawerOption and Avatar map to their own layouts, and
        // any other dataType maps to Normal. Example: a NickName item returns Normal.ordinal,
        // which is 0.
        onItemViewType { position, list ->
            when (list[position].dataType) {
                UserCommonSettingItemBean.DataType.Section ->
                    ItemType.Section.ordinal
                UserCommonSettingItemBean.DataType.DrawerOption ->
                    ItemType.DrawerOption.ordinal
                UserCommonSettingItemBean.DataType.Avatar ->
                    ItemType.Avatar.ordinal
                else -> ItemType.Normal.ordinal
            }
        }
    }

    private fun onBindAvatarItem(
        holder: AvatarVH,
        position: Int,
        item: UserCommonSettingItemBean
    ) {
        // item.data must be a non-null String or the cast throws. CircleCrop crops the loaded
        // bitmap to a circle, and the default user icon is shown if loading fails.
        Glide.with(context).load(item.data as String)
            .apply(
                RequestOptions.bitmapTransform(CircleCrop())
                    .error(R.drawable.ic_default_user_icon)
            )
            .into(holder.binding.ivAvatar)
        // The ID comes from UserInfoUtil at bind time, not from the item, so a changed ID appears
        // only after this row is rebound.
        holder.binding.tvUserId.text = "ID: ${UserInfoUtil.getUserId()}"

    }

    /**
     * Binds a plain row in two passes: first the card shape and margins from itemPosition and
     * marginTop, then the texts, icons and visibilities chosen by dataType.
     */
    @SuppressLint("ResourceType")
    private fun onBindNormalItem(
        holder: NormalVH,
        position: Int,
        item: UserCommonSettingItemBean
    ) {
        // The same dimension serves as a float radius here and, truncated, as an int margin below.
        // Example: if size10 resolves to 27.5px, the radius is 27.5 and the margin is 27.
        val radius = context.resources.getDimension(R.dimen.size10)
        val margin = context.resources.getDimension(R.dimen.size10).toInt()
        // Pressed and normal colors are resolved from theme attributes on every bind, so a theme
        // change shows up once rows are rebound. Corner radii are added per itemPosition below.
        val drawableBuilder = DrawableCreator.Builder()
            .setPressedSolidColor(
                ThemeAttributeResolveHelper.resolveAttribute(context, R.attr.dynamicCardPressColor),
                ThemeAttributeResolveHelper.resolveAttribute(context, R.attr.dynamicCardColor)
            )
        // itemPosition is compared with each value in turn and the first equal branch wins. The
        // last branch matches the bitwise or of the HEAD and TAIL values and gets both margins and
        // all four corners. A value that matches no branch leaves clContent's margins as this
        // holder last had them and builds a background without corner radii.
        when (item.itemPosition) {
            // For a group of HEAD, MIDDLE and TAIL rows, each row gets a top margin of size10 and
            // only the tail adds a bottom margin, so the gap after the group matches the gaps
            // inside it.
            UserCommonSettingItemBean.ItemPosition.HEAD.value -> {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = margin
                    bottomMargin = 0
                }
                    .run { holder.binding.clContent.layoutParams = this }
                // The head sets only the last two radius arguments and the tail only the first
                // two, so the two ends of a group are rounded on opposite sides, while MIDDLE rows
                // set none and stay square.
                drawableBuilder?.setCornersRadius(0f, 0f, radius, radius)
            }
            UserCommonSettingItemBean.ItemPosition.MIDDLE.value -> {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = margin
                    bottomMargin = 0
                }
                    .run { holder.binding.clContent.layoutParams = this }
            }
            UserCommonSettingItemBean.ItemPosition.TAIL.value -> {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = margin
                    bottomMargin = margin
                }
                    .run { holder.binding.clContent.layoutParams = this }
                drawableBuilder?.setCornersRadius(radius, radius, 0f, 0f)
            }
            UserCommonSettingItemBean.ItemPosition.HEAD.value or UserCommonSettingItemBean.ItemPosition.TAIL.value -> {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = margin
                    bottomMargin = margin
                }
                    .run { holder.binding.clContent.layoutParams = this }
                drawableBuilder?.setCornersRadius(radius, radius, radius, radius)
            }
        }
        // The whole item view background is replaced on every bind, so a recycled holder never
        // keeps the previous row's corner shape.
        drawableBuilder?.let {
            holder.itemView.background = it.build()
        }
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // marginTop is applied to the outer item view, separate from the clContent margins set
            // above. The cast holds because RecyclerView.LayoutParams extends MarginLayoutParams.
            topMargin = item.marginTop
        }.run {
            // Reassigning layoutParams makes the view request a new layout; changing the object's
            // fields alone would not.
            holder.itemView.layoutParams = this
        }
        // Each dataType expects its own payload type in item.data: String for avatar, nickname,
        // phone and email rows; Int for gender; Long milliseconds for birthday; Boolean for bind,
        // permission and language rows; AppUpdateData for the update row; and a Pair of Strings
        // for a server option.
        when (item.dataType) {
            // Shows the avatar image in place of the arrow and clears the content text. The image
            // is loaded with the same circle crop and fallback as the avatar header.
            UserCommonSettingItemBean.DataType.Avatar -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word84)
                holder.binding.tvContent.text = ""
                Glide.with(context).load(item.data as String)
                    .apply(
                        RequestOptions.bitmapTransform(CircleCrop())
                            .error(R.drawable.ic_default_user_icon)
                    ).into(holder.binding.ivAvatar)
                holder.binding.ivArrow.gone()
                holder.binding.ivAvatar.visible()
            }
            UserCommonSettingItemBean.DataType.NickName -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word85)
                holder.binding.tvContent.text = item.data as String
                holder.binding.ivArrow.visible()
                holder.binding.ivAvatar.gone()
            }

            UserCommonSettingItemBean.DataType.Gender -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word99)
                // Example: data 0 and 1 select their own strings, while 2, or any other value,
                // falls back to the secrecy string.
                holder.binding.tvContent.text = when (item.data as Int) {
                    0 -> context.getString(R.string.app_login_word100)
                    1 -> context.getString(R.string.app_login_word101)
                    else -> {
                        context.getString(R.string.secrecy)
                    }
                }
                holder.binding.ivArrow.visible()
                holder.binding.ivAvatar.gone()
            }
            UserCommonSettingItemBean.DataType.BirthDay -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word157)
                // A value of zero means there is no birthday and shows the placeholder
                // string. The pattern is built from localized unit suffixes as "yyyy" + suffix +
                // "MM" + suffix + "dd" + suffix. Any unquoted ASCII letter in those suffixes would
                // be read as a date pattern letter.
                holder.binding.tvContent.text = if ((item.data as Long) != 0L) {
                    TimeUtils.millis2String(
                        item.data as Long,
                        "yyyy${context.getString(R.string.app_login_word158)}" +
                            "MM${context.getString(R.string.app_login_word159)}" +
                            "dd${context.getString(R.string.app_login_word160)}"
                    )
                } else context.getString(R.string.app_word1005)
                holder.binding.ivArrow.visible()
                holder.binding.ivAvatar.gone()
            }
            // These rows go through showTitleArrow, which resets icon, badge, content and right
            // button left from this holder's previous row.
            UserCommonSettingItemBean.DataType.AccountSecurity -> {
                showTitleArrow(holder, context.getString(R.string.app_login_word109))
            }
            UserCommonSettingItemBean.DataType.AuthSetting -> {
                showTitleArrow(holder, context.getString(R.string.app_login_word91))
            }

            UserCommonSettingItemBean.DataType.Language -> {
                showTitleArrow(holder, context.getString(R.string.app_login_word92))
            }
            UserCommonSettingItemBean.DataType.AppUpdate -> {
                // showTitleContentArrow must run before the check below because it hides ivNew.
                // The badge is then shown only when hasNewAppVersion is true, so a recycled holder
                // drops a stale badge.
                with(item.data as AppUpdateData) {
                    showTitleContentArrow(
                        holder, context.getString(R.string.app_login_word93),
                        this.title
                    )
                    if (this.hasNewAppVersion) {
                        holder.binding.ivNew.visible()
                    }
                }
            }
            UserCommonSettingItemBean.DataType.About -> {
                showTitleArrow(holder, context.getString(R.string.app_login_word87))
            }
            // The title is chosen from UserInfoUtil.isDefaultPassword() at bind time: word50 while
            // it returns true, word83 otherwise.
            UserCommonSettingItemBean.DataType.SetPassword -> showTitleArrow(
                holder,
                if (UserInfoUtil.isDefaultPassword()) context.getString(R.string.app_login_word50)
                else context.getString(R.string.app_login_word83)
            )

            // The content shown beside the title is the item's String payload.
            UserCommonSettingItemBean.DataType.ChangePhone -> showTitleContentArrow(
                holder,
                context.getString(R.string.app_login_word106), item.data as String
            )

            UserCommonSettingItemBean.DataType.BindPhone ->
                showTitleArrow(holder, context.getString(R.string.app_login_word59))

            UserCommonSettingItemBean.DataType.ChangeEmail -> {
                showTitleContentArrow(
                    holder,
                    context.getString(R.string.app_login_word107), item.data as String
                )
            }
            UserCommonSettingItemBean.DataType.BindEmail ->
                showTitleArrow(holder, context.getString(R.string.app_login_word60))
            // Social binding rows go through initBindView with a localized title and the platform
            // icon; the QQ row below uses a literal title instead.
            UserCommonSettingItemBean.DataType.BindWechat -> {
                val title = context.getString(R.string.app_login_word110)
                initBindView(
                    holder, item,
                    title, ContextCompat.getDrawable(context, R.drawable.ic_share_wechat)
                )

            }
            UserCommonSettingItemBean.DataType.BindQQ -> {
                initBindView(
                    holder, item,
                    "QQ", ContextCompat.getDrawable(context, R.drawable.ic_share_qq)
                )
            }
            // This branch sets only the icon, title and arrow.
            UserCommonSettingItemBean.DataType.AccountLogOff -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word108)
                holder.binding.ivArrow.visible()
            }

            // Each permission row sets its own title and then shares setAuthSettingItem, which
            // reads item.data as a Boolean.
            UserCommonSettingItemBean.DataType.AuthBluetooth -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word95)
                setAuthSettingItem(holder, item)
            }
            UserCommonSettingItemBean.DataType.AuthAlbum -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word96)
                setAuthSettingItem(holder, item)
            }
            UserCommonSettingItemBean.DataType.AuthCamera -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word97)
                setAuthSettingItem(holder, item)
            }
            UserCommonSettingItemBean.DataType.AuthNFC -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word112)
                setAuthSettingItem(holder, item)
            }
            UserCommonSettingItemBean.DataType.AuthFloatWindow -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word115)
                setAuthSettingItem(holder, item)
            }
            UserCommonSettingItemBean.DataType.AuthRecordAudio -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word111)
                setAuthSettingItem(holder, item)
            }
            UserCommonSettingItemBean.DataType.AuthLocation -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word_location)
                setAuthSettingItem(holder, item)
            }

            UserCommonSettingItemBean.DataType.AuthNearbyDevices -> {
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word_nearby_devices)
                setAuthSettingItem(holder, item)
            }

            // The title is a literal, not a resource. The check drawable is set on every bind but
            // is shown only when item.data is true, so only a row whose flag is true shows the
            // tick.
            UserCommonSettingItemBean.DataType.EnglishLanguage -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = "English"
                holder.binding.ivRightIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_check_on
                    )
                )
                if (item.data as Boolean) {
                    holder.binding.ivRightIcon.visible()
                } else {
                    holder.binding.ivRightIcon.gone()
                }
                holder.binding.ivArrow.gone()

            }

            // Same as the English row, with its own literal title and flag.
            UserCommonSettingItemBean.DataType.ChineseLanguage -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = "中文简体"
                holder.binding.ivRightIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_check_on
                    )
                )
                if (item.data as Boolean) {
                    holder.binding.ivRightIcon.visible()
                } else {
                    holder.binding.ivRightIcon.gone()
                }
                holder.binding.ivArrow.gone()
            }

            UserCommonSettingItemBean.DataType.ShareApp -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word116)
                holder.binding.ivArrow.visible()
            }
            UserCommonSettingItemBean.DataType.UserAgreement -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word74)
                holder.binding.ivArrow.visible()
            }
            UserCommonSettingItemBean.DataType.UserPrivacy -> {
                holder.binding.ivIcon.gone()
                holder.binding.tvTitle.text = context.getString(R.string.app_login_word75)
                holder.binding.ivArrow.visible()
            }
            UserCommonSettingItemBean.DataType.UserServerOption->{
                // The cast cannot check the generic arguments, so a Pair holding non-String values
                // passes here and throws only when first or second is read as a String below.
                val data = item.data as Pair<String, String>
                holder.binding.tvTitle.text = data.first
                holder.binding.tvContent.text = data.second
                holder.binding.ivArrow.gone()
            }
            else -> {

            }
        }
    }

    /**
     * Shows a binding row with its platform icon and a bordered right button. It hides the badge,
     * content and arrow so that state from a previous row does not remain.
     */
    private fun initBindView(
        holder: NormalVH,
        item: UserCommonSettingItemBean,
        title: String,
        icon: Drawable?
    ) {
        holder.binding.ivIcon.visible()
        holder.binding.ivIcon.setImageDrawable(icon)
        holder.binding.tvTitle.text = title
        holder.binding.ivNew.gone()
        holder.binding.tvContent.gone()
        holder.binding.tvRightBtn.visible()
        holder.binding.ivArrow.gone()
        // item.data must be a Boolean; true selects the bound state.
        val isBind = item.data as Boolean
        // The button border is 1dp wide with size4 corners; only its label and color differ
        // between states.
        val numDrawableBuilder = DrawableCreator.Builder()
            .setCornersRadius(
                context.resources.getDimension(R.dimen.size4)
            ).setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
        // When bound, the label is word119 and both text and border use dynamicFontColor4. When
        // not bound, the label is word118 and both use dynamicColorPrimary.
        if (isBind) {
            holder.binding.tvRightBtn.text = context.getString(R.string.app_login_word119)
            holder.binding.tvRightBtn.setTextColor(
                ThemeAttributeResolveHelper.resolveAttribute(
                    context,
                    R.attr.dynamicFontColor4
                )
            )
            numDrawableBuilder.setStrokeColor(
                ThemeAttributeResolveHelper.resolveAttribute(
                    context,
                    R.attr.dynamicFontColor4
                )
            )
        } else {
            holder.binding.tvRightBtn.text = context.getString(R.string.app_login_word118)
            holder.binding.tvRightBtn.setTextColor(
                ThemeAttributeResolveHelper.resolveAttribute(
                    context,
                    R.attr.dynamicColorPrimary
                )
            )
            numDrawableBuilder.setStrokeColor(
                ThemeAttributeResolveHelper.resolveAttribute(
                    context,
                    R.attr.dynamicColorPrimary
                )
            )
        }
        // A new border drawable is built on each bind, so the button never keeps the previous
        // row's stroke color.
        holder.binding.tvRightBtn.background = numDrawableBuilder.build()
    }

    /**
     * Picks the content text and its color from the Boolean in item.data: true gives word113 in
     * dynamicFontColor3, and false gives word114 in the primary color. The color is set inside
     * each branch of the if expression, before that branch's string becomes the text.
     */
    private fun setAuthSettingItem(holder: NormalVH, item: UserCommonSettingItemBean) {
        holder.binding.ivIcon.gone()
        holder.binding.ivNew.gone()
        holder.binding.tvContent.text = if (item.data as Boolean) {
            holder.binding.tvContent.setTextColor(
                ThemeAttributeResolveHelper.resolveAttribute(
                    context,
                    R.attr.dynamicFontColor3
                )
            )
            context.getString(R.string.app_login_word113)
        } else {
            holder.binding.tvContent.setTextColor(
                ThemeAttributeResolveHelper.resolveAttribute(
                    context,
                    R.attr.dynamicColorPrimary
                )
            )
            context.getString(R.string.app_login_word114)
        }
        holder.binding.ivArrow.visible()
    }

    /**
     * Binds only when item.data is a DrawerOptionData. Any other payload, including null, fails
     * the safe cast and leaves the holder unchanged.
     */
    private fun onBindDrawerOptionItem(
        holder: DrawerOptionVH,
        position: Int,
        item: UserCommonSettingItemBean
    ) {
        val optionData = item.data as? DrawerOptionData
        optionData?.let {
            holder.binding.tvTitle.text = it.title
            holder.binding.ivArrow.visible()
            // Both clContent margins come from the option data, so the caller controls spacing
            // above and below each option.
            holder.binding.clContent.layoutParams =
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams)
                    .apply {
                        topMargin = optionData.marginTop
                        bottomMargin = optionData.marginBottom
                    }
            // leftIconRes must be a drawable resource id. If getDrawable returns null,
            // setImageDrawable receives null and the icon is cleared.
            holder.binding.ivIcon.setImageDrawable(

                ContextCompat.getDrawable(
                    context,
                    it.leftIconRes
                )?.apply {
                    // Tint the left icon with the theme's primary color
                    setTint(
                        SkinUtil.findThemeDynamicColor(
                            context,
                            R.attr.dynamicColorPrimary
                        )
                    )
                }
            )
            holder.binding.ivIcon.visible()
        }
    }


    /**
     * Binds a header whose text is the item's String payload, colored from the theme, and applies
     * the item's marginTop to the whole item view.
     */
    private fun onBindSectionItem(
        holder: SectionVH,
        position: Int,
        item: UserCommonSettingItemBean
    ) {
        // item.data must be a non-null String or the cast throws.
        holder.binding.tv.text = item.data as String
        holder.binding.tv.setTextColor(
            ThemeAttributeResolveHelper.resolveAttribute(context,
                R.attr.dynamicTextColor
        ))
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = item.marginTop
        }.run {
            holder.itemView.layoutParams = this
        }
    }

    /**
     * tvContent is hidden rather than just cleared, so rows using this helper never show a value
     * beside the arrow.
     */
    private fun showTitleArrow(holder: NormalVH, title: String) {
        holder.binding.ivIcon.gone()
        holder.binding.tvTitle.text = title
        holder.binding.ivNew.gone()
        holder.binding.tvContent.gone()
        holder.binding.ivArrow.visible()
        holder.binding.tvRightBtn.gone()
    }

    /**
     * Makes the same resets as showTitleArrow, but shows tvContent with the given text, for rows
     * that display a current value next to the arrow.
     */
    private fun showTitleContentArrow(
        holder: NormalVH,
        title: String,
        content: String
    ) {
        holder.binding.ivIcon.gone()
        holder.binding.tvTitle.text = title
        holder.binding.ivNew.gone()
        holder.binding.tvContent.text = content
        holder.binding.tvContent.visible()
        holder.binding.ivArrow.visible()
        holder.binding.tvRightBtn.gone()
    }

    /**
     * Each holder keeps its generated binding, so the bind methods reach child views directly
     * through it.
     */
    class NormalVH(val binding: ItemCommonSettingNormalBinding) :
        RecyclerView.ViewHolder(binding.root)

    class SectionVH(val binding: ItemCommonSettingSectionBinding) :
        RecyclerView.ViewHolder(binding.root)

    class DrawerOptionVH(val binding: ItemCommonSettingDrawerOptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    class AvatarVH(val binding: ItemCommonSettingAvatarBinding) :
        RecyclerView.ViewHolder(binding.root)

}
