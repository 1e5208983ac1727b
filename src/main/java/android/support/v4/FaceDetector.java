package android.support.v4;

import android.content.Context;
import android.graphics.PointF;

/**
 * Face detector interface.
 */
public interface FaceDetector {

    void init(Context context);

    /**
     * Returns an int; facePoints is passed in for the implementation to fill.
     */
    int getFaceDetectResult(PointF[][] facePoints, int maxFaceCount, int previewWidth, int previewHeight, int rotateDegree);

    /**
     * The frame is given both as a CameraFrame object and as bytes with a separate length.
     */
    void onFrameAvailable(int cameraFacing, int orienataion, CameraFrame imageFrame, boolean flipX, byte[] frame, int length);

    void switchMaxFaceCount(int maxFaceCount);

    void uninit();

    void reset();

    interface a {
        void a();
    }
}
