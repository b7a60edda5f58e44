/*
 * Lists every generated …Binding.class under target/classes for three packages and loads each by
 * name. It calls the class's static inflate against a themed AppCompatActivity and turns any
 * throwable into a line of text. The test passes only when that list is empty, so every failing
 * layout shows in one message.
 */
package com.lorreto.instantcamera.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.lorreto.instantcamera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Inflates every compiled ViewBinding class through its own static inflate: a missing or mistyped view fails its bind. */
@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup creates the activity, so views that read theme attributes
        // can inflate.
        controller.get().setTheme(R.style.Theme_LorretoCamApp_Blue)
        val activity = controller.setup().get()
        val inflater = LayoutInflater.from(activity)
        val classes = listOf("com/lorreto/instantcamera", "com/lorreto/modulecommon", "com/sahooz/library/countrypicker")
            .flatMap { pkg -> File("target/classes/$pkg/databinding").listFiles().orEmpty().toList() }
            .filter { it.name.endsWith("Binding.class") }
            .map { it.relativeTo(File("target/classes")).path.removeSuffix(".class").replace(File.separatorChar, '.') }
        // Guards against a missing or wrong class directory, where an empty list would let the
        // test pass with nothing inflated.
        assertTrue(classes.size > 100)
        val failures = classes.mapNotNull { name ->
            try {
                val cls = Class.forName(name)
                // Classes with no one-argument inflate are called with the two-argument form and a
                // fresh LinearLayout as parent.
                val one = cls.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) }
                val binding = if (one != null) one.invoke(null, inflater) else
                    cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, LinearLayout(activity))
                (binding as ViewBinding).root
                null
            } catch (e: Throwable) {
                "$name: ${(e.cause ?: e)}"
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
