/*
 * Draws one YUV frame per GL surface window: buildProgram compiles the shaders once and looks up
 * their attribute and uniform locations, buildTextures uploads the three planes of each new frame,
 * and drawFrame binds them to the window's texture units and draws a quad. All calls use the GL
 * context current on the calling thread, so they belong on the render thread. drawFrame does
 * nothing until both the program and the first Y texture exist, and the caller uploads the
 * projection matrix itself through the public handle.
 */
package com.renrelia;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 program of GLFrameRenderer: one I420 frame as three luminance textures (Y, U, V) on a
 * quad, turned into RGB by the fragment shader and placed by the projection matrix uniform
 * (mUProjectMatrixHandler). The window position picks the texture units, three per window.
 */
public class GLProgram {

    /**
     * Positions come in as 2D and are moved or scaled only by the matrix; texture coordinates pass
     * through unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uProjectMatrix;\n"
            + "attribute vec4 vPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uProjectMatrix * vPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * Each plane is a luminance texture, so .r holds the 0..1 sample; chroma is centred by
     * subtracting 0.5 before mixing into RGB, with alpha fixed at 1.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  float y = texture2D(tex_y, vTexCoord).r;\n"
            + "  float u = texture2D(tex_u, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(tex_v, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    /**
     * Triangle-strip order bottom-left, bottom-right, top-left, top-right, covering clip space
     * from -1 to 1.
     */
    private static final float[] SQUARE_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture v runs from 1 at the bottom to 0 at the top, so the plane's first row lands at the
     * top of the quad.
     */
    private static final float[] COORD_VERTICES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Stays -1 until buildProgram succeeds.
     */
    public int mUProjectMatrixHandler = -1;

    private final int mWinPosition;
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mCoordBuffer;
    private int mProgram;
    private int mPositionHandle = -1, mCoordHandle = -1;
    private int mYHandle = -1, mUHandle = -1, mVHandle = -1;
    /**
     * -1 means no texture yet; upload creates one on first use.
     */
    private int mYTid = -1, mUTid = -1, mVTid = -1;
    /**
     * -1 so that the first frame always counts as a size change.
     */
    private int mVideoWidth = -1, mVideoHeight = -1;
    private boolean isProgBuilt = false;

    public GLProgram(int position) {
        mWinPosition = position;
        mVertexBuffer = floats(SQUARE_VERTICES);
        mCoordBuffer = floats(COORD_VERTICES);
    }

    public boolean isProgramBuilt() {
        return isProgBuilt;
    }

    public void buildProgram() {
        // The program is created only when none exists yet, so repeated calls make no extra
        // programs; on failure the flag stays false and drawFrame keeps skipping.
        if (mProgram <= 0) {
            mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        if (mProgram <= 0) {
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");
        mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
        mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
        mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
        isProgBuilt = true;
    }

    /**
     * Uploads the three planes; the textures are made again when the frame size changes.
     */
    public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
        boolean resized = width != mVideoWidth || height != mVideoHeight;
        if (resized) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
        mYTid = upload(mYTid, y, width, height, resized);
        // Chroma planes are a quarter of the size: 640x480 gives 320x240 for U and V, and odd
        // sizes round down by integer division.
        mUTid = upload(mUTid, u, width / 2, height / 2, resized);
        mVTid = upload(mVTid, v, width / 2, height / 2, resized);
    }

    public void drawFrame() {
        if (!isProgBuilt || mYTid < 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        // Stride 8 is two floats of 4 bytes per vertex.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);

        // Window 1, for example, uses units 3, 4 and 5, so distinct windows use distinct units.
        int unit = mWinPosition * 3;
        bind(unit, mYTid, mYHandle);
        bind(unit + 1, mUTid, mUHandle);
        bind(unit + 2, mVTid, mVHandle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the GPU has finished this draw.
        GLES20.glFinish();
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    private void bind(int unit, int textureId, int samplerHandle) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerHandle, unit);
    }

    private int upload(int textureId, Buffer plane, int width, int height, boolean resized) {
        // A new texture is made on first use or on a resize, deleting the old one first so its
        // memory is freed.
        if (textureId < 0 || resized) {
            if (textureId >= 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Rows of one-byte luminance can have widths that are not a multiple of 4, such as 318;
        // alignment 1 stops GL from expecting padded rows.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Respecifies the whole texture every frame from the plane buffer, which must hold
        // width*height bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textureId;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Zero is the failure value throughout, which buildProgram checks with mProgram <= 0.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] != GLES20.GL_TRUE) {
                Log.e("GLProgram", "link: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("GLProgram", "shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    private static FloatBuffer floats(float[] values) {
        // The GL pointer calls read from direct, native-order memory; position 0 makes them start
        // at the first float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
