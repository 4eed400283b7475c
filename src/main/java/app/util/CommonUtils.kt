/*
 * Top-level helpers for an Android app: focus listeners for text fields, string interleaving,
 * camera id lookup, downsampled bitmap decoding, Material icon tinting, precondition checks,
 * Parcel field writers, build-flavor tests and notification delegation setup. The Parcel writers
 * share one layout: writeHeaderStart writes an id word and a zero length and returns the body
 * start, the caller writes the body, and writeHeaderEnd goes back and stores the real length. A
 * null value makes a writer emit nothing at all, so a reader has to treat a missing field id as
 * null. The check functions build their messages through badPositionIndexes and badPositionIndex.
 * The two tint functions both merge the layout's drawable state with the icon's before resolving a
 * color.
 */
package app.util

import adapter.ViewHolder

import camera.CameraAccessFailure
import camera.CameraManagerWrapper

import delegate.DefaultDelegate

import focus.FocusListener

import holder.Holder

import messaging.NotificationDelegationRunnable

import result.Failure
import result.Outcome
import result.Success

import serialization.ValueSerializer
import serialization.encoding.ValueEncoder
import serialization.internal.PolymorphicSerializerBase
import serialization.internal.throwSubtypeNotRegistered

import tasks.TaskCompletion

import text.TextUtil

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Arrays

/**
 * Kotlin picks this more specific extension over the EditText one for TextInputEditText receivers,
 * so the last FocusListener argument is 1 here and 0 there; either one replaces any focus listener
 * already set.
 */
fun TextInputEditText.setFocusAction(action: Int) {
    setOnFocusChangeListener(FocusListener(this, action, 1))
}

fun EditText.setFocusAction(action: Int) {
    setOnFocusChangeListener(FocusListener(this, action, 0))
}

/**
 * Alternates characters starting with string1, which must be as long as string2 or exactly one
 * longer; for example "135" and "24" give "1" "2" "3" "4" "5" = "12345", and on i=2 only '5' is
 * appended because string2 has no index 2.
 */
fun interleave(string1: String, string2: String): String {
    val numberOfDigitsDifference = string1.length - string2.length
    // Rejecting a longer string2 matters because the loop is driven by string1 and would otherwise
    // drop string2's extra characters.
    if (numberOfDigitsDifference < 0 || numberOfDigitsDifference > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val stringBuilder = StringBuilder(string1.length + string2.length)
    for (i in 0 until string1.length) {
        stringBuilder.append(string1[i])
    if (string2.length > i) {
                stringBuilder.append(string2[i])
            }
    }
    return stringBuilder.toString()
}

/**
 * Returns null for a null facing without touching the camera manager, and for any facing other
 * than back or front; getCharacteristics may raise the declared CameraAccessFailure.
 */
@Throws(CameraAccessFailure::class)
fun findCameraIdForFacing(
    cameraManager: CameraManagerWrapper,
    facing: Int?,
    availableCameraIds: List<String>
): String? {
    if (facing == null) {
        return null
    }
    var cameraId: String? = null
    // Only ids "0" and "1" are ever tried, and only when both are listed; even then an id is
    // returned only if its reported LENS_FACING matches the requested facing, so a mismatch also
    // yields null.
    if (availableCameraIds.contains("0") && availableCameraIds.contains("1")) {
        if (facing == CameraCharacteristics.LENS_FACING_BACK) {
            val characteristics = cameraManager.getCharacteristics("0")
            if (characteristics.get<Int>(CameraCharacteristics.LENS_FACING) ==
                CameraCharacteristics.LENS_FACING_BACK) {
                cameraId = "0"
            }
        } else {
            if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                val characteristics = cameraManager.getCharacteristics("1")
                if (characteristics.get<Int>(CameraCharacteristics.LENS_FACING) ==
                    CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = "1"
                }
            }
        }
    }
    return cameraId
}

/**
 * Decodes in two passes to keep memory low: first bounds only, then pixels at a power-of-two
 * subsample aimed near 400x400, returning whatever the second decodeFile returns, which is null if
 * the file can't be decoded.
 */
