/*
 * Checks Android-facing helpers against Robolectric shadows. It registers two fake cameras to test
 * finding a camera id by lens facing, checks that only the built flavor's check returns true, and
 * makes sure that notification delegation is applied once and then skipped.
 */
package app.util

import camera.CameraManagerWrapper

import android.app.NotificationManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager

@RunWith(RobolectricTestRunner::class)
class SystemJobsTest {
    /**
     * The Robolectric application serves as the context, so preferences and system services belong
     * to the test run.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cameraIdForFacing() {
        val cameraManager = context.getSystemService(CameraManager::class.java)
        val facings = listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)
        for ((id, facing) in facings) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            // Camera "0" faces back and "1" faces front; the shadow manager answers
            // getCameraCharacteristics from these.
            Shadow.extract<ShadowCameraManager>(cameraManager).addCamera(id, characteristics)
        }
        val wrapper = CameraManagerWrapper(context)
        val both = listOf("0", "1")
        assertEquals("0", findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_BACK, both))
        assertEquals("1", findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_FRONT, both))
        // A null facing matches nothing and gives null.
        assertNull(findCameraIdForFacing(wrapper, null, both))
        // With only "0" in the id list, the result is expected to be null even though "0" faces
        // back.
        assertNull(findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_BACK, listOf("0")))
    }

    @Test
    fun exactlyTheBuiltFlavorsCheckIsTrue() {
        val checks = mapOf(
            "bicicletar" to ::isBicicletar, "caruaru" to ::isCaruaru, "bikes" to ::isBikes,
            "petrolina" to ::isPetrolina, "bikesjc" to ::isSjc, "fortaleza" to ::isFortaleza,
            "bikevitoria" to ::isVitoria, "bikesantos" to ::isSantos, "santos" to ::isSantosCity,
            "recife" to ::isRecife, "integraufrj" to ::isIntegraUfrj, "saojosedoscampos" to ::isSaoJoseDosCampos,
            "bikeniteroi" to ::isNiteroi, "crato" to ::isCrato, "bikebh" to ::isBh, "curitiba" to ::isCuritiba,
            "ufjf" to ::isUfjf, "bikesanja" to ::isSanja, "pesqueira" to ::isPesqueira,
            "zaebarbalha" to ::isBarbalha, "zaebarretos" to ::isBarretos, "zaecamacari" to ::isCamacari,
            "zaefozdoiguacu" to ::isFozDoIguacu, "zaepalmares" to ::isPalmares, "zaepiracicaba" to ::isPiracicaba,
            "zaeserra" to ::isSerra, "zaebarueri" to ::isBarueri, "zaearacaju" to ::isAracaju,
            "pelotas" to ::isPelotas, "zaepelotas" to ::isZaePelotas, "braganca" to ::isBraganca,
            "marica" to ::isMarica, "caraguatatuba" to ::isCaraguatatuba, "mobfacil" to ::isMobfacil,
            "riobranco" to ::isRioBranco
        )
        // filterValues keeps the map's order, and comparing with a one-element list asserts that
        // exactly one check is true and that its key is the built flavor.
        assertEquals(listOf(BuildConfig.FLAVOR), checks.filterValues { it() }.keys.toList())
    }

    @Test
    fun notificationDelegationIsSetUpOnce() {
        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        setupNotificationDelegation(context)
        assertEquals("com.google.android.gms", notificationManager.notificationDelegate)
        // The first call sets the delegate and records the preference flag.
        assertTrue(Helpers.preferences(context).getBoolean("proxy_notification_initialized", false))

        notificationManager.notificationDelegate = null
        // The flag is already stored, so this call leaves the delegate untouched and it stays
        // null.
        setupNotificationDelegation(context)
        assertNull(notificationManager.notificationDelegate)
    }
}
