/*
 * Compiles OpenGL ES 2.0 shaders, reading the source from a raw resource when given one, and links
 * them into a program. On any failure the half-built object is deleted and 0 is returned, so
 * callers only need to test for 0. These calls need the thread that has a current GL context.
 */
package com.valrenia.pastuh.embegin.utils;

import android.content.Context;
import android.opengl.GLES20;

public class ShaderUtils {

    public static int createProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure, in which case nothing is attached and 0 is
        // returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A link status of 0 means linking failed. The input shaders are not deleted here and
            // stay with the caller.
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public static int createShader(Context context, int type, int resId) {
        String code = ZFileUtils.readTextFromRaw(context, resId);
        return createShader(type, code);
    }

    static int createShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile status of 0 means the source failed to compile, so the shader is dropped
            // and 0 is returned.
            if (compiled[0] == 0) {
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

}
