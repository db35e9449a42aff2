package com.baoruan.opengles2;

/**
 * Something that holds GL objects and so depends on the EGL context it was made in.
 */
public interface EGLAwareEntity {
}
