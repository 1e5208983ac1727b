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

    private final Context context;
    /** The filter for GL_TEXTURE_2D input. */
    private final BaseFilter filter;
    /** The OES form, made on the first forInput(true). */
    private OesFilter oesFilter;
    /** Whether release() has run. */
    private boolean released;

    public RendererFilter(Context context, BaseFilter filter) {
        this.context = context;
        this.filter = filter;
    }

    /**
     * The filter for an OES input when oes is true, otherwise for a 2D texture. Each call gives
     * the same object for the same argument.
     */
    public BaseFilter forInput(boolean oes) {
        if (!oes) {
            return filter;
        }
        if (oesFilter == null) {
            oesFilter = new OesFilter(context, filter);
        }
        return oesFilter;
    }

    /**
     * Hands the texture transform of the frame about to be drawn to the OES form, if there is one.
     */
    public void setTexMatrix(float[] matrix) {
        if (oesFilter != null) {
            oesFilter.setTexMatrix(matrix);
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (oesFilter != null) {
            // The OES form frees the 2D form along with its own objects.
            oesFilter.release();
        } else {
            filter.release();
        }
    }

    /**
     * Copies an OES texture through its transform matrix into a framebuffer texture of the output
     * size, with the image top in row 0 as after a Bitmap upload, then draws that with the 2D
     * filter.
     */
    public static class OesFilter extends BaseFilter {

        /** The 2D filter drawn second. */
        private final BaseFilter filter;
        /** OES program. */
        private final TextureProgram program;
        private final TextureUtils.FrameBufferTexture frameBuffer =
                new TextureUtils.FrameBufferTexture();
        /** Texture transform. */
        private final float[] texMatrix = new float[16];
        /** Location of the uTexMatrix uniform. */
        private int texMatrixLocation;

        public OesFilter(Context context, BaseFilter filter) {
            this.filter = filter;
            program = new TextureProgram(context, "filter/vsh/base/tex_matrix.glsl",
                    "filter/fsh/base/oes.glsl");
            Matrix.setIdentityM(texMatrix, 0);
        }

        /** Copies the 16 values; they apply to the next draws. */
        public void setTexMatrix(float[] matrix) {
            System.arraycopy(matrix, 0, texMatrix, 0, 16);
        }

        @Override
        public void init() {
            program.a();
            texMatrixLocation = GLES20.glGetUniformLocation(program.e(), "uTexMatrix");
            ShaderUtils.checkGlError("glGetUniformLocation uTexMatrix");
            // Ids from an earlier context are stale.
            frameBuffer.reset();
            filter.init();
        }

        @Override
        public void draw(int textureId) {
            int previous = frameBuffer.bind(outputWidth, outputHeight);
            beforeDraw();
            GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(program.b(), 0);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            quad.draw();
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous);
            filter.draw(frameBuffer.getTextureId());
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            filter.setSize(width, height);
        }

        @Override
        public void beforeDraw() {
            super.beforeDraw();
            program.d();
            quad.bindTextureCoords(program.h());
            quad.bindPositions(program.g());
        }

        @Override
        public void release() {
            program.f();
            frameBuffer.release();
            filter.release();
        }
    }
}
