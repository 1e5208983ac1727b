package android.support.v4;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Quad covering the whole view, drawn as a 4-vertex triangle strip over sl.FULL_RECTANGLE_COORDS.
 */
public class FullScreenQuad {

    /** Texture t = 0 at the top: a texture uploaded from a Bitmap shows upright. */
    private static final float[] TEXTURE_COORDS = new float[] {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /** Texture t = 0 at the bottom: a framebuffer texture shows upright, or keeps its rows. */
    private static final float[] FLIPPED_TEXTURE_COORDS = new float[] {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Vertex positions. */
    private final FloatBuffer vertexBuffer;
    /** Texture coordinates. */
    private final FloatBuffer textureCoordBuffer;

    /**
     * false suits a texture whose row 0 is the image top (a Bitmap upload); true flips it, which
     * suits a texture rendered by GL (row 0 is the image bottom) and keeps the source's row order
     * when drawing into a framebuffer texture.
     */
    public FullScreenQuad(boolean flip) {
        vertexBuffer = toFloatBuffer(sl.FULL_RECTANGLE_COORDS);
        textureCoordBuffer = toFloatBuffer(flip ? FLIPPED_TEXTURE_COORDS : TEXTURE_COORDS);
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /** Feeds the positions to the attribute at that location. */
    public void bindPositions(int positionLocation) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    /** Feeds the texture coordinates to the attribute at that location. */
    public void bindTextureCoords(int textureCoordLocation) {
        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0,
                textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
