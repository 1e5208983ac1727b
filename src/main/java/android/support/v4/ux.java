package android.support.v4;

import android.content.Context;
import com.weltevex.beautycamera.funcameralib.glessential.CameraRenderer;

public class ux {
    private static final sd c = se.a();
    private Context d;
    public CameraRenderer a;
    public st b;

    public ux(Context context, CameraRenderer glEssential) {
        this.d = context;
        this.a = glEssential;
    }

    public CameraRenderer a() {
        return a;
    }

    public void a(sn input) {
        a.setInput(input);
    }

    /**
     * Kept so that b() and c() can reach the filter after it is handed to the renderer.
     */
    public void a(sv filter) {
        this.b = filter;
        a.setFilter(filter);
    }

    public st b() {
        return b;
    }

    /**
     * Needs a(sv) to have run first, since b starts null.
     */
    public void c() {
        a.release();
        b.h();
    }
}