fun decodeSampledBitmap(imagePath: String): Bitmap? {
    val options = BitmapFactory.Options()
    // With this flag set decodeFile allocates no pixels and only fills outWidth and outHeight; it
    // must be cleared at 132 or the second call would also return no bitmap.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    val reqHeight = 400
    val reqWidth = 400
    var inSampleSize = 1
    val height = options.outHeight
    val width = options.outWidth
    // Example: a 1600x1200 image has halves 800 and 600; with inSampleSize 1 both are at least
    // 400, so it doubles to 2; then 600/2=300 fails, giving 2 and a bitmap near 800x600.
    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2
        // Largest power of two that keeps both halved sides at or above the requested size
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    options.inSampleSize = inSampleSize
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(imagePath, options)
}

/**
 * Replaces every existing input filter; AllCaps uppercases typed and pasted text, LengthFilter
 * caps it at 7 characters, and the input type asks the keyboard for capitals.
 */
fun TextInputEditText.setUppercaseInput() {
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    filters = arrayOf(
        InputFilter.AllCaps(),
        InputFilter.LengthFilter(7)
    )
}

/**
 * Index 4 and anything outside 0..6 fall through to CENTER, so toScaleType(4) and toScaleType(9)
 * both give CENTER.
 */
fun toScaleType(index: Int): ImageView.ScaleType = when (index) {
    0 -> ImageView.ScaleType.FIT_XY
    1 -> ImageView.ScaleType.FIT_START
    2 -> ImageView.ScaleType.FIT_CENTER
    3 -> ImageView.ScaleType.FIT_END
    5 -> ImageView.ScaleType.CENTER_CROP
    6 -> ImageView.ScaleType.CENTER_INSIDE
    else -> ImageView.ScaleType.CENTER
}

/**
 * Stored as a view tag under R.id.viewid_back_pressed_owner; a later call replaces the earlier
 * owner, and readers must use the same id.
 */
fun View.setBackPressedOwner(owner: OnBackPressedDispatcherOwner) {
    setTag(R.id.viewid_back_pressed_owner, owner)
}

/**
 * mutate() gives the wrapped drawable its own state, so the tint does not spread to other users of
 * the same drawable. A stateful list is reduced to the single color for the current merged state,
 * so the tint won't follow later state changes until this runs again. Other lists, null included,
 * are passed to setTintList as is.
 */
fun tintIcon(
    textInputLayout: TextInputLayout,
    iconView: CheckableImageButton,
    colorStateList: ColorStateList?,
    porterDuffMode: PorterDuff.Mode?
) {
    var icon = iconView.drawable
    if (icon != null) {
        icon = DrawableCompat.wrap(icon).mutate()
        if (colorStateList != null && colorStateList.isStateful) {
            val layoutDrawableState: IntArray = textInputLayout.drawableState
            val iconDrawableState: IntArray = iconView.drawableState
            // Layout states come first, then the icon's; for example layout [a, b] and icon [c]
            // give [a, b, c], with copyOf's zero padding filled by the arraycopy.
            val mergedDrawableState: IntArray =
                Arrays.copyOf(layoutDrawableState, layoutDrawableState.size + iconDrawableState.size)
            System.arraycopy(
                iconDrawableState,
                0,
                mergedDrawableState,
                layoutDrawableState.size,
                iconDrawableState.size
            )
            DrawableCompat.setTintList(icon, ColorStateList.valueOf(
                colorStateList.getColorForState(
                    mergedDrawableState,
                    colorStateList.defaultColor
                )
            ))
        } else {
            DrawableCompat.setTintList(icon, colorStateList)
        }
        if (porterDuffMode != null) {
            DrawableCompat.setTintMode(icon, porterDuffMode)
        }
    }
    // wrap() may return a different object than the view holds, so the drawable is set only when
    // it changed; a null drawable leaves nothing to set.
    if (iconView.drawable != icon) {
        iconView.setImageDrawable(icon)
    }
}
/**
 * Unlike tintIcon, this does nothing unless a drawable exists and the list is stateful, sets no
 * tint mode, and always sets the wrapped drawable once it acts.
 */
