/*
 * Uses the library the way an app would, inside an activity that Robolectric runs. It builds a
 * Material text field with a clear-text end icon, applies the uppercase filter and the focus
 * action, and types characters one at a time. It then tints the end icon red and prints the field
 * text, an interleave result, the flavor checks and the notification delegate once delegation is
 * set up.
 */
package app.util

import android.app.NotificationManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.inputmethod.EditorInfo

import androidx.activity.ComponentActivity

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The library used as a calling app would, in an activity that Robolectric runs:
 * mvn -q test -Dtests=example -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The theme is set before any Material view is created, because TextInputLayout needs a
        // MaterialComponents theme.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val layout = TextInputLayout(activity)
        val field = TextInputEditText(layout.context)
        layout.addView(field)
        layout.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        activity.setContentView(layout)

        // Each later append goes through this filter, and it caps the text at seven characters, so
        // "bike2026" ends as BIKE202.
        field.setUppercaseInput()
        field.setFocusAction(EditorInfo.IME_ACTION_DONE)
        "bike2026".forEach { field.append(it.toString()) }
        // The end icon exists only because the clear-text mode was set above; the lookup uses
        // Material's own id, and !! fails at once if the icon is absent.
        val endIcon = layout.findViewById<CheckableImageButton>(com.google.android.material.R.id.text_input_end_icon)!!
        tintIcon(layout, endIcon, ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN)

        println("field text: ${field.text}")
        println("interleave(\"ace\", \"bd\"): ${interleave("ace", "bd")}")
        println("city build: ${BuildConfig.FLAVOR} (isBicicletar: ${isBicicletar()}, isRecife: ${isRecife()})")
        setupNotificationDelegation(activity.applicationContext)
        val notificationManager = activity.getSystemService(NotificationManager::class.java)!!
        println("notification delegate: ${notificationManager.notificationDelegate}")
    }
}
