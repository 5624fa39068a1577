package com.lorvenix.flitebook.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a text file's lines from the last to the first. Each line comes out in its normal byte
 * order and ends with '\n', so a BufferedReader on top returns the lines in reverse order, e.g.
 * "a\nb\nc\n" reads as "c\nb\na\n". A final line ending of the file does not make an empty last
 * line. The file is read from its end in blocks, so only the lines consumed are read.
 * <p>
 * Lines are split at '\n'; a '\r' before it stays at the line's end, where readLine drops it.
 */
public class ReverseLineInputStream extends InputStream {

    private final RandomAccessFile in;
    private final byte[] block;
    private final byte[] lineBuffer;
    private final int maxLineLength;

    /** File bytes before this position are not read yet. */
    private long filePos;
    /** Unconsumed bytes of the current block are block[0, blockPos). */
    private int blockPos;
    /** The line being handed out is lineBuffer[linePos, lineBuffer.length). */
    private int linePos;
    /** True once the first line of the file has been collected. */
    private boolean exhausted;

    /**
     * @param file          the file to read
     * @param blockSize     bytes read from the file at a time
     * @param maxLineLength longest line (without its line end) in bytes; a longer line makes
     *                      read throw an IOException
     */
    public ReverseLineInputStream(File file, int blockSize, int maxLineLength) throws IOException {
        if (blockSize <= 0 || maxLineLength <= 0) {
            throw new IllegalArgumentException("blockSize and maxLineLength must be positive");
        }
        this.in = new RandomAccessFile(file, "r");
        this.block = new byte[blockSize];
        this.maxLineLength = maxLineLength;
        this.lineBuffer = new byte[maxLineLength + 1];
        this.lineBuffer[maxLineLength] = '\n';
        this.linePos = lineBuffer.length;

        filePos = in.length();
        if (filePos > 0) {
            // a line end at the very end of the file closes the last line, it starts no new one
            in.seek(filePos - 1);
            if (in.read() == '\n') filePos--;
        } else {
            exhausted = true;
        }
    }

    @Override
    public int read() throws IOException {
        if (linePos >= lineBuffer.length && !nextLine()) return -1;
        return lineBuffer[linePos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) return 0;
        if (linePos >= lineBuffer.length && !nextLine()) return -1;
        int count = Math.min(len, lineBuffer.length - linePos);
        System.arraycopy(lineBuffer, linePos, b, off, count);
        linePos += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * Collects the line before the current position into the end of lineBuffer (before its
     * '\n'). Returns false when all lines have been handed out.
     */
    private boolean nextLine() throws IOException {
        if (exhausted) return false;
        int start = maxLineLength;
        while (true) {
            if (blockPos == 0) {
                if (filePos == 0) {
                    // start of the file: what was collected is the first line
                    exhausted = true;
                    break;
                }
                int n = (int) Math.min(block.length, filePos);
                filePos -= n;
                in.seek(filePos);
                in.readFully(block, 0, n);
                blockPos = n;
            }
            byte b = block[--blockPos];
            if (b == '\n') break;
            if (start == 0) {
                throw new IOException("Line longer than " + maxLineLength + " bytes");
            }
            lineBuffer[--start] = b;
        }
        linePos = start;
        return true;
    }
}