fun tintIconButton(
    textInputLayout: TextInputLayout,
    iconView: CheckableImageButton,
    colorStateList: ColorStateList?
) {
    var icon = iconView.drawable
    if (iconView.drawable != null && colorStateList != null && colorStateList.isStateful) {
        val layoutDrawableState: IntArray = textInputLayout.drawableState
        val iconDrawableState: IntArray = iconView.drawableState
        val mergedDrawableState: IntArray =
            Arrays.copyOf(layoutDrawableState, layoutDrawableState.size + iconDrawableState.size)
        System.arraycopy(
            iconDrawableState,
            0,
            mergedDrawableState,
            layoutDrawableState.size,
            iconDrawableState.size
        )
        val color: Int = colorStateList.getColorForState(
            mergedDrawableState,
            colorStateList.defaultColor
        )
        icon = DrawableCompat.wrap(icon).mutate()
        DrawableCompat.setTintList(icon, ColorStateList.valueOf(color))
        iconView.setImageDrawable(icon)
    }
}

/**
 * The icon is focusable if it has either kind of listener, but clickable and pressable only with a
 * click listener. The long-click listener is only tested for null here and is never attached.
 * Accessibility importance follows focusability.
 */
fun updateClickableState(iconView: CheckableImageButton, longClickListener: View.OnLongClickListener?) {
    val hasClickListener = ViewCompat.hasOnClickListeners(iconView)
    val hasLongClickListener = longClickListener != null
    val forceFocusable = hasClickListener || hasLongClickListener
    iconView.isFocusable = forceFocusable
    iconView.isClickable = hasClickListener
    iconView.setPressable(hasClickListener)
    iconView.isLongClickable = hasLongClickListener
    ViewCompat.setImportantForAccessibility(
        iconView,
        if (forceFocusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
    )
}

/**
 * Only VirtualMachineError (such as OutOfMemoryError), ThreadDeath and LinkageError are rethrown;
 * any other throwable returns normally for the caller to handle.
 */
fun rethrowFatal(t: Throwable) {
    if (t is VirtualMachineError) {
        throw t
    } else if (t is ThreadDeath) {
        throw t
    } else if (t is LinkageError) {
        throw t
    }
}

/**
 * A Success, or a Failure holding any other error, returns normally; only an InterruptedException
 * inside a Failure is thrown.
 */
fun rethrowIfInterrupted(result: Outcome) {
    val error = when (result) {
        is Success -> null
        is Failure -> result.error
    }
    if (error is InterruptedException) {
        throw error
    }
}

/**
 * throwSubtypeNotRegistered has to not return, which is what lets serializer count as non-null
 * after the if. The subtype is named by simpleName, or by toString() when simpleName is null, as
 * it is for anonymous classes.
 */
fun PolymorphicSerializerBase.findSerializerFor(encoder: ValueEncoder, value: Any): ValueSerializer {
    val serializer = findSerializerOrNull(encoder, value)
    if (serializer == null) {
        val subClass = value::class
        throwSubtypeNotRegistered(subClass.simpleName ?: subClass.toString(), baseClass)
    }
    return serializer
}

/**
 * errorMessage may be null, in which case the NullPointerException has no message.
 */
fun checkNotNull(reference: Any?, errorMessage: String?) {
    if (reference == null) {
        throw NullPointerException(errorMessage)
    }
}
/**
 * The message comes first here; a null message becomes the text "null" through toString().
 */
fun checkArgument(errorMessage: String?, expression: Boolean) {
    if (!expression) {
        throw IllegalArgumentException(errorMessage.toString())
    }
}
/**
 * The valid range is 0 until size, so with size 0 every index fails. A negative index is reported
 * before a negative size is checked, and a negative size with a non-negative index throws
 * IllegalArgumentException instead.
 */
fun checkElementIndex(index: Int, size: Int) {
    if (index >= 0 && index < size) {
        return
    }
    val message: String
    if (index >= 0) {
        if (size < 0) {
            throw IllegalArgumentException(TextUtil.withPrefix(size, "negative size: "))
        }
        message = Helpers.format("%s (%s) must be less than size (%s)", "index", index, size)
    } else {
        message = Helpers.format("%s (%s) must not be negative", "index", index)
    }
    throw IndexOutOfBoundsException(message)
}

/**
 * Accepts 0 <= start <= end <= size, so an empty range at the end, such as (4, 4, 4), passes; (2,
 * 5, 4) fails.
 */
fun checkPositionIndexes(start: Int, end: Int, size: Int) {
    if (start < 0 || end < start || end > size) {
        throw IndexOutOfBoundsException(badPositionIndexes(start, end, size))
    }
}

/**
 * Decides which bound to blame, start first: (2, 5, 4) blames end being above size 4, and (3, 1,
 * 4) has both in range, so it reports end 1 below start 3.
 */
private fun badPositionIndexes(start: Int, end: Int, size: Int): String {
    return if (start < 0 || start > size) {
        badPositionIndex(start, size, "start index")
    } else if (end < 0 || end > size) {
        badPositionIndex(end, size, "end index")
    } else {
        Helpers.format("end index (%s) must not be less than start index (%s)", end, start)
    }
}

/**
 * A negative size throws IllegalArgumentException from inside message building, so the caller's
 * IndexOutOfBoundsException is never created; a negative index is reported before size is looked
 * at.
 */
fun badPositionIndex(index: Int, size: Int, desc: String): String {
    return if (index < 0) {
        Helpers.format("%s (%s) must not be negative", desc, index)
    } else if (size < 0) {
        throw IllegalArgumentException(TextUtil.withPrefix(size, "negative size: "))
    } else {
        Helpers.format("%s (%s) must not be greater than size (%s)", desc, index, size)
    }
}

/**
 * A null bundle writes nothing, not even a header; otherwise the bundle body sits between the
 * header pair.
 */
fun writeBundle(dest: Parcel, id: Int, value: Bundle?) {
    if (value == null) {
        return
    }

    val header: Int = writeHeaderStart(dest, id)
    dest.writeBundle(value)
    writeHeaderEnd(dest, header)
}

/**
 * A small header stores the 4-byte size in the same word as the id, so no length word follows; id
 * 3 gives 3 or (4 shl 16) = 262147, then the float.
 */
fun writeFloatNullable(dest: Parcel, id: Int, value: Float?) {
    if (value == null) {
        return
    }
    writeSmallHeader(dest, id, Float.SIZE_BYTES)
    dest.writeFloat(value)
}
/**
 * Writes the binder object into the parcel between the header pair; null writes nothing.
 */
fun writeBinder(dest: Parcel, id: Int, value: IBinder?) {
    if (value == null) {
        return
    }
    val header: Int = writeHeaderStart(dest, id)
    dest.writeStrongBinder(value)

    writeHeaderEnd(dest, header)
}
/**
 * Only the object's own writeToParcel output is stored, with no class name, so the reader must
 * already know the concrete type.
 */
fun writeParcelable(dest: Parcel, id: Int, value: Parcelable?, flags: Int) {
    if (value == null) {
        return
    }
    val header: Int = writeHeaderStart(dest, id)
    value.writeToParcel(dest, flags)

    writeHeaderEnd(dest, header)
}
/**
 * Null writes nothing, so the field is absent rather than empty.
 */
fun writeString(dest: Parcel, id: Int, value: String?) {
    if (value == null) {
        return
    }
    val header: Int = writeHeaderStart(dest, id)
    dest.writeString(value)

    writeHeaderEnd(dest, header)
}

/**
 * Layout: element count, then per element either a single 0 for null or the helper's length word
 * plus body; flags go to each element.
 */
fun writeParcelableArray(dest: Parcel, id: Int, value: Array<Parcelable?>?, parcelableFlags: Int) {
    if (value == null) {
        return
    }
    val header: Int = writeHeaderStart(dest, id)
    val length = value.size
    dest.writeInt(length)
    for (i in 0 until length) {
        val element = value[i]
        if (element == null) {
            dest.writeInt(0)
        } else {
            writeParcelableHelper(dest, element, parcelableFlags)
        }
    }

    writeHeaderEnd(dest, header)
}

/**
 * Same layout as the array writer, but every element is written with flags 0.
 */
fun writeParcelableList(dest: Parcel, id: Int, value: List<Parcelable?>?) {
    if (value == null) {
        return
    }
    val header: Int = writeHeaderStart(dest, id)
    val length = value.size
    dest.writeInt(length)
    for (i in 0 until length) {
        val element: Parcelable? = value[i]
        if (element == null) {
            dest.writeInt(0)
        } else {
            writeParcelableHelper(dest, element, 0)
        }
    }

    writeHeaderEnd(dest, header)
}

// Writes a presence marker, then the element's size in front of its body
private fun writeParcelableHelper(dest: Parcel, value: Parcelable, parcelableFlags: Int) {
    val sizePos = dest.dataPosition()
    dest.writeInt(1)
    val startPos = dest.dataPosition()
    value.writeToParcel(dest, parcelableFlags)
    val endPos = dest.dataPosition()
    // Seeking back overwrites the 1 written at 405 with the body length, so a present element ends
    // up as one length word followed by its body; a 20-byte body stores 20.
    dest.setDataPosition(sizePos)
    dest.writeInt(endPos - startPos)
    dest.setDataPosition(endPos)
}



// Writes a field header with a placeholder length and returns where the body starts
fun writeHeaderStart(dest: Parcel, fieldId: Int): Int {
    // The id must fit in the low 16 bits; the high 16 bits are all set, unlike writeSmallHeader,
    // which puts a size there.
    dest.writeInt(fieldId or -0x10000)
    // Placeholder length; each call has to be paired with writeHeaderEnd using the returned
    // position, or the stored length stays 0.
    dest.writeInt(0)
    return dest.dataPosition()
}

// Fills in the body length left open by writeHeaderStart
fun writeHeaderEnd(dest: Parcel, bodyStart: Int) {
    val pos = dest.dataPosition()
    val bodySize = pos - bodyStart
    // bodyStart is returned by writeHeaderStart, so the placeholder sits 4 bytes before it.
    // Example: header at 100 puts the placeholder at 104 and the body at 108; a body ending at
    // 140 stores 32.
    dest.setDataPosition(bodyStart - Int.SIZE_BYTES)
    dest.writeInt(bodySize)
    // Returning to the end of the body lets the next field append after it instead of overwriting
    // it.
    dest.setDataPosition(pos)
}

// Field id in the low 16 bits, field size in the high 16 bits
fun writeSmallHeader(dest: Parcel, fieldId: Int, fieldSize: Int) {
    // fieldSize must fit in 16 bits or it spills past the top of the word.
    dest.writeInt(fieldId or (fieldSize shl 16))
}

/**
 * Builds a fresh Holder from 26 and false with a DefaultDelegate(0) on each call, so callers never
 * share one.
 */
fun createDefaultHolder(viewHolder: ViewHolder): Holder {
    val holder = Holder(26, false)
    holder.delegate = DefaultDelegate(0)
    return holder
}

/**
 * The SDK check comes first because ColorStateListDrawable only exists from Android Q; a
 * ColorDrawable becomes a one-color list, and any other drawable gives null.
 */
val Drawable.toColorStateList: ColorStateList?
    get() = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this is ColorStateListDrawable ->
            this.colorStateList
        this is ColorDrawable ->
            ColorStateList.valueOf(this.getColor())
        else -> null
    }

