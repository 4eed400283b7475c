/*
 * Reads camera characteristics through the system CameraManager and rethrows each
 * CameraAccessException as CameraAccessFailure, so callers handle a single exception type.
 */
package camera

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

/**
 * The system's camera manager, with its access errors turned into CameraAccessFailure.
 */
class CameraManagerWrapper(context: Context) {
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    @Throws(CameraAccessFailure::class)
    fun getCharacteristics(id: String): CameraCharacteristics {
        try {
            return cameraManager.getCameraCharacteristics(id)
        } catch (e: CameraAccessException) {
            // The system exception is kept as the cause, so its reason stays reachable.
            throw CameraAccessFailure(e)
        }
    }
}
