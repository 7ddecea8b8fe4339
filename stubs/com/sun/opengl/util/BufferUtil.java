/*
 * Stand-in for JOGL 1.1's com.sun.opengl.util.BufferUtil: direct NIO buffers in native order.
 */
package com.sun.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferUtil {

    private BufferUtil() {
    }

    /**
     * Private here; JOGL's BufferUtil offers newByteBuffer as a public method.
     */
    private static ByteBuffer newByteBuffer(int bytes) {
        return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
    }

    public static FloatBuffer newFloatBuffer(int numElements) {
        return newByteBuffer(numElements * 4).asFloatBuffer();
    }

    public static DoubleBuffer newDoubleBuffer(int numElements) {
        return newByteBuffer(numElements * 8).asDoubleBuffer();
    }

    public static IntBuffer newIntBuffer(int numElements) {
        return newByteBuffer(numElements * 4).asIntBuffer();
    }
}
