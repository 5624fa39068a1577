package com.lorvenix.flitebook.util.icu4j;

class CharsetRecog_UTF8 extends CharsetRecognizer {
    String getName() {
        return "UTF-8";
    }

    CharsetMatch match(CharsetDetector det) {
        int numValid = 0;
        int numInvalid = 0;
        boolean hasBOM = false;
        int confidence = 0;

        byte[] input = det.inputBytes;
        int inputLen = det.inputLength;

        // The BOM is only noted here. The scan below still starts at byte 0, so the BOM itself
        // counts as one valid three-byte sequence.
        if (inputLen >= 3 &&
                (input[0] & 0xff) == 0xef && (input[1] & 0xff) == 0xbb && (input[2] & 0xff) == 0xbf) {
            hasBOM = true;
        }

        // Scan for multi-byte sequences
        for (int i = 0; i < det.inputLength; i++) {
            int b = input[i];
            // b is a sign-extended byte, but the masks test only its low eight bits.
            if ((b & 0x80) == 0)
                continue;  // ASCII

            // Hi bit on char found.  Figure out how long the sequence should be
            int trailBytes = 0;
            if ((b & 0xe0) == 0xc0) {
                trailBytes = 1;
            } else if ((b & 0xf0) == 0xe0) {
                trailBytes = 2;
            } else if ((b & 0xf8) == 0xf0) {
                trailBytes = 3;
            } else {
                // Stray trail bytes (10xxxxxx) and bytes F8 to FF cannot start a sequence.
                numInvalid++;
                continue;
            }

            // Verify that we've got the right number of trail bytes in the sequence
            for (; ;) {
                i++;
                // A sequence cut off by the end of input counts as neither valid nor invalid.
                if (i >= det.inputLength)
                    break;
                b = input[i];
                // The offending byte is not re-examined as a lead byte, because the outer loop
                // steps past it.
                if ((b & 0xc0) != 0x80) {
                    numInvalid++;
                    break;
                }
                if (--trailBytes == 0) {
                    numValid++;
                    break;
                }
            }
        }

        // Cook up some sort of confidence score, based on presense of a BOM
        //    and the existence of valid multi-byte sequences.
        if (hasBOM && numInvalid == 0)
            confidence = 100;
        else if (hasBOM && numValid > numInvalid * 10)
            confidence = 80;
        else if (numValid > 3 && numInvalid == 0)
            confidence = 100;
        else if (numValid > 0 && numInvalid == 0)
            confidence = 80;
        else if (numValid == 0 && numInvalid == 0)
            // Plain ASCII.
            confidence = 15;
        else if (numValid > numInvalid * 10)
            // Probably corruput utf-8 data.  Valid sequences aren't likely by chance.
            confidence = 25;

        // A zero score means no evidence at all, which is reported as no match.
        return confidence == 0 ? null : new CharsetMatch(det, this, confidence);
    }
}
