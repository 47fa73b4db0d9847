/*
 * Serializes doubles, floats, ints, longs, UTF-8 strings and long arrays to streams and reads them
 * back. Each number is stored as its raw bytes in the platform's native byte order. Strings and
 * long arrays are preceded by a 4-byte int count, and the matching read methods consume that count
 * before the payload. Values must therefore be read back in the order and types they were written,
 * by a process with the same byte order.
 */
package com.zalmevex.wifilocation.cobject;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StreamUtil {
	
	/**
	 * Each getBytes overload puts the value into a native-order buffer and rewinds to position 0
	 * so that get() copies out exactly the type's width: 8 bytes for double and long, 4 for float
	 * and int.
	 */
	private static byte[] getBytes(double data) {
		ByteBuffer buff = ByteBuffer.allocateDirect(8);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.putDouble(data);
		buff.position(0);
		byte[] bidon = new byte[8];
		buff.get(bidon);
		return(bidon);
	}
	
	private static byte[] getBytes(float data) {
		ByteBuffer buff = ByteBuffer.allocateDirect(4);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.putFloat(data);
		buff.position(0);
		byte[] bidon = new byte[4];
		buff.get(bidon);
		return(bidon);
	}
	
	private static byte[] getBytes(int data) {
		ByteBuffer buff = ByteBuffer.allocateDirect(4);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.putInt(data);
		buff.position(0);
		byte[] bidon = new byte[4];
		buff.get(bidon);
		return(bidon);
	}
	
	private static byte[] getBytes(long data) {
		ByteBuffer buff = ByteBuffer.allocateDirect(8);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.putLong(data);
		buff.position(0);
		byte[] bidon = new byte[8];
		buff.get(bidon);
		return(bidon);
	}
	
	
	/**
	 * UTF-8 makes the length prefix written by write(OutputStream, String) a byte count rather
	 * than a char count; the platform default charset is only a fallback if UTF-8 is reported
	 * unsupported.
	 */
	private static byte[] getBytes(String data) {
		byte[] strBytes = null;
		try {
			strBytes = data.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			strBytes = data.getBytes();
			e.printStackTrace();
		}
		return strBytes;
	}
	
	/**
	 * Reads exactly size bytes in chunks of up to 8192, looping because read may return fewer
	 * bytes than asked for. A size of 0 gives an empty array, a negative size throws IOException,
	 * and a stream that ends early throws EOFException. The output buffer starts at no more than
	 * 8192 bytes, so a large declared size is not allocated up front.
	 */
	private static byte[] readBytes(InputStream in, int size) throws IOException {
		if (size < 0) {
			throw new IOException("Invalid length: " + size);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * Decodes the next 8 bytes in native order, the inverse of write(OutputStream, double);
	 * readFloat, readInt and readLong do the same for their widths.
	 */
	public static double readDouble(InputStream in) throws IOException {
		byte[] temp = readBytes(in, 8);
		ByteBuffer buff = ByteBuffer.allocateDirect(8);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.put(temp);
		buff.position(0);
		return(buff.getDouble());
	}
	
	public static float readFloat(InputStream in) throws IOException {
		byte[] temp = readBytes(in, 4);
		ByteBuffer buff = ByteBuffer.allocateDirect(4);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.put(temp);
		buff.position(0);
		return(buff.getFloat());
	}
	
	public static int readInt(InputStream in) throws IOException {
		byte[] temp = readBytes(in, 4);
		ByteBuffer buff = ByteBuffer.allocateDirect(4);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.put(temp);
		buff.position(0);
		return(buff.getInt());
	}
	
	public static long readLong(InputStream in) throws IOException {
		byte[] temp = readBytes(in, 8);
		ByteBuffer buff = ByteBuffer.allocateDirect(8);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.put(temp);
		buff.position(0);
		return(buff.getLong());
	}
	
	public static long[] readLongArray(InputStream in) throws IOException {
		int length = readInt(in);
		// The cap of Integer.MAX_VALUE / 8 (268435455) keeps length * 8 inside int; 268435456 * 8
		// would wrap to a negative byte count.
		if (length < 0 || length > Integer.MAX_VALUE / 8) {
			throw new IOException("Invalid array length: " + length);
		}
		byte[] temp = readBytes(in, length * 8);
		long[] result = new long[length];
		ByteBuffer buff = ByteBuffer.allocateDirect(length * 8);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.put(temp);
		buff.position(0);
		buff.asLongBuffer().get(result);
		return result;
	}
	
	
	public static String readString(InputStream in) throws IOException {
		// The prefix is a UTF-8 byte count; a negative prefix makes readBytes throw IOException.
		int size = readInt(in);
		String result = null;
		byte[] bidon = readBytes(in, size);
		try {
			result = new String(bidon, "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = new String(bidon);
			e.printStackTrace();
		}
		return result;
	}
	
	public static void write(OutputStream out, double value) throws IOException {
		out.write(getBytes(value));
	}
	
	public static void write(OutputStream out, float value) throws IOException {
		out.write(getBytes(value));
	}
	
	public static void write(OutputStream out, int value) throws IOException {
		out.write(getBytes(value));
	}
	
	public static void write(OutputStream out, long value) throws IOException {
		out.write(getBytes(value));
	}
	
	/**
	 * The 4-byte length goes before the UTF-8 bytes, so "ab" takes 4 + 2 = 6 bytes, the layout
	 * readString expects.
	 */
	public static void write(OutputStream out, String value) throws IOException {
		byte[] app = getBytes(value);
		byte[] size = getBytes(app.length);
		out.write(size);
		out.write(app);
	}
	
	public static void write(OutputStream out, long[] value) throws IOException {
		// Sized for the 4-byte count plus 8 bytes per element, so 3 longs take 28 bytes, the
		// layout readLongArray reads.
		ByteBuffer buff = ByteBuffer.allocateDirect(value.length * 8 + 4);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);// 重设当前位置
		buff.putInt(value.length);
		for(int i = 0;i < value.length; i++){
			buff.putLong(value[i]);
		}
		buff.position(0);
		byte[] bidon = new byte[value.length * 8 + 4];
		buff.get(bidon);
		out.write(bidon);
	}
}
