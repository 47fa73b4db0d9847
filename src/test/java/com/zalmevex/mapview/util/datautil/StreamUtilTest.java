package com.zalmevex.mapview.util.datautil;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;

public class StreamUtilTest {

    @Test
    public void readsWholeValuesFromAStreamThatHandsOutOneByteARead() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.write(out, 1.5d);
        StreamUtil.write(out, 2.5f);
        StreamUtil.write(out, 7);
        StreamUtil.write(out, 1234567890123L);
        StreamUtil.write(out, "一楼");
        InputStream in = new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };

        assertEquals(1.5d, StreamUtil.readDouble(in), 0);
        assertEquals(2.5f, StreamUtil.readFloat(in), 0);
        assertEquals(7, StreamUtil.readInt(in));
        assertEquals(1234567890123L, StreamUtil.readLong(in));
        assertEquals("一楼", StreamUtil.readString(in));
    }

    @Test(expected = EOFException.class)
    public void aValueCutShortByTheEndOfTheStreamIsReported() throws IOException {
        StreamUtil.readInt(new ByteArrayInputStream(new byte[2]));
    }
}
