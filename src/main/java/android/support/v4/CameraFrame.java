package android.support.v4;

/**
 * A camera frame as handed to the face detector.
 */
public class CameraFrame {
}
