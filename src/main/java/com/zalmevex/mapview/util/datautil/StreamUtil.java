/*
 * Reads and writes fixed-size numbers, UTF-8 strings and long arrays as raw bytes in the machine's
 * native byte order, so data round-trips only between sides with the same byte order. The private
 * getBytes overloads turn one value into bytes for the write methods, and readBytes pulls an exact
 * byte count for the read methods, which rebuild values through a direct ByteBuffer. Strings and
 * long arrays carry a 4-byte int count before their payload, so a reader must call the read
 * methods in the same order the writer called write.
 */
package com.zalmevex.mapview.util.datautil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * IO操作相关工具类
 * 封装 IO 操作，实现用户调用直接返回
 */
public class StreamUtil {
    private static byte[] getBytes(double data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(8);
        // The order set here must match the one readDouble sets, so that getDouble rebuilds the
        // exact value putDouble stored.
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putDouble(data);
        // putDouble left the position at 8; without rewinding to 0 the get below would find no
        // bytes remaining and throw BufferUnderflowException.
        buffer.position(0);
        byte[] bytes = new byte[8];
        buffer.get(bytes);
        return bytes;
    }

    private static byte[] getBytes(float data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(4);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putFloat(data);
        buffer.position(0);
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        return bytes;
    }

    private static byte[] getBytes(int data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(4);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(data);
        buffer.position(0);
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        return bytes;
    }

    private static byte[] getBytes(long data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(8);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putLong(data);
        buffer.position(0);
        byte[] bytes = new byte[8];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked, so a length of 20000 might
     * arrive as 8192, 8192 and 3616 or in smaller pieces. A stream that ends before the count is
     * reached throws EOFException rather than returning a short array. Length 0 skips the loop and
     * returns an empty array, and the negative check is the only length check readString gets.
     */
    private static byte[] readBytes(InputStream is, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        // Capping the chunk and the initial capacity at 8192 means a large length read from the
        // stream allocates memory only as bytes actually arrive.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private static byte[] getBytes(String data) {
        byte[] buffer;
        try {
            // Encodes as UTF-8 and falls back to the platform default charset only if UTF-8 is
            // reported unsupported.
            buffer = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            buffer = data.getBytes();
            e.printStackTrace();
        }
        return buffer;
    }

    public static double readDouble(InputStream is) throws IOException {
        double data;
        //先用 byte[] 缓冲装入数据
        byte[] buffer = readBytes(is, 8);
        //转化成 double 类型数据并返回
        ByteBuffer bb = ByteBuffer.allocateDirect(8);
        // Must use native order, as getBytes(double) did when writing, or the bytes would be
        // reassembled in the other order.
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put(buffer);
        bb.position(0);
        data = bb.getDouble();
        return data;

    }

    public static float readFloat(InputStream is) throws IOException {
        float data;
        //先用 byte[] 缓冲装入数据
        byte[] buffer = readBytes(is, 4);
        //转化成 float 类型数据并返回
        ByteBuffer bb = ByteBuffer.allocateDirect(4);
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put(buffer);
        bb.position(0);
        data = bb.getFloat();
        return data;

    }

    public static int readInt(InputStream is) throws IOException {
        int data;
        //先用 byte[] 缓冲装入数据
        byte[] buffer = readBytes(is, 4);
        //转化成 int 类型数据并返回
        ByteBuffer bb = ByteBuffer.allocateDirect(4);
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put(buffer);
        bb.position(0);
        data = bb.getInt();
        return data;

    }

    public static long readLong(InputStream is) throws IOException {
        long data;
        //先用 byte[] 缓冲装入数据
        byte[] buffer = readBytes(is, 8);
        //转化成 long 类型数据并返回
        ByteBuffer bb = ByteBuffer.allocateDirect(8);
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put(buffer);
        bb.position(0);
        data = bb.getLong();
        return data;
    }

    public static long[] readLongArray(InputStream is) throws IOException {
        long[] data;
        int length = readInt(is);
        // Integer.MAX_VALUE / 8 is 268435455, the largest count whose byte size (2147483640) still
        // fits in an int; a larger count would overflow the length * 8 sizes computed below.
        if (length < 0 || length > Integer.MAX_VALUE / 8) {
            throw new IOException("Invalid length: " + length);
        }
        byte[] buffer = readBytes(is, length * 8);
        data = new long[length];
        ByteBuffer bb = ByteBuffer.allocateDirect(length * 8);
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put(buffer);
        bb.position(0);
        // asLongBuffer views the bytes from position 0 in the buffer's native order, so one bulk
        // get fills all length longs.
        bb.asLongBuffer().get(data);
        return data;
    }

    public static String readString(InputStream is) throws IOException {
        String data;
        //先获取第一个整型数，表示这个字符串的长度
        int length = readInt(is);
        // The prefix counts UTF-8 bytes rather than characters, matching write(String), and a
        // negative prefix is rejected inside readBytes.
        byte[] buffer = readBytes(is, length);
        try {
            data = new String(buffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            data = new String(buffer);
            e.printStackTrace();
        }
        return data;
    }

    public static void write(OutputStream os, double data) throws IOException {
        //要往流里面输入的数据
        byte[] bytes = getBytes(data);
        os.write(bytes);
    }

    public static void write(OutputStream os, float data) throws IOException {
        //要往流里面输入的数据
        byte[] bytes = getBytes(data);
        os.write(bytes);
    }

    public static void write(OutputStream os, int data) throws IOException {
        //要往流里面输入的数据
        byte[] bytes = getBytes(data);
        os.write(bytes);
    }

    public static void write(OutputStream os, long data) throws IOException {
        //要往流里面输入的数据
        byte[] bytes = getBytes(data);
        os.write(bytes);
    }

    public static void write(OutputStream os, String data) throws IOException {
        //要往流里面输入的数据
        byte[] bytes = getBytes(data);
        // The prefix is the encoded byte count, so "é" writes 2 and then its two UTF-8 bytes.
        os.write(getBytes(bytes.length));
        os.write(bytes);
    }

    public static void write(OutputStream os, long[] data) throws IOException {
        // Holds the 4-byte count plus 8 bytes per element, so 3 longs become 28 bytes sent in a
        // single os.write, and an empty array writes only the count 0.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 8 + 4);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(data.length);
        for (long aData : data) {
            buffer.putLong(aData);
        }
        buffer.position(0);
        byte[] bytes = new byte[data.length * 8 + 4];
        buffer.get(bytes);
        os.write(bytes);
    }
}
