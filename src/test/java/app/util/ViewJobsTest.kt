package app.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.ComponentActivity

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewJobsTest {
    /**
     * The theme is applied once the activity is built and before any Material view is created.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    }
    /**
     * A checked state maps to red and any other state to blue; the empty state set comes last
     * because a list matches the first fitting entry.
     */
    private val checked = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(Color.RED, Color.BLUE)
    )

    // Records the tint it is given, which a drawable does not tell.
    private class TintedDrawable : ColorDrawable(Color.BLACK) {
        var tint: ColorStateList? = null
        var mode: PorterDuff.Mode? = null
        override fun setTintList(tint: ColorStateList?) { this.tint = tint }
        override fun setTintMode(mode: PorterDuff.Mode?) { this.mode = mode }
    }

    private fun checkedIcon(drawable: TintedDrawable?) = CheckableImageButton(activity).apply {
        setImageDrawable(drawable)
        // Being checked puts state_checked into the drawable state, which is why a stateful tint
        // resolves to red.
        isChecked = true
    }

    @Test
    fun focusActionRunsWhenFieldLosesFocus() {
        val actions = mutableListOf<String>()
        val editText = EditText(activity)
        val inputEditText = TextInputEditText(activity)
        editText.setOnEditorActionListener { _, action, _ -> actions.add("edit $action"); true }
        inputEditText.setOnEditorActionListener { _, action, _ -> actions.add("input $action"); true }
        editText.setFocusAction(EditorInfo.IME_ACTION_DONE)
        inputEditText.setFocusAction(EditorInfo.IME_ACTION_DONE)
        activity.setContentView(LinearLayout(activity).apply {
            addView(editText)
            addView(inputEditText)
        })
        editText.requestFocus()
        assertEquals(listOf<String>(), actions)
        // Moving focus away from editText fires its DONE action (6); moving back fires the other
        // field's action, and nothing fires on the first focus.
        inputEditText.requestFocus()
        editText.requestFocus()
        assertEquals(listOf("edit 6", "input 6"), actions)
    }

    @Test
    fun decodeSampledBitmapHalvesWhileBothSidesStayAt400() {
        val large = File.createTempFile("large", ".png")
        val small = File.createTempFile("small", ".png")
        ImageIO.write(BufferedImage(1700, 900, BufferedImage.TYPE_INT_RGB), "png", large)
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", small)
        val sampled = decodeSampledBitmap(large.path)!!
        // 1700x900 is halved once to 850x450; another halving would give 225 px, below 400, so
        // sampling stops.
        assertEquals(listOf(850, 450), listOf(sampled.width, sampled.height))
        val whole = decodeSampledBitmap(small.path)!!
        // Because 300x200 already has a side below 400, it decodes at full size.
        assertEquals(listOf(300, 200), listOf(whole.width, whole.height))
    }

    @Test
    fun uppercaseInputCapsAtSevenCharacters() {
        val field = TextInputEditText(activity)
        field.setUppercaseInput()
        field.setText("abc12345")
        // Input of eight characters is uppercased and cut to the first seven.
        assertEquals("ABC1234", field.text.toString())
    }

    @Test
    fun scaleTypeFromIndex() {
        assertEquals(
            listOf(
                ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
                ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP,
                ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER
            ),
            listOf(0, 1, 2, 3, 4, 5, 6, 7, -1).map { toScaleType(it) }
        )
    }

    @Test
    fun backPressedOwnerIsTheViewsTag() {
        val view = View(activity)
        view.setBackPressedOwner(activity)
        assertSame(activity, view.getTag(R.id.viewid_back_pressed_owner))
    }

    @Test
    fun tintIconPicksTheMergedStateOrAppliesTheListAsGiven() {
        val layout = TextInputLayout(activity)
        val picked = TintedDrawable()
        // The stateful list is resolved against the icon's checked state into a plain red list,
        // and the mode is passed on.
        tintIcon(layout, checkedIcon(picked), checked, PorterDuff.Mode.SRC_IN)
        assertEquals(Color.RED, picked.tint!!.defaultColor)
        assertFalse(picked.tint!!.isStateful)
        assertEquals(PorterDuff.Mode.SRC_IN, picked.mode)

        val plain = TintedDrawable()
        val green = ColorStateList.valueOf(Color.GREEN)
        // A list that is not stateful is applied as the same instance, and a null mode is never
        // set.
        tintIcon(layout, checkedIcon(plain), green, null)
        assertSame(green, plain.tint)
        assertNull(plain.mode)

        val empty = checkedIcon(null)
        // An icon without a drawable is left as it is, with no error.
        tintIcon(layout, empty, checked, PorterDuff.Mode.SRC_IN)
        assertNull(empty.drawable)
    }

    @Test
    fun tintIconButtonTintsOnlyForAStatefulList() {
        val layout = TextInputLayout(activity)
        val picked = TintedDrawable()
        tintIconButton(layout, checkedIcon(picked), checked)
        assertEquals(Color.RED, picked.tint!!.defaultColor)

        val untouched = TintedDrawable()
        // A single-color list is not stateful, so the drawable receives no tint.
        tintIconButton(layout, checkedIcon(untouched), ColorStateList.valueOf(Color.GREEN))
        assertNull(untouched.tint)
    }

    @Test
    fun clickableStateFollowsTheListeners() {
        fun state(icon: CheckableImageButton) =
            listOf(icon.isClickable, icon.isFocusable, icon.isLongClickable, icon.importantForAccessibility)

        val clicked = CheckableImageButton(activity)
        clicked.setOnClickListener { }
        // Only a click listener: the icon becomes clickable and focusable but not long-clickable.
        updateClickableState(clicked, null)
        assertEquals(listOf(true, true, false, View.IMPORTANT_FOR_ACCESSIBILITY_YES), state(clicked))

        val plain = CheckableImageButton(activity)
        updateClickableState(plain, null)
        // No listeners turn everything off and hide the icon from accessibility.
        assertEquals(listOf(false, false, false, View.IMPORTANT_FOR_ACCESSIBILITY_NO), state(plain))

        val longClicked = CheckableImageButton(activity)
        // A long-click listener alone makes it focusable and long-clickable but not clickable.
        updateClickableState(longClicked) { true }
        assertEquals(listOf(false, true, true, View.IMPORTANT_FOR_ACCESSIBILITY_YES), state(longClicked))
    }

    @Test
    fun drawableColorList() {
        assertEquals(Color.RED, ColorDrawable(Color.RED).toColorStateList!!.defaultColor)
        // A ColorStateListDrawable hands back its own list, while a GradientDrawable with no color
        // set gives null.
        assertSame(checked, ColorStateListDrawable(checked).toColorStateList)
        assertNull(GradientDrawable().toColorStateList)
    }
}
