package android.support.v4;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Filter made from a fragment shader asset alone, run behind the pass-through vertex shader. The
 * fragment shader reads vTextureCoord and the 2D sampler sTexture.
 */
public class FragmentShaderFilter extends BaseFilter {

    protected TextureProgram program;
    /** Location of the uMVPMatrix uniform. */
    private int mvpMatrixLocation;
    /** Identity MVP matrix. */
    private final float[] mvpMatrix = new float[16];

    public FragmentShaderFilter(Context context, String fragmentShaderAssetPath) {
        program = new TextureProgram(context, "filter/vsh/base/pass_through.glsl",
                fragmentShaderAssetPath);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    public void init() {
        program.a();
        mvpMatrixLocation = GLES20.glGetUniformLocation(program.e(), "uMVPMatrix");
        ShaderUtils.checkGlError("glGetUniformLocation uMVPMatrix");
    }

    @Override
    public void draw(int textureId) {
        // beforeDraw() puts the program in use, so the uniforms below reach it.
        beforeDraw();
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        TextureUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.b(), 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        quad.draw();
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
    }
}
