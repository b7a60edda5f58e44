/*
 * Checks TagAdapter's list building and click routing without a RecyclerView. submitList appends a
 * "+" add-button item only while fewer than five tags are given. Each bound holder's click calls
 * either onAddTagClick or onTagDelete with its tag.
 */
package com.lorreto.instantcamera.ui.share_template

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.lorreto.modulecommon.model.core.TemplateTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagAdapterTest {

    private fun tags(n: Int) = (1..n).map { TemplateTag(name = "t$it") }

    @Test
    fun addButtonFollowsTagsOnlyBelowFive() {
        val adapter = TagAdapter()
        adapter.submitList(tags(4))
        // Four tags give five items, with the added button last.
        assertEquals(listOf("t1", "t2", "t3", "t4", "+"), adapter.items.map { it.name })
        adapter.submitList(tags(5))
        assertEquals(5, adapter.items.size)
        // Five tags fill the list, so no add-button item is appended.
        assertEquals(0, adapter.items.count { it.isAddButton })
    }

    @Test
    fun tapOnAddAsksForATagAndTapOnATagDeletesIt() {
        val adapter = TagAdapter()
        adapter.submitList(tags(1))
        var asked = 0
        val deleted = mutableListOf<String>()
        adapter.onAddTagClick = { asked++ }
        adapter.onTagDelete = { deleted += it.name }
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())
        // One holder is created and bound per position by hand. The single tag and the trailing
        // add button are each clicked exactly once.
        for (i in adapter.items.indices) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            holder.itemView.performClick()
        }
        assertEquals(1, asked)
        assertEquals(listOf("t1"), deleted)
    }
}