/**
 * Each of these checks compares BuildConfig.FLAVOR with a distinct, case-sensitive literal, so at
 * most one of them is true in a build.
 */
fun isBicicletar(): Boolean {
    return BuildConfig.FLAVOR == "bicicletar"
}

fun isCaruaru(): Boolean {
    return BuildConfig.FLAVOR == "caruaru"
}

/**
 * Exact match only: a "bikesjc" or "bikesanja" flavor does not satisfy this "bikes" check.
 */
fun isBikes(): Boolean {
    return BuildConfig.FLAVOR == "bikes"
}

fun isPetrolina(): Boolean {
    return BuildConfig.FLAVOR == "petrolina"
}

fun isSjc(): Boolean {
    return BuildConfig.FLAVOR == "bikesjc"
}

fun isFortaleza(): Boolean {
    return BuildConfig.FLAVOR == "fortaleza"
}

fun isVitoria(): Boolean {
    return BuildConfig.FLAVOR == "bikevitoria"
}

fun isSantos(): Boolean {
    return BuildConfig.FLAVOR == "bikesantos"
}

/**
 * Matches "santos", while isSantos matches "bikesantos"; the two never hold together.
 */
fun isSantosCity(): Boolean {
    return BuildConfig.FLAVOR == "santos"
}

fun isRecife(): Boolean {
    return BuildConfig.FLAVOR == "recife"
}

