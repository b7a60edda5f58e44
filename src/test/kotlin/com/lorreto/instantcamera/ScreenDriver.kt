package com.lorreto.instantcamera

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.contrarywind.view.WheelView
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.utils.LocalDataUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Runs the app under Robolectric as a user would: starts the manifest's launcher activity, follows every activity
 * that the app starts, finishes what the app finishes, and acts on what is on screen (tap by id or text, type,
 * back, wait). [shot] writes the screen (all windows, dialogs included) as a PNG and the visible views as text.
 */
class ScreenDriver(private val outDir: File? = null) {
    val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val external = ArrayList<Intent>()
    private var outside: Intent? = null // another app's screen the app opened last, over it until back
    private var count = 0
    private var toasts = 0

    val top: Activity? get() = stack.lastOrNull()?.get()
    val activities: List<Activity> get() = stack.map { it.get() }

    /** Starts [intent], by default the manifest's MAIN/LAUNCHER activity. */
    fun launch(intent: Intent? = null): ScreenDriver {
        ui { start(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest has no MAIN/LAUNCHER activity")) }
        return wait(SETTLE_MS)
    }

    /** Waits, a quarter second at a time, until [ok] holds; fails with the screen after [seconds] of real time. */
    fun until(seconds: Int = 30, ok: () -> Boolean): ScreenDriver {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out; on screen:\n" + dump() }
            wait(250)
        }
        return this
    }

    /** Lets the main looper run for [ms] of clock time (and a fifth of it in real time), following activities. */
    fun wait(ms: Long): ScreenDriver {
        var left = ms
        do {
            val slice = minOf(left, 50L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice))
            ui { follow() }
            Thread.sleep(slice / 5) // real time too, for work on background threads (network, disk)
            left -= slice
        } while (left > 0)
        return this
    }

