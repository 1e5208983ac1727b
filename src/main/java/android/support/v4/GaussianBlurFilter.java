/*
 * Generates GLSL for a Gaussian blur along one direction and draws with it. The constructor turns
 * a kernel size and sigma into vertex and fragment sources in which each pair of neighbouring
 * kernel taps is merged into one sample at their weight-averaged offset, so that under linear
 * filtering one fetch blends both taps. The vertex shader precomputes the centre coordinate and up
 * to seven pairs; any further pairs are offset in the fragment shader. At draw time the two
 * offsets set through the fluent setters are divided by the output size to give the per-step texel
 * vector, whose direction is the blur axis.
 */
package android.support.v4;

import android.opengl.GLES20;

import java.util.Locale;

public class GaussianBlurFilter extends BaseFilter {

    /**
     * Program built from the two generated sources; init links it, beforeDraw makes it current.
     */
    protected TextureProgram e;
    /**
     * Horizontal step in texels, set by b(float) and divided by the output width in draw.
     */
    private float f;
    /**
     * Vertical step in texels, set by a(float) and divided by the output height in draw.
     */
    private float g;
    /**
     * Quarter-size flag read by setSize, so it only affects later setSize calls.
     */
    private boolean h;

    public GaussianBlurFilter(int size, double sigma) {
        e = new TextureProgram(
                a(size, sigma),
                b(size, sigma));
        f = 0.0f;
        g = 0.0f;
        h = false;
    }

    public GaussianBlurFilter a(float offset) {
        g = offset;
        return this;
    }

    public GaussianBlurFilter b(float offset) {
        f = offset;
        return this;
    }

    public GaussianBlurFilter b(boolean enabled) {
        h = enabled;
        return this;
    }

    /**
     * Sizes the kernel where the Gaussian with sigma equal to radius drops to 1/256, then rounds
     * odd sizes up to even. A radius below 1 leaves the size at 0, and both source builders then
     * return empty strings.
     */
    public static GaussianBlurFilter b(int radius) {
        int kernelSize = 0;
        if (radius >= 1) {
            // 权重衰减到 1/256 处的核大小，奇数时补成偶数
            int t = (int) Math.floor(
                    Math.sqrt(-2.0 * Math.pow(radius, 2.0)
                            * Math.log(Math.sqrt(2.0 * Math.PI * Math.pow(radius, 2.0)) * 1.0/256)));
            // Radius 2: t = floor(5.61) = 5, which becomes 6; radius 1: t = floor(3.04) = 3, which
            // becomes 4.
            kernelSize = t + t % 2;
        }
        return new GaussianBlurFilter(kernelSize, radius);
    }