fun isIntegraUfrj(): Boolean {
    return BuildConfig.FLAVOR == "integraufrj"
}

fun isSaoJoseDosCampos(): Boolean {
    return BuildConfig.FLAVOR == "saojosedoscampos"
}

fun isNiteroi(): Boolean {
    return BuildConfig.FLAVOR == "bikeniteroi"
}

fun isCrato(): Boolean {
    return BuildConfig.FLAVOR == "crato"
}

fun isBh(): Boolean {
    return BuildConfig.FLAVOR == "bikebh"
}

fun isCuritiba(): Boolean {
    return BuildConfig.FLAVOR == "curitiba"
}

fun isUfjf(): Boolean {
    return BuildConfig.FLAVOR == "ufjf"
}

fun isSanja(): Boolean {
    return BuildConfig.FLAVOR == "bikesanja"
}

fun isPesqueira(): Boolean {
    return BuildConfig.FLAVOR == "pesqueira"
}

fun isBarbalha(): Boolean {
    return BuildConfig.FLAVOR == "zaebarbalha"
}

fun isBarretos(): Boolean {
    return BuildConfig.FLAVOR == "zaebarretos"
}

fun isCamacari(): Boolean {
    return BuildConfig.FLAVOR == "zaecamacari"
}

fun isFozDoIguacu(): Boolean {
    return BuildConfig.FLAVOR == "zaefozdoiguacu"
}

