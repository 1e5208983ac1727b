package android.support.v4;

import android.content.Context;

/**
 * App-wide context holder: e is set by the photo edit screen in onCreate and read by the filter
 * list for its resources. Null until then.
 */
public class AppContext {

    public static Context context;
}
