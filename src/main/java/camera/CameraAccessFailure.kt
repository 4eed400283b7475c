package camera

/**
 * The system could not reach a camera.
 */
class CameraAccessFailure(cause: Throwable) : Exception(cause)
