/*
 * Wraps one GLES 2.0 program built either from asset files or from inline source text. The
 * constructor only records the name and sources. The first getProgramId call reads any assets
 * through ShaderManager, links the program, caches attribute and uniform locations under fixed
 * names, and drops the source strings. The matrix and attribute helpers use those cached handles,
 * so getProgramId must have run, with a GL context current, before they are called.
 */
package com.selnorex.engine;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ShaderProgram {
    /**
     * Every handle is -1 until fetchLocations runs, and stays -1 for any name the linked shader
     * does not declare.
     */
    public int modelMatrixHandle = -1;
    public int cameraMatrixHandle = -1;
    public int projMatrixHandle = -1;
    public int textureHandle = -1;
    public int vertexHandle = -1;
    public int colorHandle = -1;
    public int texcoordHandle = -1;
    public int normalHandle = -1;
    private int programId;
    private boolean linked = false;
    private String name;
    /**
     * Only the vertex path is checked. A leading "/" treats both strings as asset paths; otherwise
     * both are taken as GLSL source.
     */
    private final boolean fromAssets;
    private String vertexPath;
    private String fragmentPath;

    public ShaderProgram(String name, String vsh, String fsh) {
        this.name = name;
        vertexPath = vsh;
        fragmentPath = fsh;
        if (vsh.startsWith("/")) {
            fromAssets = true;
        } else {
            fromAssets = false;
        }
    }

    protected void fetchLocations() {
        vertexHandle = GLES20.glGetAttribLocation(programId, "a_vertex");
        colorHandle = GLES20.glGetAttribLocation(programId, "a_color");
        texcoordHandle = GLES20.glGetAttribLocation(programId, "a_texcoord");
        normalHandle = GLES20.glGetAttribLocation(programId, "a_normal");
        cameraMatrixHandle = GLES20.glGetUniformLocation(programId, "u_cameraMatrix");
        modelMatrixHandle = GLES20.glGetUniformLocation(programId, "u_modelMatrix");
        projMatrixHandle = GLES20.glGetUniformLocation(programId, "u_projMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "u_texture");
    }

    public void setMatrix(int matrixHandler, FloatBuffer matBuffer) {
        GLES20.glUniformMatrix4fv(matrixHandler, 1, false, matBuffer);
    }

    /**
     * Skipped entirely when the index is -1. The cache skips glBindBuffer when the buffer id
     * equals the last one recorded, so every binding must go through the same cache to keep that
     * record true. Data is always read as non-normalized floats.
     */
    public void bindAttribute(AttributeCache cache, int index, int type, int buffer, int size,
	     int stride, int offset) {
        if (index != -1) {
            GLES20.glEnableVertexAttribArray(index);
            if (cache.boundArrayBuffer != buffer) {
                GLES20.glBindBuffer(type, buffer);
                cache.boundArrayBuffer = buffer;
            }
            GLES20.glVertexAttribPointer(index, size, GLES20.GL_FLOAT,
                    false, stride, offset);

        }

    }

    public void setModelMatrix(FloatBuffer modelMatBuffer) {
        setMatrix(modelMatrixHandle, modelMatBuffer);
    }

    public String getName() {
        return name;
    }

    public void setCameraMatrix(FloatBuffer vMatBuffer) {
        setMatrix(cameraMatrixHandle, vMatBuffer);
    }

    public int getProgramId() {
        // Runs once: linked is set even when linkProgram returns 0, so a failed program is not
        // retried and its id stays 0.
        if (!linked) {
            if (fromAssets) {
                // Needs ContextHolder to hold a live context, because the assets are read through
                // its resources.
                Resources res = ContextHolder.getContext().getResources();
                // The leading slash is stripped because asset paths are relative, e.g.
                // "/shaders/color_shader_vertex.vsh" opens "shaders/color_shader_vertex.vsh".
                String vertexSource = ShaderManager.readAssetText(vertexPath.substring(1), res);
                String fragmentSource = ShaderManager.readAssetText(fragmentPath.substring(1), res);
                programId = ShaderManager.linkProgram(vertexSource, fragmentSource);
            } else {
               programId = ShaderManager.linkProgram(vertexPath, fragmentPath);
            }
            linked = true;
            fetchLocations();
            // The sources are dropped after the single link, since nothing reads them again.
            vertexPath = null;
            fragmentPath = null;
        }
        return programId;
    }

    public void setProjMatrix(FloatBuffer projMatrix) {
        setMatrix(projMatrixHandle, projMatrix);
    }

    @Override
    public String toString() {
        return new StringBuffer().append("ShaderProgram name=").append(name)
                .append(" mGLAttribVertexHandler=")
                .append(vertexHandle)
                .append(" mGLAttribVertexColorHandler=")
                .append(colorHandle)
                .append(" mGLAttribTexcoordsHandler")
                .append(texcoordHandle)
                .append(" mGLAttribVertexNormalHandler=")
                .append(normalHandle)
                .append(" mGLModelMatrixHandler=")
                .append(modelMatrixHandle)
                .append(" mGLCameraMatrixHandler=")
                .append(cameraMatrixHandle)
                .append(" mGLProjectionMatrixHandler=")
                .append(projMatrixHandle)
                .toString();
    }
}
