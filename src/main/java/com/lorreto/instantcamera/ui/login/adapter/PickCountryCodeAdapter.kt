/*
 * Shows a country-code list, grouped by letter, as sections of rounded cards. PyAdapter receives
 * the entities with '#' and mixes letter headers (LetterEntity) with Country rows. Once grouping
 * finishes, organizeEntitiesCompleted tags each Country with where it sits in its group.
 * onBindHolder then reads that tag to set each row's margins and corner radii, and reports taps
 * through callback.
 */
package com.lorreto.instantcamera.ui.login.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemPickCountryCodeBinding
import com.lorreto.instantcamera.databinding.ItemPickCountryCodeSectionBinding
import com.lorreto.instantcamera.skin.ThemeAttributeResolveHelper
import com.noober.background.drawable.DrawableCreator
import com.sahooz.library.countrypicker.Country
import com.sahooz.library.countrypicker.LetterEntity
import com.sahooz.library.countrypicker.PickCountryCallback
import com.sahooz.library.countrypicker.PyAdapter
import com.sahooz.library.countrypicker.PyEntity
import com.sahooz.library.countrypicker.utils.CoverUtil

class PickCountryCodeAdapter(
    private val context: Context,
    entities: List<PyEntity>
): PyAdapter<RecyclerView.ViewHolder>(entities, '#') {


    /**
     * Set by the owner to receive the tapped Country. While it is null, taps do nothing.
     */
    var callback: PickCountryCallback? = null

    class ItemVH(val binding: ItemPickCountryCodeBinding): RecyclerView.ViewHolder(binding.root)

    class SectionVH(val binding: ItemPickCountryCodeSectionBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * Every non-letter row uses the same ItemVH layout, whatever viewType is.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemVH(ItemPickCountryCodeBinding.inflate(LayoutInflater.from(context),parent,false))
    }

    override fun onCreateLetterHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectionVH(ItemPickCountryCodeSectionBinding.inflate(LayoutInflater.from(context),parent,false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindHolder(
        holder: RecyclerView.ViewHolder,
        entity: PyEntity,
        position: Int
    ) {
        if (holder is ItemVH) {
            // Country rows are bound through ItemVH, so the entity is cast to Country here.
            val country = entity as Country
            // h is the corner radius as a float, mt is the vertical margin between a group and its
            // neighbours, and ms is the side inset.
            val h = context.resources.getDimension(R.dimen.size10)
            val mt =  context.resources.getDimension(R.dimen.size10).toInt()
            val ms =  context.resources.getDimension(R.dimen.size16).toInt()


            // Pressed and normal fill colors are resolved from theme attributes on every bind, so
            // they follow a theme change.
            val builder = DrawableCreator.Builder()
                .setPressedSolidColor(
                    ThemeAttributeResolveHelper.resolveAttribute(
                        context,
                        R.attr.dynamicCardPressColor
                    ),
                    ThemeAttributeResolveHelper.resolveAttribute(
                        context,
                        R.attr.dynamicCardColor
                    )
                )

            // The first row of a group gets a top margin and radius h only in the last two corner
            // arguments.
            if (country.itemPosition == Country.ItemPosition.Top.value) {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = mt
                    bottomMargin = 0
                    leftMargin = ms
                    rightMargin = ms
                    holder.binding.clContent.layoutParams = this
                }
                builder.setCornersRadius(0f, 0f, h, h)
            } else if (country.itemPosition == Country.ItemPosition.Bottom.value) {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = 0
                    bottomMargin = mt
                    leftMargin = ms
                    rightMargin = ms
                    holder.binding.clContent.layoutParams = this
                }
                // The last row of a group gets a bottom margin and radius h only in the first two
                // corner arguments.
                builder.setCornersRadius(h, h, 0f, 0f)
            } else if (country.itemPosition == (Country.ItemPosition.Bottom.value or Country.ItemPosition.Top.value)) {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = mt
                    bottomMargin = mt
                    leftMargin = ms
                    rightMargin = ms
                    holder.binding.clContent.layoutParams = this
                }
                builder.setCornersRadius(h, h, h, h)
            } else {
                (holder.binding.clContent.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = mt
                    bottomMargin = mt
                    leftMargin = ms
                    rightMargin = ms
                    holder.binding.clContent.layoutParams = this
                }
            }
            // The background is rebuilt on each bind, because recycled holders may have shown a
            // row with a different position tag.
            holder.itemView.background = builder.build()

            holder.binding.tvFlag.text = "${CoverUtil.localeToEmoji(country.locale)}"
            holder.binding.tvName.text = country.name
            // The dialing code is shown with a leading plus, for example code 44 becomes "+44".
            holder.binding.tvCode.text = "+${country.code}"

            // The listener is replaced on each bind, so a recycled row reports only the country it
            // now shows.
            holder.itemView.setOnClickListener {
                callback?.onPick(country)
            }
        }
    }

    override fun onBindLetterHolder(
        holder: RecyclerView.ViewHolder,
        entity: LetterEntity,
        position: Int
    ) {
        if (holder is SectionVH) {
            // Section headers show the group letter in upper case.
            holder.binding.tv.text = entity.letter.uppercase()
        }
    }

    /**
     * Sets itemPosition for each Country from its neighbours before the base class finishes.
     * onBindHolder depends on these tags.
     */
    override fun organizeEntitiesCompleted() {
        entityList.forEach {entity ->
            if (entity is Country) {
                // The index comes from indexOf, so it is the first position holding an equal
                // entity.
                val index = entityList.indexOf(entity)
                val preEntity = if (index > 0) {
                    entityList[index - 1]
                }else {
                    null
                }
                val nextEntity = if (index < entityList.size -1) {
                    entityList[index + 1]
                }else {
                    null
                }
                // A row between two headers, as in A, Andorra, B, is both Top and Bottom. With a
                // header only before it, the row is Top. With a header only after it, the row is
                // Bottom. Otherwise it is Middle.
                if (preEntity is LetterEntity && nextEntity is LetterEntity) {
                    entity.itemPosition =
                        Country.ItemPosition.Top.value or Country.ItemPosition.Bottom.value
                } else if (preEntity is LetterEntity) {
                    entity.itemPosition = Country.ItemPosition.Top.value
                } else if (nextEntity is LetterEntity) {
                    entity.itemPosition = Country.ItemPosition.Bottom.value
                } else {
                    entity.itemPosition = Country.ItemPosition.Middle.value
                }
                // The final row has no header after it, so Bottom is forced here. A Middle row
                // becomes Bottom, and a Top row becomes Top or Bottom.
                if (index == (entityList.size - 1)) {
                    if (entity.itemPosition == Country.ItemPosition.Middle.value) {
                        entity.itemPosition = Country.ItemPosition.Bottom.value
                    } else {
                        entity.itemPosition = entity.itemPosition or Country.ItemPosition.Bottom.value
                    }
                }
            }
        }

        // The base implementation runs only after every tag is set.
        super.organizeEntitiesCompleted()
    }
}
