/*
 * Shows beautify templates by name, each row with a replace action that reports the template id
 * through onReplaceClick. BaseQuickAdapter holds the list, which starts empty.
 */
package com.lorreto.modulecommon.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.modulecommon.databinding.ItemCameraTemplateBinding
import com.lorreto.modulecommon.model.core.BeautifyTemplate

class CameraTemplateAdapter :
    BaseQuickAdapter<BeautifyTemplate, CameraTemplateAdapter.VH>(emptyList()) {

    /**
     * Receives the template id, or -1 when the template has none.
     */
    var onReplaceClick: ((Long) -> Unit)? = null

    override fun onCreateViewHolder(context: android.content.Context, parent: android.view.ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: BeautifyTemplate?) {
        val b = holder.binding
        // A null item leaves the row unbound, so a recycled view keeps its old text and listener.
        item?.let { d ->
            b.templateNameTv.text = d.templateName ?: ""
            b.replaceTv.setOnClickListener {
                onReplaceClick?.invoke(d.id ?: -1L)
            }
        }
    }

    /**
     * By default the binding is inflated from the parent without attaching, so callers only pass
     * the parent.
     */
    class VH(
        parent: android.view.ViewGroup,
        val binding: ItemCameraTemplateBinding =
            ItemCameraTemplateBinding.inflate(
                android.view.LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(binding.root)
}
