package android.support.v4;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A filter for the renderer: its 2D form, and on demand a form for the camera's OES texture,
 * which first copies the frame into a 2D texture and then runs the 2D form on it.
 */
public class RendererFilter implements ReleasableFilter {

    private final Context b;
    /** The filter for GL_TEXTURE_2D input. */
    private final BaseFilter c;
    /** The OES form, made on the first a(true). */
    private OesFilter d;
    /** Whether h() has run. */
    private boolean e;

    public RendererFilter(Context context, BaseFilter filter) {
        b = context;
        c = filter;
    }

    /**
     * The filter for an OES input when oes is true, otherwise for a 2D texture. Each call gives
     * the same object for the same argument.
     */
    public BaseFilter a(boolean oes) {
        if (!oes) {
            return c;
        }
        if (d == null) {
            d = new OesFilter(b, c);
        }
        return d;
    }

    /**
     * Hands the texture transform of the frame about to be drawn to the OES form, if there is one.
     */
    public void a(float[] matrix) {
        if (d != null) {
            d.a(matrix);
        }
    }

    @Override
    public void h() {
        if (e) {
            return;
        }
        e = true;
        if (d != null) {
            // The OES form frees the 2D form along with its own objects.
            d.e();
        } else {
            c.e();
        }
    }

    /**
     * Copies an OES texture through its transform matrix into a framebuffer texture of the output
     * size, with the image top in row 0 as after a Bitmap upload, then draws that with the 2D
     * filter.
     */
    public static class OesFilter extends BaseFilter {

        /** The 2D filter drawn second. */
        private final BaseFilter e;
        /** OES program. */
        private final TextureProgram f;
        private final TextureUtils.FrameBufferTexture g = new TextureUtils.FrameBufferTexture();
        /** Texture transform. */
        private final float[] h = new float[16];
        /** Location of the uTexMatrix uniform. */
        private int i;

        public OesFilter(Context context, BaseFilter filter) {
            e = filter;
            f = new TextureProgram(context, "filter/vsh/base/tex_matrix.glsl", "filter/fsh/base/oes.glsl");
            Matrix.setIdentityM(h, 0);
        }

        /** Copies the 16 values; they apply to the next draws. */
        public void a(float[] matrix) {
            System.arraycopy(matrix, 0, h, 0, 16);
        }

        @Override
        public void a() {
            f.a();
            i = GLES20.glGetUniformLocation(f.e(), "uTexMatrix");
            ShaderUtils.a("glGetUniformLocation uTexMatrix");
            // Ids from an earlier context are stale.
            g.c();
            e.a();
        }

        @Override
        public void a_(int textureId) {
            int previous = g.a(b, c);
            d();
            GLES20.glUniformMatrix4fv(i, 1, false, h, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(f.b(), 0);
            GLES20.glViewport(0, 0, b, c);
            d.c();
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);
            e.a_(g.a());
        }

        @Override
        public void b(int width, int height) {
            super.b(width, height);
            e.b(width, height);
        }

        @Override
        public void d() {
            super.d();
            f.d();
            d.b(f.h());
            d.a(f.g());
        }

        @Override
        public void e() {
            f.f();
            g.b();
            e.e();
        }
    }
}
