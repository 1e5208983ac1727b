package android.support.v4;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader helpers: reading sources, building programs and reporting GL errors.
 */
public class ShaderUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Text of a raw resource, or "" when it cannot be read.
     */
    public static String readRawResource(Context context, int rawResId) {
        try {
            return readStream(context.getResources().openRawResource(rawResId));
        } catch (IOException | Resources.NotFoundException e) {
            LOGGER.d("Could not read shader resource " + rawResId + ": " + e);
            return "";
        }
    }

    /**
     * Text of an asset, or "" when it cannot be read.
     */
    public static String readAsset(Context context, String assetPath) {
        try {
            return readStream(context.getAssets().open(assetPath));
        } catch (IOException e) {
            LOGGER.d("Could not read shader asset " + assetPath + ": " + e);
            return "";
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Compiles both shaders and links them. Returns the program id, or 0 when a source is null or
     * empty, a shader does not compile or the program does not link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        if (StringUtils.isEmpty(vertexSource) || StringUtils.isEmpty(fragmentSource)) {
            return 0;
        }
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader vertex");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader fragment");
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Attached shaders are only flagged here; they go with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            LOGGER.d("Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Shader id, or 0 when it does not compile.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type " + type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LOGGER.d("Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Logs a pending GL error after op. It does not throw: callers that cannot go on check their
     * results themselves.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LOGGER.d(op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
