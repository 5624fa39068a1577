package com.lorvenix.flitebook.util.icu4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Guesses the charset of text bytes, after ICU4J's CharsetDetector but limited to the Unicode
 * encodings this package has recognizers for: UTF-8, UTF-16BE/LE and UTF-32BE/LE.
 * <p>
 * Give it the text with setText, then detect() returns the best match and detectAll() all
 * matches, best first. Each recognizer looks at the input and reports a confidence from 1 to 100
 * (or no match); a BOM or valid multi-byte sequences give high values, plain ASCII gives UTF-8 a
 * low one.
 */
public class CharsetDetector {

    /** Bytes read from a stream for the detection, as in ICU4J. */
    private static final int MAX_STREAM_BYTES = 8000;

    /** The input the recognizers inspect; exactly inputLength bytes long. */
    byte[] inputBytes = new byte[0];
    int inputLength;

    /** Stream given with setText(InputStream), reset to its start after reading; null for byte input. */
    InputStream inputStream;

    private static final List<CharsetRecognizer> RECOGNIZERS = Collections.unmodifiableList(Arrays.asList(
            new CharsetRecog_UTF8(),
            new CharsetRecog_Unicode.CharsetRecog_UTF_16_BE(),
            new CharsetRecog_Unicode.CharsetRecog_UTF_16_LE(),
            new CharsetRecog_Unicode.CharsetRecog_UTF_32_BE(),
            new CharsetRecog_Unicode.CharsetRecog_UTF_32_LE()
    ));

    /** Sets the whole text to examine. */
    public CharsetDetector setText(byte[] in) {
        inputBytes = in;
        inputLength = in.length;
        inputStream = null;
        return this;
    }

    /**
     * Examines the first 8000 bytes of the stream, which must support mark/reset (e.g. a
     * BufferedInputStream); the stream is reset to where it was, so it can be read afterwards,
     * for example through CharsetMatch.getReader().
     */
    public CharsetDetector setText(InputStream in) throws IOException {
        in.mark(MAX_STREAM_BYTES);
        byte[] buffer = new byte[MAX_STREAM_BYTES];
        int length = 0;
        while (length < buffer.length) {
            int count = in.read(buffer, length, buffer.length - length);
            if (count <= 0) break;
            length += count;
        }
        in.reset();
        inputBytes = Arrays.copyOf(buffer, length);
        inputLength = length;
        inputStream = in;
        return this;
    }

    /** The match with the highest confidence, or null if no recognizer matches. */
    public CharsetMatch detect() {
        CharsetMatch[] matches = detectAll();
        return matches.length == 0 ? null : matches[0];
    }

    /**
     * All matches, highest confidence first. Of equal confidences the later recognizer comes
     * first, as in ICU4J; so a UTF-32LE text with BOM, which the UTF-16LE recognizer also rates
     * 100 for its leading FF FE, is reported as UTF-32LE.
     */
    public CharsetMatch[] detectAll() {
        List<CharsetMatch> matches = new ArrayList<>();
        for (CharsetRecognizer recognizer : RECOGNIZERS) {
            CharsetMatch match = recognizer.match(this);
            if (match != null) {
                matches.add(match);
            }
        }
        // stable ascending sort, then reversed
        Collections.sort(matches);
        Collections.reverse(matches);
        return matches.toArray(new CharsetMatch[0]);
    }
}