fun isPalmares(): Boolean {
    return BuildConfig.FLAVOR == "zaepalmares"
}

fun isPiracicaba(): Boolean {
    return BuildConfig.FLAVOR == "zaepiracicaba"
}
fun isSerra(): Boolean {
    return BuildConfig.FLAVOR == "zaeserra"
}

fun isBarueri(): Boolean {
    return BuildConfig.FLAVOR == "zaebarueri"
}

fun isAracaju(): Boolean {
    return BuildConfig.FLAVOR == "zaearacaju"
}

fun isPelotas(): Boolean {
    return BuildConfig.FLAVOR == "pelotas"
}

/**
 * Matches "zaepelotas", separate from isPelotas, which matches "pelotas".
 */
fun isZaePelotas(): Boolean {
    return BuildConfig.FLAVOR == "zaepelotas"
}

fun isBraganca(): Boolean {
    return BuildConfig.FLAVOR == "braganca"
}
fun isMarica(): Boolean {
    return BuildConfig.FLAVOR == "marica"
}

fun isCaraguatatuba(): Boolean {
    return BuildConfig.FLAVOR == "caraguatatuba"
}

fun isMobfacil(): Boolean {
    return BuildConfig.FLAVOR == "mobfacil"
}

fun isRioBranco(): Boolean {
    return BuildConfig.FLAVOR == "riobranco"
}
/**
 * Returns early if the "proxy_notification_initialized" preference is already true. This function
 * only reads that flag and does not set it.
 */
fun setupNotificationDelegation(appContext: Context) {
    val prefs = Helpers.preferences(appContext)
    if (prefs.getBoolean("proxy_notification_initialized", false)) {
        return
    }
    // Delegation defaults to true unless the manifest metadata key is present, in which case its
    // boolean value wins.
    var shouldDelegate: Boolean = true
    try {
        val packageManager = appContext.applicationContext.packageManager
        if (packageManager != null) {
            val appInfo = packageManager.getApplicationInfo(appContext.applicationContext.packageName, PackageManager.GET_META_DATA)
            if (appInfo != null) {
                val metaData = appInfo.metaData
                if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                    shouldDelegate = appInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                }
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }

    // On Android Q and later the runnable is run on the calling thread with a new completion;
    // earlier versions only create an already-completed task, and nothing is returned to the
    // caller either way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val completion = TaskCompletion()
        NotificationDelegationRunnable(appContext, shouldDelegate, completion).run()
    } else {
        Helpers.completedTask(null)
    }

}
