package com.lorvenix.flitebook.util.icu4j;

abstract class CharsetRecog_Unicode extends CharsetRecognizer {
  /*  Question: Do we need to do anything with Byte Order Marks?
   *            Should the quality of match vary depending on
   *            whether one is present or not?
   */

    /**
     * Encode a pair of bytes as an Java char (UTF-16 code unit),
     * with a specified byte order.
     */
    static int combineBytes(byte hi, byte lo) {
        return (((hi & 0xFF) << 8) | ((lo & 0xFF) << 0));
    }

    /**
     * Adjust a confidence value based on a code unit, while remaining
     * within the legal 0..100 range.
     *
     * @param codeUnit
     * @param confidence
     * @return the adjusted confidence value
     */
    static int adjustConfidence(int codeUnit, int confidence) {
       if (codeUnit == 0) {
         confidence -= 10;
       } else if ((codeUnit >= 0x20 && codeUnit <= 0xff) || codeUnit == 0x0a) {
         confidence += 10;
       }
       if (confidence < 0) {
        confidence = 0;
       } else if (confidence > 100) {
           confidence = 100;
        }
        return confidence;
    }

    /**
     * Recognize UTF-16 or UTF-32, in the specified endianness.
     * UTF-16 and UTF-32 are easily recognized (and differentiated)
     * by the distribution of zero bytes that occur when the
     * ascii subset of of the text is present.
     */
    static class CharsetRecog_UTF_16_BE extends CharsetRecog_Unicode {
        String getName() {
            return "UTF-16BE";
        }

        CharsetMatch match(CharsetDetector det) {
            byte[] input = det.inputBytes;
            int limit = Math.min(input.length, 30);
            int confidence = 10;

            for (int i = 0; i < limit - 1; i += 2) {
                int codeUnit = combineBytes(input[i], input[i + 1]);
                //  Bytes on byte order mark cause us to update detector state, but not to provide
                //    evidence for recognition.  BOM = \u0000 \uFEFF
                if (i == 0 && codeUnit == 0xFEFF) {
                    confidence = 100;
                    break;
                }
                confidence = adjustConfidence(codeUnit,confidence);
                if (confidence == 0 || confidence == 100) {
                    break;
                }
            }
            // To get here, we need a non-zero confidence, which is only possible
            // if there's at least one non-zero byte and an even number
            // of input bytes.
            if (limit < 4 && confidence<100) {
                confidence = 0;
            }
            if (confidence > 0) {
                return new CharsetMatch(det, this, confidence);
            }
            return null;
        }
    }

    static class CharsetRecog_UTF_16_LE extends CharsetRecog_Unicode {
        String getName() {
            return "UTF-16LE";
        }

        CharsetMatch match(CharsetDetector det) {
            byte[] input = det.inputBytes;
            int limit = Math.min(input.length, 30);
            int confidence = 10;

            for (int i = 0; i < limit - 1; i += 2) {
                int codeUnit = combineBytes(input[i + 1], input[i]);
                //  Bytes on byte order mark cause us to update detector state, but not to provide
                //    evidence for recognition.  BOM = \u0000 \uFEFF
                if (i == 0 && codeUnit == 0xFEFF) {
                    confidence = 100;
                    break;
                }
                confidence = adjustConfidence(codeUnit,confidence);
                if (confidence == 0 || confidence == 100) {
                    break;
                }
            }
            // To get here, we need a non-zero confidence, which is only possible
            // if there's at least one non-zero byte and an even number
            // of input bytes.
            if (limit < 4 && confidence<100) {
                confidence = 0;
            }
            if (confidence > 0) {
                return new CharsetMatch(det, this, confidence);
            }
            return null;
        }
    }
    abstract static class CharsetRecog_UTF_32 extends CharsetRecog_Unicode {
        abstract int readCodePoint(byte[] input,int i);
        CharsetMatch match(CharsetDetector det) {
                byte[] input = det.inputBytes;
                int limit = (det.inputLength / 4) * 4;
                if (limit == 0) {
                    return null;
                }
                boolean hasBOM = false;
                int numValid = 0;
                int numInvalid = 0;
                int confidence = 0;

                if (readCodePoint(input,0) == 0xFEFF) {
                    hasBOM = true;
                }

                for (int i = 0; i < limit; i += 4) {
                  int codePoint = readCodePoint(input,i);
                    if (codePoint < 0 || codePoint >= 0x10FFFF || (codePoint >= 0xD800 && codePoint <= 0xDFFF)) {
                        numInvalid += 1;
                    } else {
                        numValid += 1;
                    }
                }

                // Cook up some sort of confidence score, based on presense of a BOM
                //    and the existence of valid and/or invalide multi-byte sequences.
                if (hasBOM && numInvalid==0) {
                    confidence = 100;
                } else if (hasBOM && numValid > numInvalid*10) {
                    confidence = 80;
                } else if (numValid > 3 && numInvalid == 0) {
                    confidence = 100;
                } else if (numValid > 0 && numInvalid == 0) {
                    confidence = 80;
                } else if (numValid > numInvalid*10) {
                    // Probably corruput utf-32 data.  Valid sequences aren't likely by chance.
                    confidence = 25;
                }

                return (confidence == 0)? null : new CharsetMatch(det, this, confidence);
        }
    }

    static class CharsetRecog_UTF_32_BE extends CharsetRecog_UTF_32 {
        @Override
        int readCodePoint(byte[] input, int i) {

            return ((input[i+0] & 0xFF) << 24) | ((input[i+1] & 0xFF) << 16) |
                    ((input[i+2] & 0xFF) << 8)  |  (input[i+3] & 0xFF);
        }

        String getName() {
            return "UTF-32BE";
        }
    }

    static class CharsetRecog_UTF_32_LE extends CharsetRecog_UTF_32 {
        @Override
        int readCodePoint(byte[] input, int i) {
            return ((input[i+3] & 0xFF) << 24) | ((input[i+2] & 0xFF) << 16) |
                    ((input[i+1] & 0xFF) << 8)  |  (input[i+0] & 0xFF);

        }

        String getName() {
            return "UTF-32LE";
        }
    }
}
