/*
 * Shows a list of strings in a popup window that the user can move by dragging its title bar and
 * can close with a button. The init block sets the inflated layout as content, attaches
 * SimpleListAdapter to the RecyclerView and wires up the close button and the drag listener. While
 * dragging, dragListener turns raw screen coordinates into per-event deltas, and updatePosition
 * adds them to the popup's current on-screen position, clamps the result to the screen size read
 * once in init and moves the window.
 */
package com.lorreto.instantcamera.ui.widget





import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorreto.instantcamera.R

class DraggableListPopup(context: Context, items: List<String> = emptyList()) :
    PopupWindow(context) {

    /**
     * setItems replaces both this list and the adapter's list, then redraws all rows.
     */
    private var items: List<String> = items

    fun setItems(newItems: List<String>) {
        items = newItems
        contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter?.let {
            if (it is SimpleListAdapter) it.updateItems(items)
        }
    }

    private val screenSize: Point = Point()

    private var lastX = 0
    private var lastY = 0

    /**
     * DOWN must return true so the title bar keeps receiving MOVE events; lastX and lastY are
     * reset after each move, so every delta is measured from the previous event.
     */
    private val dragListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - lastX
                val dy = event.rawY.toInt() - lastY

                updatePosition(dx, dy)

                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                true
            }

            else -> false
        }
    }

    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.popup_draggable_layout, null)

    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    init {
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        setOutsideTouchable(true)
        setBackgroundDrawable(null)

        windowManager.defaultDisplay.getSize(screenSize)

        contentView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SimpleListAdapter(this@DraggableListPopup.items)
        }

        contentView.findViewById<View>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        contentView.findViewById<View>(R.id.titleBar).setOnTouchListener(dragListener)
    }

    private fun updatePosition(dx: Int, dy: Int) {
        // The content view's parent is the popup's window root, whose screen location is the
        // popup's current position; without a View parent the position counts as 0.
        val x = (contentView.parent as? View)?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            location[0]
        } ?: 0
        val y = (contentView.parent as? View)?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            location[1]
        } ?: 0

        var newX = x + dx
        var newY = y + dy

        // Keeps the whole popup on screen: with a 1080 px wide screen and 400 px wide content,
        // newX 900 becomes 680, and a negative x becomes 0.
        newX = maxOf(0, minOf(newX, screenSize.x - contentView.width))

        newY = maxOf(0, minOf(newY, screenSize.y - contentView.height))

        // Width and height of -1 keep the current size, and the final true forces the update.
        update(newX, newY, -1, -1, true)
    }

    inner class SimpleListAdapter(private var items: List<String>) :
        RecyclerView.Adapter<SimpleListAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.tvItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_red_text, parent, false)
            )
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.textView.text = items[position]
        }

        fun updateItems(newItems: List<String>) {
            items = newItems
            notifyDataSetChanged()
        }
    }

    fun show(anchor: View) {
        // Places the popup's top-left corner at point 0,0 in the anchor's window; later drags move
        // it from there.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
    }
}
