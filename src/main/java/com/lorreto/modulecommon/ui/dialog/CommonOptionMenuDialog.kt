/*
 * Shows a list of menu entries, each an icon and a name from a string resource, optionally placed
 * against an anchor view, and reports the chosen entry. Chained setters store the items, width,
 * anchor placement and listener; initView then sets the width, attaches the adapter and submits
 * the stored list. CommonOptionMenuListAdapter binds each row and lays out its icon and name as a
 * centered packed chain. Picking a row calls the ActionListener with that entry and then dismisses
 * the dialog.
 */
package com.lorreto.modulecommon.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.databinding.DialogCommonOptionMenuBinding
import com.lorreto.modulecommon.databinding.ItemDialogCommonOptionMenuBinding

/**
 * 通用选项菜单弹窗
 */
class CommonOptionMenuDialog(
    // null only when the FragmentManager rebuilds it, which BaseBindingDialog closes
    private val fragmentManager: FragmentManager? = null
) : BaseBindingDialog<DialogCommonOptionMenuBinding>() {

    private val adapter = CommonOptionMenuListAdapter()
    /**
     * 0 means no width was set, so initView falls back to the size309 dimension.
     */
    private var dialogWidth = 0
    /**
     * Owned by the dialog: setList copies entries into it and initView submits this same list to
     * the adapter.
     */
    private val data = mutableListOf<CommonOptionMenuBean>()

    private var mSelectListener: ActionListener? = null


    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogCommonOptionMenuBinding {
        return DialogCommonOptionMenuBinding.inflate(inflater, container, false)
    }

    fun show(): CommonOptionMenuDialog {
        show(fragmentManager!!, "CommonOptionMenuDialog")
        return this
    }

    override fun initView(binding: DialogCommonOptionMenuBinding) {
        // For example, setDialogWidth(600) gives a 600-pixel width, while without that call
        // dialogWidth stays 0 and the dimension is used.
        dialogConfig.width =
            if (dialogWidth != 0) dialogWidth else resources.getDimension(R.dimen.size309)
                .toInt()
        binding.rv.layoutManager = LinearLayoutManager(this.context)
        binding.rv.adapter = adapter
        // The entry is read from adapter.items at the clicked position, and the listener is called
        // before dismiss.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.items[position];

            mSelectListener?.onSelect(bean)
            dismiss()
        }
        adapter.submitList(data)
    }

    fun setAnchorView(anchorView: View): CommonOptionMenuDialog {
        setAnchor(anchorView)
        return this
    }

    fun setDialogWidth(dialogWidth: Int): CommonOptionMenuDialog {
        this.dialogWidth = dialogWidth
        return this
    }


    /** Callers assign the menu items as a property; the setter is setList. */
    var list: List<CommonOptionMenuBean>
        get() = data
        @JvmName("assignList") set(value) { setList(value) }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the menu; passing an
     * empty list clears it.
     */
    fun setList(data: List<CommonOptionMenuBean>): CommonOptionMenuDialog {
        this.data.clear();
        this.data.addAll(data)
        return this
    }

    fun setOnActionListener(mSelectListener: ActionListener): CommonOptionMenuDialog {
        this.mSelectListener = mSelectListener
        return this
    }


    /**
     * Writes gravity and offsets into dialogConfig for placement against the anchor; both offsets
     * default to 0.
     */
    fun setAnchorConfig(
        anchorGravity: Int,
        offsetX: Int = 0,
        offsetY: Int = 0
    ): CommonOptionMenuDialog {
        dialogConfig.apply {
            this.anchorGravity = anchorGravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }
        return this
    }


    data class CommonOptionMenuBean(
        var nameRes: Int
    )

    class CommonOptionMenuListAdapter :
        BaseQuickAdapter<CommonOptionMenuBean, CommonOptionMenuListAdapter.VH>() {
        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            val binding = ItemDialogCommonOptionMenuBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            );
            return VH(binding)
        }


        override fun onBindViewHolder(
            holder: VH,
            position: Int,
            data: CommonOptionMenuBean?
        ) {
            // A null item leaves the row as it is.
            if (data == null) return;

            val binding = holder.binding
            binding.tvName.text  = context.getString(data.nameRes)
            val margin =
                context.getResources().getDimension(R.dimen.size8)
                    .toInt()

            val constraintSet = ConstraintSet()
            // Starts from the constraints the row layout already has, so only the connections set
            // below change.
            constraintSet.clone(binding.root)
            // 构建元素组
            val ids = intArrayOf(
                binding.ivIcon.id,
                binding.tvName.id
            )

            // 将图标与名称组成水平打包链
            val chainValue = ids[0]
            // ConstraintLayout reads the chain style from the head of the chain, which is the icon
            // here, so packed keeps icon and name together and centered between the parent edges.
            constraintSet.getConstraint(chainValue).layout.horizontalChainStyle = ConstraintSet.CHAIN_PACKED
            constraintSet.connect(ids[0], ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, -1)
            constraintSet.connect(ids[1], ConstraintSet.START, ids[0], ConstraintSet.END, -1)
            constraintSet.connect(ids[0], ConstraintSet.END, ids[1], ConstraintSet.START, -1)
            constraintSet.connect(ids[1], ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, -1)

            // This replaces the name's start link made above and adds the size8 margin between
            // icon and name.
            constraintSet.connect(
                binding.tvName.id,
                ConstraintSet.START,
                binding.ivIcon.id,
                ConstraintSet.END,
                margin
            )
            // When the icon is gone, the name's start margin drops to 0, so the name stays
            // centered with no leftover gap.
            constraintSet.getConstraint(binding.tvName.id).layout.goneStartMargin = 0
            // The constraints are rebuilt and applied on every bind, recycled rows included.
            constraintSet.applyTo(binding.root)


        }


        class VH(val binding: ItemDialogCommonOptionMenuBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed to setOnActionListener.
     */
    fun interface ActionListener {
        fun onSelect(data: CommonOptionMenuBean)

    }
}
