package com.uzmap.pkg.util;

/**
 * Growable byte buffer, not synchronized. length counts the bytes written; buffer space past it is
 * unused.
 */
public final class ByteArrayBuilder {

    private byte[] buffer;
    private int length;

    /**
     * Creates an instance of ByteArrayBuilder with the given initial
     * buffer capacity.
     *
     * @param capacity the capacity of the buffer.
     */
    public ByteArrayBuilder(int capacity) {
        super();
        if (capacity < 0) {
            throw new IllegalArgumentException(
                    "Buffer capacity may not be negative");
        }
        this.buffer = new byte[capacity];
    }

    private void ensureCapacity(int required) {
        // Compute a capacity that is at least twice the current capacity
        int twice = this.buffer.length << 1;
        // Doubling keeps repeated appends cheap overall. Capacity 0 doubles to 0, so required
        // wins. Example: capacity 16, length 10, writing 20 needs 30; twice is 32, so 32 is used.
        int newcapacity = twice > required ? twice : required;

        byte[] newbuffer = new byte[newcapacity];
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.length);
        this.buffer = newbuffer;
    }

    /**
     * Appends <code>len</code> bytes to the buffer from the given source
     * array starting at index <code>off</code>. The capacity of the buffer
     * is increased, if necessary, to accommodate all <code>len</code> elements.
     *
     * @param b   the bytes to be appended to the buffer.
     * @param off the index of the first byte to append.
     * @param len the number of bytes to append.
     */
    public void write(final byte[] b, int off, int len) {
        // A null source is ignored silently, while bad ranges throw.
        if (b == null) {
            return;
        }
        // The off + len < 0 check catches int overflow when both are large.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) < 0) || ((off + len) > b.length)) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }
        int newlen = this.length + len;
        if (newlen > this.buffer.length) {
            ensureCapacity(newlen);
        }
        System.arraycopy(b, off, this.buffer, this.length, len);
        this.length = newlen;
    }

    /**
     * Returns a copy trimmed to length; later writes do not affect it.
     */
    public byte[] toByteArray() {
        byte[] b = new byte[this.length];
        if (this.length > 0) {
            System.arraycopy(this.buffer, 0, b, 0, this.length);
        }
        return b;
    }
}