    /**
     * One step as written on the command line: tap:TEXT|id/NAME (TEXT#N or id/NAME#N: the Nth match, 1 the first),
     * type:id/NAME=TEXT, drag:id/NAME=PROGRESS, wheel:id/NAME=+N|-N (turns a wheel by N rows with a finger), back (also
     * from a phone screen the app opened, such as its Wi-Fi settings, to the app), restart (the app started again with
     * its preferences and files kept),
     * allow|deny (the permission dialog), open:CLASS (starts an activity by explicit intent; .ui.X for
     * com.lorreto.instantcamera.ui.X), wait:MS, device:NAME (a device stand-in on/off or an NFC tag held to the phone,
     * see com.lorreto.stubs.devices.Devices.step), pick or pick:N (answers the app's request for a picture with the
     * gallery's photo N, 0 the newest).
     */
    fun step(step: String): ScreenDriver {
        val (verb, arg) = step.trim().split(':', limit = 2).let { it[0].lowercase() to it.getOrElse(1) { "" } }
        toasts = ShadowToast.shownToastCount()
        if (verb == "wait") return wait(arg.toLong())
        if (verb in setOf("tap", "type", "drag", "wheel")) waitReachable(if (verb == "tap") arg else arg.substringBefore('='))
        ui {
            when (verb) {
                "tap" -> tap(arg)
                "type" -> arg.split('=', limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
                "back" -> back()
                "allow", "deny" -> answerPermissions(verb == "allow")
                "open" -> start(Intent().setClassName(app, if (arg.startsWith(".")) app.packageName + arg else arg))
                "drag" -> arg.split('=', limit = 2).let { drag(it[0], it.getOrElse(1) { "0" }.toInt()) }
                "wheel" -> arg.split('=', limit = 2).let { wheel(it[0], it.getOrElse(1) { "0" }.toInt()) }
                "restart" -> restart()
                "turn" -> top!!.recreate() // the phone turned: the top screen is built again from its saved state
                "pick" -> pick(arg.ifEmpty { "0" }.toInt())
                "device" -> check(com.lorreto.stubs.devices.Devices.step(app, arg)) { "unknown device step '$arg'" }
                else -> error("unknown step '$step' (tap:, type:, drag:, wheel:, back, restart, turn, allow, deny, open:, wait:, device:, pick)")
            }
        }
        return wait(SETTLE_MS)
    }

    fun tap(target: String): ScreenDriver {
        val view = reach(find(target) ?: error("nothing to tap for '$target'; on screen:\n${dump()}"), target)
        (view as? TextView)?.text.let { it as? Spanned }?.let { text -> // a link in a text: its span takes the tap
            text.getSpans(0, text.length, ClickableSpan::class.java)
                .firstOrNull { target.equals(text.substring(text.getSpanStart(it), text.getSpanEnd(it)), true) }
                ?.let { it.onClick(view); return this }
        }
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        val list = v as? AbsListView
        if (list != null && list !== view) { // a row of a ListView (a dialog's list): the list clicks the item
            var row = view
            while (row.parent !== list) row = row.parent as View
            list.getPositionForView(row).let { list.performItemClick(row, it, list.getItemIdAtPosition(it)) }
        } else if (v != null) { if (v.isEnabled) v.performClick() } else touch(view) // a disabled view takes a finger's tap and does nothing
        return this
    }

    /** Taps the row of the list `id/rv` showing [text], scrolling the list to it first (rows taller than the screen). */
    fun tapRow(text: String): ScreenDriver {
        val rv = find("id/rv") as androidx.recyclerview.widget.RecyclerView
        for (i in 0 until rv.adapter!!.itemCount) {
            if (find(text) != null) break
            rv.scrollToPosition(i)
            wait(100)
        }
        return tap(text)
    }

    fun type(target: String, text: String): ScreenDriver {
        val view = find(target) as? EditText ?: error("no field '$target'; on screen:\n${dump()}")
        reach(view, target)
        view.requestFocus()
        view.setText(text)
        return this
    }

    /** The text of the latest toast, the app's own toast view included. */
    fun toast(): String {
        val texts = ArrayList<CharSequence>()
        fun walk(v: View) {
            if (v is TextView) texts += v.text
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        ShadowToast.getLatestToast()?.view?.let { walk(it) }
        return texts.joinToString(" ").ifEmpty { ShadowToast.getTextOfLatestToast() ?: "" }
    }

    /** Drags the thumb of the seek bar [target] with a finger, from where it is to [progress], and lets go. */
    fun drag(target: String, progress: Int): ScreenDriver {
        val bar = find(target) as? SeekBar ?: error("no seek bar '$target'; on screen:\n${dump()}")
        reach(bar, target)
        val y = bar.height / 2f
        fun x(p: Int) = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (p - bar.min) / (bar.max - bar.min).toFloat()
        return swipe(bar, x(bar.progress), y, x(progress), y)
    }

    /** Turns the wheel [target] by [rows] (later rows for a positive count) with a finger dragged across it. */
    fun wheel(target: String, rows: Int): ScreenDriver {
        val wheel = find(target) as? WheelView ?: error("no wheel '$target'; on screen:\n${dump()}")
        reach(wheel, target)
        val x = wheel.width / 2f
        val y = wheel.height / 2f
        return swipe(wheel, x, y, x, y - rows * wheel.itemHeight) // the finger moves up to bring later rows in
    }

    /** A finger put on [v] at (x0, y0), moved to (x1, y1) and lifted, in the view's own coordinates. */
    private fun swipe(v: View, x0: Float, y0: Float, x1: Float, y1: Float): ScreenDriver {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x1, y1, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y1, 0))
        return this
    }

