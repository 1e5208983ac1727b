/*
 * Single-method callback through which a Bitmap is handed to a listener.
 */
package com.weltevex.beautycamera.funcameralib.glessential;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