    private static String a(int size, double sigma) {
        if (size < 1) {
            return "";
        }
        // Two extra slots: for an odd size the last pair reads index size+1, which stays 0. For
        // example, size 5 pairs (1,2),(3,4),(5,6) with weight 6 zero.
        double[] kernel_weights = new double[size + 2];
        double sum = 0.0;
        for (int i = 0; i <= size; i++) {
            kernel_weights[i] = 1.0 / Math.sqrt(2 * Math.PI * Math.pow(sigma, 2.0)) * Math.exp(-Math.pow(i, 2.0)/(2.0 * Math.pow(sigma, 2)));
            // Off-centre taps occur on both sides, so they count twice; after dividing, the centre
            // plus twice the rest sums to 1.
            sum += i == 0 ? kernel_weights[i] : 2.0 * kernel_weights[i];
        }
        for (int i = 0; i <= size; i++) {
            kernel_weights[i] = kernel_weights[i]/sum;
        }

        // Pair count rounds up and is capped at 7: size 6 gives 3, size 5 gives 3, size 20 gives 7
        // here with the other 3 left to the fragment shader.
        int halfNumberOfOptimizedOffsets = Math.min(size / 2 + (size % 2), 7);
        double[] optimizedOffsets = new double[halfNumberOfOptimizedOffsets];
        for (int i = 0; i < halfNumberOfOptimizedOffsets; i++) {
            double firstWeight = kernel_weights[i * 2 + 1];
            double secondWeight = kernel_weights[i * 2 + 2];
            double optimizedWeight = firstWeight + secondWeight;
            // Weight-averaged position of the pair, e.g. weights 0.2 at 1 and 0.1 at 2 give (0.2 +
            // 0.2) / 0.3 ≈ 1.33.
            optimizedOffsets[i] = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2))/optimizedWeight;
        }

        StringBuilder sb = new StringBuilder();
        // Locale.US keeps '.' as the decimal separator in %f so GLSL parses the numbers; the array
        // holds the centre plus both sides of each pair.
        sb.append(String.format(Locale.US, "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "varying vec2 blurCoordinates[%d];\n" +
                "void main(){\n" +
                "\tgl_Position = aPosition;\n" +
                "\tvec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n", 1 + halfNumberOfOptimizedOffsets * 2));

        sb.append("\tblurCoordinates[0] = aTextureCoord.xy;\n");

        // Odd indices step forward and even ones backward, matching the order in which the
        // fragment shader samples them.
        for (int i = 0; i < halfNumberOfOptimizedOffsets; i++) {
            sb.append(String.format(Locale.US, "\tblurCoordinates[%d] = aTextureCoord.xy + singleStepOffset * %f;\n" +
                    "\tblurCoordinates[%d] = aTextureCoord.xy - singleStepOffset * %f;\n", 2 * i + 1, optimizedOffsets[i], 2 * i + 2, optimizedOffsets[i]));
        }

        sb.append("}\n");

        return sb.toString();
    }

    private static String b(int size, double sigma) {
        if (size < 1) {
            return "";
        }

        double [] kernel_weights = new double[size + 2];
        double sum = 0.0;
        for (int i = 0; i <= size; i++) {
            kernel_weights[i] = 1.0 / Math.sqrt(2 * Math.PI * Math.pow(sigma, 2.0)) * Math.exp(-Math.pow(i, 2.0)/(2.0 * Math.pow(sigma, 2)));
            sum += i == 0 ? kernel_weights[i] : 2.0 * kernel_weights[i];
        }
        for (int i = 0; i <= size; i++) {
            kernel_weights[i] = kernel_weights[i]/sum;
        }

        int intermediateOffset = (size % 2);
        int halfNumberOfOptimizedOffsets = size / 2 + intermediateOffset;
        int trueNumberOfOptimizedOffsets = Math.min(halfNumberOfOptimizedOffsets, 7);

        StringBuilder sb = new StringBuilder();
        sb.append("uniform sampler2D sTexture;\n" +
                "uniform highp float texelWidthOffset;\n" +
                "uniform highp float texelHeightOffset;\n");
        // Must match the vertex shader's array length; both derive it from the pair count capped
        // at 7.
        sb.append(String.format(Locale.US, "varying highp vec2 blurCoordinates[%d];\n", trueNumberOfOptimizedOffsets * 2 + 1));
        sb.append(
                "void main(){\n" +
                "\tlowp vec4 sum = vec4(0.0);\n"
        );
        sb.append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates[0]) * %f;\n", kernel_weights[0]));
        for (int i = 0; i < trueNumberOfOptimizedOffsets; i++) {
            double firstWeight = kernel_weights[i * 2 + 1];
            double secondWeight = kernel_weights[i * 2 + 2];
            double optimizedWeight = firstWeight + secondWeight;
            // Each side of a pair gets the summed pair weight, since one linear fetch stands for
            // both taps.
            sb.append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n" +
                    "\tsum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n", i * 2 + 1, optimizedWeight, i * 2 + 2, optimizedWeight));
        }

        // 超出 7 组的偏移直接在片元着色器中计算
        if (halfNumberOfOptimizedOffsets > trueNumberOfOptimizedOffsets) {
            sb.append("\thighp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
            for (int i = trueNumberOfOptimizedOffsets; i < halfNumberOfOptimizedOffsets; i++) {
                double firstWeight = kernel_weights[i * 2 + 1];
                double secondWeight = kernel_weights[i * 2 + 2];
                double optimizedWeight = firstWeight + secondWeight;
                double optimizedOffset = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2))/optimizedWeight;
                sb.append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n" +
                        "\tsum += texture2D(sTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n", optimizedOffset, optimizedWeight, optimizedOffset, optimizedWeight));
            }
        }
        sb.append(
                "\tgl_FragColor = sum;\n"
        );

        sb.append("}\n");

        return sb.toString();
    }

    @Override
    public void init() {
        e.a();
    }

    @Override
    public void draw(int textureId) {
        // beforeDraw() first sets up e and quad, before uniforms are written and the texture is
        // bound.
        beforeDraw();
        // Offset 1 on a 720-wide output gives a step of 1/720, one texel. The zero defaults make
        // every sample coincide, and with normalised weights the image comes out unchanged.
        setFloat(e.e(), "texelWidthOffset", f / outputWidth);
        setFloat(e.e(), "texelHeightOffset", g / outputHeight);

        TextureUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, e.b(), 0);

        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        quad.draw();
    }

    @Override
    public void setSize(int outputWidth, int outputHeight) {
        // Integer division to a quarter, e.g. 1080x1920 becomes 270x480; draw's viewport and texel
        // steps then use this size.
        if (h) {
            outputWidth = outputWidth/4;
            outputHeight = outputHeight / 4;
        }
        super.setSize(outputWidth, outputHeight);
    }

    @Override
    public void beforeDraw() {
        super.beforeDraw();
        e.d();
        quad.bindTextureCoords(e.h());
        quad.bindPositions(e.g());
    }

    @Override
    public void release() {
        e.f();
    }
}
