/*
 * Holds a CameraRenderer and the filter last given to it. a(RendererInput) and a(RendererFilter)
 * forward to the renderer; the latter also keeps the filter so that c() can release the renderer
 * and then the filter.
 */
package android.support.v4;

import android.content.Context;
import com.weltevex.beautycamera.funcameralib.glessential.CameraRenderer;

public class RendererHolder {
    private static final Logger c = LoggerFactory.getLogger();
    private Context d;
    public CameraRenderer a;
    public ReleasableFilter b;

    public RendererHolder(Context context, CameraRenderer glEssential) {
        this.d = context;
        this.a = glEssential;
    }

    public CameraRenderer a() {
        return a;
    }

    public void a(RendererInput input) {
        a.setInput(input);
    }

    public void a(RendererFilter filter) {
        // Kept so that c() can release it; a filter replaced by a later call is not released here.
        this.b = filter;
        a.setFilter(filter);
    }

    public ReleasableFilter b() {
        return b;
    }

    /**
     * Needs a(RendererFilter) to have run first, since b starts null.
     */
    public void c() {
        a.release();
        b.release();
    }
}
