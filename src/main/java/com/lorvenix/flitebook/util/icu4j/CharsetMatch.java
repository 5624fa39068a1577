package com.lorvenix.flitebook.util.icu4j;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * One result of CharsetDetector: a charset, how confident its recognizer is (0-100), and access
 * to the input decoded with that charset.
 */
public class CharsetMatch implements Comparable<CharsetMatch> {

    private final int confidence;
    private final String charsetName;
    private final String language;
    private final byte[] rawInput;
    private final InputStream inputStream;

    CharsetMatch(CharsetDetector det, CharsetRecognizer rec, int conf) {
        confidence = conf;
        charsetName = rec.getName();
        language = rec.getLanguage();
        rawInput = det.inputBytes;
        inputStream = det.inputStream;
    }

    /** Confidence from 0 (no match) to 100 (certain). */
    public int getConfidence() {
        return confidence;
    }

    /** IANA name of the charset, e.g. "UTF-16LE". */
    public String getName() {
        return charsetName;
    }

    /** ISO language code, or null when the recognizer cannot tell (as for all Unicode ones). */
    public String getLanguage() {
        return language;
    }

    /**
     * Reader of the input in this charset: the whole stream for stream input (read from where it
     * was when detected), otherwise the bytes given.
     */
    public Reader getReader() {
        InputStream in = inputStream != null ? inputStream : new ByteArrayInputStream(rawInput);
        return new InputStreamReader(in, java.nio.charset.Charset.forName(charsetName));
    }

    /** The whole input decoded with this charset (a BOM stays in the text). */
    public String getString() throws IOException {
        Reader reader = getReader();
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }
        if (inputStream == null) reader.close();
        return sb.toString();
    }

    /** Orders by confidence. */
    @Override
    public int compareTo(CharsetMatch other) {
        return Integer.compare(confidence, other.confidence);
    }
}
