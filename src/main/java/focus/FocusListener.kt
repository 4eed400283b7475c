package focus

import android.view.View
import android.widget.EditText

/**
 * Runs the field's editor action when it loses focus, so leaving the field does what that
 * keyboard action would. kind tells which setFocusAction made it (1: TextInputEditText,
 * 0: EditText); both act alike.
 */
class FocusListener(
    private val view: EditText,
    private val action: Int,
    private val kind: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            view.onEditorAction(action)
        }
    }
}
