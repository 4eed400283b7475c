/*
 * Checks the app.util helpers under Robolectric, so that Parcel works. It covers string
 * interleaving, the rethrowing of fatal and interrupted errors, serializer lookup for registered
 * subclasses, argument and index checks with their exact messages, the header layout that the
 * parcel writers emit, and the starting values of a default holder.
 */
package app.util

import adapter.ViewHolder

import delegate.DefaultDelegate

import result.Failure
import result.Success

import serialization.ValueSerializer
import serialization.encoding.ValueEncoder
import serialization.internal.PolymorphicSerializerBase

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

import java.io.IOException

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckJobsTest {

    /**
     * Accepts any RuntimeException subtype, so the index checks below are compared by message text
     * alone.
     */
    private fun message(block: () -> Unit) = assertThrows(RuntimeException::class.java, block).message

    @Test
    fun interleaveAlternatesStartingWithTheFirst() {
        // The first string may be the same length as the second or one longer; taking turns, "ace"
        // and "bd" give a, b, c, d, e. A shorter first string fails, and so does one that is two
        // longer.
        assertEquals("abcde", interleave("ace", "bd"))
        assertEquals("abcd", interleave("ac", "bd"))
        assertThrows(IllegalArgumentException::class.java) { interleave("a", "bc") }
        assertThrows(IllegalArgumentException::class.java) { interleave("abc", "d") }
    }

    @Test
    fun rethrowFatalRethrowsOnlyFatalErrors() {
        for (fatal in listOf(OutOfMemoryError(), ThreadDeath(), LinkageError())) {
            // The very same instance must come back out for each fatal error, while an IOException
            // returns normally.
            assertSame(fatal, assertThrows(Throwable::class.java) { rethrowFatal(fatal) })
        }
        rethrowFatal(IOException())
    }

    @Test
    fun rethrowIfInterruptedThrowsOnlyAnInterruption() {
        val interrupted = InterruptedException()
        // The failure's error is rethrown only when it is an InterruptedException; any other
        // Failure, and any Success, passes quietly.
        assertSame(interrupted, assertThrows(InterruptedException::class.java) { rethrowIfInterrupted(Failure(interrupted)) })
        rethrowIfInterrupted(Failure(IOException()))
        rethrowIfInterrupted(Success())
    }

    @Test
    fun findSerializerForRegisteredSubclassesOnly() {
        val stringSerializer = object : ValueSerializer {}
        val encoder = object : ValueEncoder {}
        val serializer = PolymorphicSerializerBase(CharSequence::class, mapOf(String::class to stringSerializer))
        assertSame(stringSerializer, serializer.findSerializerFor(encoder, "text"))
        val error = assertThrows(IllegalArgumentException::class.java) {
            // Lookup goes by the value's exact class, so a StringBuilder fails even though it is a
            // CharSequence, and the error names its class.
            serializer.findSerializerFor(encoder, StringBuilder())
        }
        assertTrue(error.message!!.contains("StringBuilder"))
    }

    @Test
    fun argumentChecksThrowTheGivenMessage() {
        assertEquals("no value", assertThrows(NullPointerException::class.java) { checkNotNull(null, "no value") }.message)
        // The message comes first and the condition second, the reverse of checkNotNull.
        assertEquals("bad", assertThrows(IllegalArgumentException::class.java) { checkArgument("bad", false) }.message)
        checkNotNull(1, "no value")
        checkArgument("bad", true)
    }

    @Test
    fun indexChecksNameTheFault() {
        assertEquals("index (5) must be less than size (3)", message { checkElementIndex(5, 3) })
        assertEquals("index (-1) must not be negative", message { checkElementIndex(-1, 3) })
        // The size is validated too, so a negative size is reported even when the index is 0.
        assertEquals("negative size: -1", message { checkElementIndex(0, -1) })
        assertEquals("start index (-1) must not be negative", message { checkPositionIndexes(-1, 2, 3) })
        assertEquals("end index (4) must not be greater than size (3)", message { checkPositionIndexes(1, 4, 3) })
        assertEquals("end index (1) must not be less than start index (2)", message { checkPositionIndexes(2, 1, 3) })
        assertEquals("negative size: -1", message { badPositionIndex(1, -1, "index") })
        checkElementIndex(2, 3)
        // Both pass: an element index must be below the size, while an end index may equal the
        // size and a start may equal the end.
        checkPositionIndexes(3, 3, 3)
    }

    @Test
    fun parcelFieldsCarryTheirHeaders() {
        val parcel = Parcel.obtain()
        writeString(parcel, 5, "hi")
        writeFloatNullable(parcel, 6, 1.5f)
        writeParcelableArray(parcel, 7, arrayOf<Parcelable?>(null, Point(1, 2)), 0)
        val written = parcel.dataSize()
        writeString(parcel, 8, null)
        writeFloatNullable(parcel, 8, null)
        writeParcelableArray(parcel, 8, null, 0)
        // Writing null adds no bytes, so an absent field leaves no header in the parcel.
        assertEquals(written, parcel.dataSize())

        parcel.setDataPosition(0)
        // A header keeps the field id in its low 16 bits; all ones in the high half mean that a
        // separate length int follows, and that length covers exactly the body.
        assertEquals(5 or -0x10000, parcel.readInt())
        var length = parcel.readInt()
        var start = parcel.dataPosition()
        assertEquals("hi", parcel.readString())
        assertEquals(length, parcel.dataPosition() - start)
        // A float carries its size of 4 in the header's high half, so no length int follows.
        assertEquals(6 or (4 shl 16), parcel.readInt())
        assertEquals(1.5f, parcel.readFloat())
        assertEquals(7 or -0x10000, parcel.readInt())
        length = parcel.readInt()
        start = parcel.dataPosition()
        // The array body starts with its count, 2, and the null element is written as a single 0.
        assertEquals(listOf(2, 0), listOf(parcel.readInt(), parcel.readInt()))
        // A non-null element is preceded by its own byte size, which must match the Point's two
        // ints.
        val size = parcel.readInt()
        val body = parcel.dataPosition()
        assertEquals(listOf(1, 2), listOf(parcel.readInt(), parcel.readInt()))
        assertEquals(size, parcel.dataPosition() - body)
        assertEquals(length, parcel.dataPosition() - start)
        parcel.recycle()
    }

    @Test
    fun defaultHolder() {
        val holder = createDefaultHolder(ViewHolder())
        assertEquals(26, holder.type)
        assertFalse(holder.selected)
        assertEquals(DefaultDelegate(0), holder.delegate)
    }
}