    /**
     * Starts the app again as after its process ended: every screen closes, the app's device links end (its own
     * disconnect, as the system's closing of a dead process's links), the once-per-run state that a new process starts
     * without is cleared (MineApp's auto-connect flag, and the manual-disconnect mark its onCreate removes), and the
     * launcher starts. Preferences and files stay.
     */
    fun restart(): ScreenDriver {
        close()
        external.clear()
        outside = null
        while (shadowOf(app).nextStartedActivity != null) Unit
        val mine = app as MineApp
        mine.deviceViewModel.disconnectDevice(mine)
        wait(SETTLE_MS)
        mine.hasAutoConnectedOnStartup = false
        mine.isNfcConnectFlow = false
        LocalDataUtils.clearManualDisconnect()
        return launch()
    }

    /** Answers Android's permission dialog that the top activity opened, as a user taps Allow or Deny. */
    fun answerPermissions(allow: Boolean): ScreenDriver {
        val request = external.lastOrNull { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: error("Android asks for no permission; on screen:\n${dump()}")
        val names = request.getStringArrayExtra(PERMISSION_NAMES) ?: emptyArray()
        if (allow) shadowOf(app).grantPermissions(*names)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        external.remove(request)
        shadowOf(top ?: error("no activity")).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, IntArray(names.size) { result }))
        return this
    }

    /** Answers the app's request for a picture (GET_CONTENT or PICK: the phone's picker) with the gallery's photo [n]. */
    fun pick(n: Int): ScreenDriver {
        val request = external.lastOrNull { it.action == Intent.ACTION_GET_CONTENT || it.action == Intent.ACTION_PICK }
            ?: error("the app asks for no picture; on screen:\n${dump()}")
        val photos = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val uri = app.contentResolver.query(photos, arrayOf(MediaStore.Images.Media._ID), null, null, null)?.use { c ->
            if (c.moveToPosition(n)) ContentUris.withAppendedId(photos, c.getLong(0)) else null
        } ?: error("the phone's gallery has no photo $n (step device:photos puts some there)")
        external.remove(request)
        shadowOf(top ?: error("no activity")).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        return this
    }

    /** Back goes to the topmost window: a dialog if one shows, else the activity; from another app's screen to the app. */
    fun back(): ScreenDriver {
        outside?.let { external.remove(it); outside = null; runCatching { stack.last().pause().resume() }; return this }
        val root = windows().lastOrNull() ?: return this
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return this
    }

    /**
     * A view by `id/NAME` (or `@id/NAME`), else a shown TextView whose text is (or contains) [target]; `#N` at the end
     * takes the Nth match (1 the first), counted from the top window down.
     */
    fun find(target: String): View? {
        val nth = Regex("(.*)#(\\d+)").matchEntire(target)
        val key = nth?.groupValues?.get(1) ?: target
        val n = nth?.groupValues?.get(2)?.toInt() ?: 1
        val views = windows().reversed().flatMap { shown(it) }
        if (key.startsWith("id/") || key.startsWith("@id/")) {
            val name = key.substringAfter("id/")
            return views.filter { it.id != View.NO_ID && idName(it) == name }.getOrNull(n - 1)
        }
        val texts = views.filterIsInstance<TextView>()
        return (texts.filter { it.text.toString().trim().equals(key, true) }
            + texts.filter { it.text.toString().contains(key, true) }
            + views.filter { it.contentDescription?.toString().equals(key, true) }).distinct().getOrNull(n - 1)
    }

    /** As a user waits out a passing dialog (connecting, loading) before touching what it covers: up to 15 s of clock. */
    private fun waitReachable(target: String) {
        repeat(30) {
            if (ui { runCatching { find(target)?.let { reach(it, target) } }.isSuccess }) return
            wait(500)
        }
    }

    /**
     * [v] if a finger put on its centre reaches its window: the topmost window that takes touch there (one that holds
     * the point, or a modal one such as a dialog, which takes every touch) must be the view's own.
     */
    private fun reach(v: View, target: String): View {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val own = windowRect(v.rootView)
        val x = own.left + at[0] + v.width / 2
        val y = own.top + at[1] + v.height / 2
        val hit = windows().reversed().firstOrNull { root ->
            val flags = (root.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0
            flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 && (windowRect(root).contains(x, y) ||
                flags and (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0)
        }
        check(hit == null || hit === v.rootView) { "'$target' is under another window (a dialog or pop-up), which a finger reaches first:\n${dump()}" }
        return v
    }

    /** Where the window [root] lies on the screen, as [render] draws it. */
    private fun windowRect(root: View): Rect {
        val dm = app.resources.displayMetrics
        val lp = root.layoutParams as? WindowManager.LayoutParams ?: return Rect(0, 0, root.width, root.height)
        return Rect().also {
            Gravity.apply(if (lp.gravity == 0) Gravity.TOP or Gravity.START else lp.gravity, root.width, root.height,
                Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, it)
            // the window manager keeps a window inside the screen unless it lays out with no limits (a pop-up's clipping off)
            if (lp.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS == 0) Gravity.applyDisplay(lp.gravity, Rect(0, 0, dm.widthPixels, dm.heightPixels), it)
        }
    }

    /** Writes NN-label.png and NN-label.txt under outDir; returns the text dump. */
    fun shot(label: String): String = ui {
        val text = dump()
        val dir = outDir ?: return@ui text
        dir.mkdirs()
        val name = "%02d-%s".format(count++, label.replace(Regex("[^A-Za-z0-9._-]+"), "_").take(40))
        File(dir, "$name.txt").writeText(text)
        File(dir, "$name.png").outputStream().use { render().compress(Bitmap.CompressFormat.PNG, 100, it) }
        text
    }

    fun dump(): String = ui { dumpWindows() }

    private fun dumpWindows(): String = buildString {
        append("activity: ").append(top?.javaClass?.name ?: "none (the app has closed)").append('\n')
        external.forEach {
            if (it.action == PackageManager.ACTION_REQUEST_PERMISSIONS) append("Android asks for permissions ")
                .append(it.getStringArrayExtra(PERMISSION_NAMES)?.toList()).append(" (steps allow, deny)\n")
            else append("started outside the app: ").append(it).append('\n')
        }
        if (ShadowToast.shownToastCount() > toasts) append("toast: ").append(toast()).append('\n')
        windows().forEach { root ->
            append("window ").append(root.javaClass.simpleName).append(' ').append(title(root)).append('\n')
            dumpView(root, 1)
        }
    }

    private fun StringBuilder.dumpView(v: View, depth: Int) {
        if (!v.isShown) return
        val line = StringBuilder()
        if (v.id != View.NO_ID) idName(v)?.let { line.append(" #").append(it) }
        if (v is TextView) {
            if (v.text.isNotEmpty()) line.append(" \"").append(v.text.toString().replace('\n', ' ')).append('"')
            else if (!v.hint.isNullOrEmpty()) line.append(" hint=\"").append(v.hint).append('"')
        }
        v.contentDescription?.let { line.append(" desc=\"").append(it).append('"') }
        if (v is SeekBar) line.append(" progress=").append(v.progress).append('/').append(v.max)
        if (v is WheelView) line.append(" row=").append(v.currentItem + 1).append('/').append(v.items.size)
            .append(" \"").append(v.items.getOrNull(v.currentItem)).append('"')
        if (v is WebView) line.append(" url=").append(v.url ?: shadowOf(v).lastLoadedUrl)
        if (line.isNotEmpty() || v !is ViewGroup) {
            val w = windowRect(v.rootView)
            val r = IntArray(2).also { v.getLocationInWindow(it); it[0] += w.left; it[1] += w.top }
            append("  ".repeat(depth)).append(v.javaClass.simpleName).append(line)
                .append(" [").append(r[0]).append(',').append(r[1]).append(' ').append(v.width).append('x').append(v.height).append("]\n")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dumpView(v.getChildAt(i), if (line.isNotEmpty()) depth + 1 else depth)
    }

    /** Draws every window in z order at its place on the screen, with the dim of dialogs. */
    fun render(): Bitmap {
        val dm = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        for (root in windows()) {
            val lp = root.layoutParams as? WindowManager.LayoutParams ?: continue
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val at = windowRect(root)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val field = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
        val views = field.get(WindowManagerGlobal.getInstance()) as List<View>
        val shown = views.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE && it.width > 0 }
        // the activity's windows (its own and its dialogs', by its token), then the pop-ups over them (by theirs)
        val tokens = mutableSetOf<Any?>(null, top?.window?.attributes?.token)
        val mine = ArrayList<View>()
        while (true) {
            val more = shown.filter { it !in mine && (it.layoutParams as? WindowManager.LayoutParams)?.token in tokens }
            if (more.isEmpty()) break
            mine += more
            more.forEach { tokens += it.windowToken; tokens += it.applicationWindowToken }
        }
        // z order as the window manager keeps it: the activity's base window under its dialogs, pop-ups, toasts on top
        return mine.sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type ?: 0 }
    }

    private fun shown(root: View): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun title(root: View) = (root.layoutParams as? WindowManager.LayoutParams)?.title ?: ""

    private fun idName(v: View): String? = runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun touch(v: View) {
        val r = IntArray(2).also { v.getLocationInWindow(it) }
        val x = r[0] + v.width / 2f
        val y = r[1] + v.height / 2f
        val now = SystemClock.uptimeMillis()
        val root = v.rootView
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun start(intent: Intent) {
        val info = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = info?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls) || !info.startsWith("com.lorreto")) {
            external += intent
            // a screen of the phone (e.g. its Wi-Fi settings); the permission dialog and the picker are answered by steps
            if (intent.action !in listOf(PackageManager.ACTION_REQUEST_PERMISSIONS, Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK)) outside = intent
            return
        }
        outside = null
        stack.lastOrNull()?.let { if (!it.get().isFinishing) runCatching { it.pause().stop() } }
        @Suppress("UNCHECKED_CAST")
        stack += Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
    }

    /** Every screen finished and destroyed, as when the app is closed: nothing of it stays registered for a later test. */
    fun close() = ui {
        for (c in stack.reversed()) { c.get().finish(); end(c) }
        stack.clear()
    }

    private fun end(c: ActivityController<out Activity>) {
        runCatching { c.pause() }
        runCatching { c.stop() }
        runCatching { c.destroy() }
        // as on a phone, the windows the activity left (its dialogs) go with it
        runCatching { WindowManagerGlobal.getInstance().closeAll(c.get().activityToken, c.get().javaClass.name, "Activity") }
    }

    private fun follow() {
        while (true) start(shadowOf(app).nextStartedActivity ?: break)
        val topBefore = stack.lastOrNull()
        for (c in stack.filter { it.get().isFinishing }) {
            // a result set on finish goes to the activity below, when it started this one for a result
            stack.getOrNull(stack.indexOf(c) - 1)?.let { below ->
                runCatching { shadowOf(below.get()).receiveResult(c.get().intent, shadowOf(c.get()).resultCode, shadowOf(c.get()).resultIntent) }
            }
            stack.remove(c)
            end(c)
        }
        val now = stack.lastOrNull()
        if (now != null && now !== topBefore) runCatching { now.restart().resume() }
    }

    /**
     * Runs [block] on the main thread: directly in Robolectric's default (paused) looper mode, where the test runs
     * on it; through the instrumentation when the main looper has a thread of its own (LooperMode INSTRUMENTATION_TEST).
     */
    private fun <T> ui(block: () -> T): T {
        if (Looper.myLooper() == Looper.getMainLooper()) return block()
        var result: Result<T>? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync { result = runCatching(block) }
        return result!!.getOrThrow()
    }

    companion object {
        /** Clock time given to the app after each step. */
        val SETTLE_MS = System.getProperty("settle", "1000").toLong()
        private const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        private const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}
