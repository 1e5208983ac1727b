package android.support.v4;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Texture helpers.
 */
public class TextureUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Uploads the bitmap to a new GL_TEXTURE_2D (row 0 at t = 0) and puts its width and height in
     * size[0] and size[1]. A null or recycled bitmap gives 0 and a size of 0 x 0.
     */
    public static int loadTexture(Bitmap bitmap, int[] size) {
        if (bitmap == null || bitmap.isRecycled()) {
            size[0] = 0;
            size[1] = 0;
            return 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setTextureParameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        ShaderUtils.checkGlError("texImage2D");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        size[0] = bitmap.getWidth();
        size[1] = bitmap.getHeight();
        return textures[0];
    }

    /**
     * Linear filtering and edge clamping on the bound 2D texture; any size then samples in ES 2.0.
     */
    private static void setTextureParameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Binds the 2D texture to the unit (GL_TEXTURE0 + index) and points the sampler at index.
     * The program must be in use.
     */
    public static void bindTexture(int textureId, int unit, int samplerLocation, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerLocation, index);
    }

    /**
     * An RGBA texture with a framebuffer drawing into it. Ids are 0 until the first bind(int, int).
     */
    public static class FrameBufferTexture {

        /** Framebuffer id. */
        private int frameBufferId;
        /** Texture id. */
        private int textureId;
        /** Width. */
        private int width;
        /** Height. */
        private int height;

        /**
         * Binds the framebuffer at width x height, (re)making it when the size changed. Returns
         * the framebuffer that was bound before, for the caller to bind back.
         */
        public int bind(int width, int height) {
            int[] previous = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
            if (frameBufferId == 0 || this.width != width || this.height != height) {
                release();
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                textureId = ids[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                TextureUtils.setTextureParameters();
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                GLES20.glGenFramebuffers(1, ids, 0);
                frameBufferId = ids[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textureId, 0);
                int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
                if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    TextureUtils.LOGGER.d("Framebuffer " + width + "x" + height + " incomplete: 0x"
                            + Integer.toHexString(status));
                }
                this.width = width;
                this.height = height;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
            ShaderUtils.checkGlError("glBindFramebuffer");
            return previous[0];
        }

        /** The texture holding what was drawn. */
        public int getTextureId() {
            return textureId;
        }

        /** Deletes the framebuffer and its texture. */
        public void release() {
            if (frameBufferId != 0) {
                GLES20.glDeleteFramebuffers(1, new int[] {frameBufferId}, 0);
            }
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            }
            reset();
        }

        /**
         * Forgets the ids without deleting them, for a new GL context where they mean nothing.
         */
        public void reset() {
            frameBufferId = 0;
            textureId = 0;
            width = 0;
            height = 0;
        }
    }
}
