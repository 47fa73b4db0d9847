package com.zalmevex.wifilocation.cobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtilTest {

    /** A stream that hands out one byte at a time, as a network stream may. */
    private static InputStream byteByByte(byte[] bytes) {
        return new ByteArrayInputStream(bytes) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void readsWholeValuesFromAStreamThatGivesThemInPieces() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.write(out, 42);
        StreamUtil.write(out, 1234567890123L);
        StreamUtil.write(out, 1.5f);
        StreamUtil.write(out, 2.25);
        StreamUtil.write(out, "key");
        InputStream in = byteByByte(out.toByteArray());

        assertEquals(42, StreamUtil.readInt(in));
        assertEquals(1234567890123L, StreamUtil.readLong(in));
        assertEquals(1.5f, StreamUtil.readFloat(in), 0);
        assertEquals(2.25, StreamUtil.readDouble(in), 0);
        assertEquals("key", StreamUtil.readString(in));
        try {
            StreamUtil.readInt(in);
            fail("no value is left");
        } catch (EOFException expected) {
        }
    }
}
