package com.lorvenix.flitebook.util.icu4j;

/**
 * Each subclass tests the detector's input for one charset and returns null from match when it
 * finds no evidence.
 */
abstract class CharsetRecognizer {
    /**
     *  Get the IANA name of this charset.
     * @return the charset name.
     */
    abstract String getName();

    /**
     * Get the ISO language code for this charset.
     * @return the language code, or <code>null</code> if the language cannot be determined.
     */
    public String getLanguage() {
        // Recognizers that cannot tell the text's language keep this null default.
        return null;
    }

    /**
     *  Test the match of this charset with the input text data
     *             which is obtained from a CharsetDetector object.
     *
     * @param det  The CharsetDetector, which contains the input text
     *             to be checked for being in this charset.
     * @return     A CharsetMatch object containing details of
     *             match with this charset, or null if there was
     *             no match.
     */
    abstract CharsetMatch match(CharsetDetector det);
}
