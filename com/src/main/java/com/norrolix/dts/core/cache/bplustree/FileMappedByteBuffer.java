package com.norrolix.dts.core.cache.bplustree;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A file read and written through memory-mapped segments of a fixed size, addressed by a long
 * position; segments are mapped when first touched, so the file grows as it is written. Values
 * may cross segment boundaries. A string is stored as its UTF-8 length (7 bits a byte, high bit
 * set on all but the last byte) followed by its UTF-8 bytes.
 */
public class FileMappedByteBuffer implements Closeable {
    private final RandomAccessFile file;
    private final FileChannel channel;
    private final int segmentSize;
    private final List<MappedByteBuffer> segments = new ArrayList<>();
    private long position;

    public FileMappedByteBuffer(File file, int segmentSize) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.channel = this.file.getChannel();
        this.segmentSize = segmentSize;
    }

    public long position() {
        return position;
    }

    public FileMappedByteBuffer position(long position) {
        this.position = position;
        return this;
    }

    private MappedByteBuffer segment(int index) {
        try {
            while (segments.size() <= index) {
                segments.add(channel.map(FileChannel.MapMode.READ_WRITE, (long) segments.size() * segmentSize,
                        segmentSize));
            }
            return segments.get(index);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte get() {
        byte b = segment((int) (position / segmentSize)).get((int) (position % segmentSize));
        position++;
        return b;
    }

    public void put(byte b) {
        segment((int) (position / segmentSize)).put((int) (position % segmentSize), b);
        position++;
    }

    public void get(byte[] dst) {
        int done = 0;
        while (done < dst.length) {
            MappedByteBuffer seg = segment((int) (position / segmentSize));
            int offset = (int) (position % segmentSize);
            int n = Math.min(dst.length - done, segmentSize - offset);
            seg.get(offset, dst, done, n);
            done += n;
            position += n;
        }
    }

    public void put(byte[] src) {
        int done = 0;
        while (done < src.length) {
            MappedByteBuffer seg = segment((int) (position / segmentSize));
            int offset = (int) (position % segmentSize);
            int n = Math.min(src.length - done, segmentSize - offset);
            seg.put(offset, src, done, n);
            done += n;
            position += n;
        }
    }

    public int getInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (get() & 0xFF);
        }
        return v;
    }

    public void putInt(int v) {
        for (int i = 3; i >= 0; i--) {
            put((byte) (v >>> (i * 8)));
        }
    }

    public long getLong() {
        return ((long) getInt() << 32) | (getInt() & 0xFFFFFFFFL);
    }

    public void putLong(long v) {
        putInt((int) (v >>> 32));
        putInt((int) v);
    }

    public String getString() {
        int length = 0;
        int shift = 0;
        byte b;
        do {
            b = get();
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] bytes = new byte[length];
        get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void putString(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while (length >= 0x80) {
            put((byte) ((length & 0x7F) | 0x80));
            length >>>= 7;
        }
        put((byte) length);
        put(bytes);
    }

    /**
     * Drops the mappings and closes the file; the mapped memory is released by the JVM later.
     */
    @Override
    public void close() throws IOException {
        segments.clear();
        file.close();
    }
}
