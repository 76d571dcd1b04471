package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads lines of text from an input stream.
 */
public class LineReader implements Closeable {
    /**
     * Forwarding reads to this instance.
     */
    public final InputStream inputStream;
    /**
     * Decode content using this charset.
     */
    public final Charset charset;

    /**
     * Buffered data is stored here.
     */
    public byte[] buffer;

    /**
     * Next byte to be read from buffer.
     * between 0 and end.
     */
    public int pos;

    /**
     * End of buffered data in buffer.
     * between 0 and buffer.length
     * or -1 if the underlying stream has been exhausted.
     */
    public int end;

    /**
     * Constructs a new {@code LineReader} with the specified capacity.
     *
     * @param inputStream the {@code InputStream} to read data from.
     * @param capacity    the capacity of the buffer.
     * @param charset     the {@link Charset} used to decode data. Only {@link Charsets#UTF_8} is
     *                    supported.
     * @throws NullPointerException     if {@code inputStream == null || charset == null}.
     * @throws IllegalArgumentException if {@code capacity < 0}.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        // throw null raises a NullPointerException, matching the documented contract.
        if (inputStream == null || charset == null) {
            throw null;
        }

        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }


        // Only UTF-8 is accepted. The byte scans for '\n' and '\r' rely on those bytes never
        // occurring inside a multi-byte UTF-8 sequence.
        if (!(charset.equals(StandardCharsets.UTF_8))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.inputStream = inputStream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with the default capacity and the specified charset.
     *
     * @param in      the {@code InputStream} to read data from.
     * @param charset the charset used to decode data. Only {@link Charsets#UTF_8} is
     *                supported.
     * @throws NullPointerException if {@code in == null || charset == null}.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /** Return true if the data is end of stream. */
    public boolean isEndOfStream() {
        return end == -1;
    }

    /**
     * Refills the whole buffer from index 0. End of stream throws EOFException instead of
     * returning, so callers see it as an exception.
     */
    public final void fill() throws IOException {
        int read = inputStream.read(buffer, 0, buffer.length);
        if (read == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = read;
    }

    /**
     * Returns the next line of text.
     *
     * @throws IOException if an I/O error occurs while reading data.
     */
    public String readLine() throws IOException {
        // Locks on the stream, the same lock close uses, so reading and closing never interleave.
        synchronized (inputStream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // With the buffer drained, it is refilled before scanning. At end of stream this
            // throws EOFException.
            if (pos >= end) {
                fill();
            }
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // Drops a '\r' just before '\n', so CRLF and LF lines read the same. For
                    // example, bytes "ab\r\n" give "ab".
                    int lineEnd = ((i != pos) && (buffer[i - 1] == '\r')) ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    // The next read starts just past the '\n'.
                    pos = i + 1;
                    return res;
                }
            }

            // Slow path; allocate and accumulate bytes into a string builder.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // Only a final '\r' is removed, which covers a "\r\n" split across two fills.
                    int length = count;
                    if (length > 0 && buf[length - 1] == '\r') {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            loop:
            while (true) {
                out.write(buffer, pos, end - pos);
                // end is set to -1 before fill. If fill throws at end of stream, isEndOfStream()
                // then reports true.
                end = -1;
                fill();
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // Bytes copied from earlier fills stay in out; only the part before '\n'
                        // in this fill is added.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }

            return out.toString();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (inputStream) {
            // A second close does nothing. readLine after close throws IOException.
            if (buffer != null) {
                buffer = null;
                inputStream.close();
            }
        }
    }
}
