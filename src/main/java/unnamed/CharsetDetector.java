/*
 * Guesses the text encoding of a byte array in one pass, tracking at the same time whether the
 * bytes could still be UTF-8, ISO-8859-1 or Shift_JIS and counting evidence for each. A
 * CHARACTER_SET hint skips the scan. After the loop, a multi-byte sequence left unfinished rules
 * out UTF-8 or Shift_JIS. A fixed order then picks a name: UTF-8 with evidence, then Shift_JIS
 * with evidence or a Japanese platform default, then a katakana and high-byte tie-breaker, then
 * whichever candidate is left, then the platform default.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import java.nio.charset.Charset;
import java.util.Map;

public final class CharsetDetector {
    public static final String defaultCharset = Charset.defaultCharset().name();
    /**
     * Computed once at class load; when true, any input that is still valid Shift_JIS is reported
     * as SJIS whatever its run lengths.
     */
    public static final boolean defaultIsJapanese = "Shift_JIS".equalsIgnoreCase(defaultCharset) || "EUC-JP".equalsIgnoreCase(defaultCharset);

    public static String guessEncoding(byte[] bytes, Map<DecodeHintType, ?> hints) {
        // First try hinted character encoding
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            // The hint is returned in its string form without checking that it names a real
            // charset.
            return hints.get(DecodeHintType.CHARACTER_SET).toString();
        }

        // Assess confidence. If the default encoding is Japanese then SJIS gains confidence
        int length = bytes.length;
        boolean canBeISO88591 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;
        int utf8BytesLeft = 0;
        int utf8S1Chars = 0;
        int utf8S2Chars = 0;
        int utf8S3Chars = 0;
        int sjisBytesLeft = 0;
        int sjisKatakanaChars = 0;
        int sjisCurKatakanaWordLength = 0;
        int sjisCurDoubleBytesWordLength = 0;
        int sjisMaxKatakanaWordLength = 0;
        int sjisMaxDoubleBytesWordLength = 0;
        int isoHighOtherChars = 0;

        // Checks for BOMs
        boolean utf8bom = length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;

        // The scan stops early once all three candidates are ruled out, because no later byte can
        // bring one back.
        for (int i = 0; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {

            int value = bytes[i] & 0xFF;

            // UTF-8 stuff
            if (canBeUTF8) {
                // A pending continuation byte only needs its top bit set; an ASCII byte inside a
                // sequence rules out UTF-8.
                if (utf8BytesLeft > 0) {
                    if ((value & 0x80) != 0) {
                        utf8BytesLeft--;
                    } else {
                        canBeUTF8 = false;
                    }
                } else if ((value & 0x80) != 0) {
                    // The lead byte's leading one bits set how many continuation bytes follow:
                    // 110xxxxx needs one (S1), 1110xxxx two (S2), 11110xxx three (S3), while
                    // 10xxxxxx as a lead or 11111xxx is invalid. Example: C3 A9 sets utf8BytesLeft
                    // to 1 and utf8S1Chars to 1, and A9 brings it back to 0.
                    if ((value & 0x40) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                            utf8S1Chars++;
                        } else {
                            utf8BytesLeft++;
                            if ((value & 0x10) == 0) {
                                utf8S2Chars++;
                            } else {
                                utf8BytesLeft++;
                                if ((value & 0x08) == 0) {
                                    utf8S3Chars++;
                                } else {
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    }
                }
            }

            // ISO-8859-1 stuff
            if (canBeISO88591) {
                // Bytes 0x80 to 0x9F are C1 control codes and rule out ISO-8859-1; 0xA0 to 0xBF,
                // 0xD7 and 0xF7 are symbols, not letters, and are counted for the tie-breaker.
                if (value > 0x7F && value < 0xA0) {
                    canBeISO88591 = false;
                } else if (value > 0x9F) {
                    if (value < 0xC0 || value == 0xD7 || value == 0xF7) {
                        isoHighOtherChars++;
                    }
                }
            }

            // Shift_JIS stuff
            if (canBeShiftJIS) {
                // A trail byte must be 0x40 to 0xFC and not 0x7F. With no pending trail byte, 0x81
                // to 0x9F and 0xE0 to 0xEF open a two-byte character and lengthen the double-byte
                // run, 0xA1 to 0xDF are single-byte katakana and lengthen the katakana run, ASCII
                // resets both runs, and 0x80, 0xA0 or anything above 0xEF rules out Shift_JIS.
                if (sjisBytesLeft > 0) {
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        canBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    canBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    sjisKatakanaChars++;
                    sjisCurKatakanaWordLength++;
                    if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                        sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                    }
                    sjisCurDoubleBytesWordLength = 0;
                } else if (value > 0x7F) {
                    sjisBytesLeft++;
                    sjisCurDoubleBytesWordLength++;
                    if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                        sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                    }
                    sjisCurKatakanaWordLength = 0;
                } else {
                    sjisCurKatakanaWordLength = 0;
                    sjisCurDoubleBytesWordLength = 0;
                }
            }

        }

        // A multi-byte character cut off at the end of the input rules out UTF-8, and the same
        // goes for Shift_JIS just below.
        if (canBeUTF8 && utf8BytesLeft > 0) {
            canBeUTF8 = false;
        }
        if (canBeShiftJIS && sjisBytesLeft > 0) {
            canBeShiftJIS = false;
        }

        // Easy -- if there is BOM or at least 1 valid not-single byte character (and no evidence it can't be UTF-8), done
        if (canBeUTF8 && (utf8bom || utf8S1Chars + utf8S2Chars + utf8S3Chars > 0)) {
            return "UTF8";
        }
        // Easy -- if Shift_JIS is possible and the default encoding is Japanese or long multi-byte runs were found
        if (canBeShiftJIS && (defaultIsJapanese || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
            return "SJIS";
        }

        // Distinguishing Latin-1 and Shift_JIS is tough; decide from katakana and high-byte counts
        if (canBeISO88591 && canBeShiftJIS) {
            // If both are still possible, Shift_JIS wins when there are exactly two katakana in a
            // single run of two, or when high symbol bytes make up at least a tenth of the input.
            // Example: 20 bytes with 2 such symbols gives 20 >= 20, so SJIS. Pure ASCII, with no
            // katakana or high bytes, comes out as ISO8859_1 unless the platform default is
            // Japanese.
            return sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2 || isoHighOtherChars * 10 >= length
                    ? "SJIS" : "ISO8859_1";
        }

        if (canBeISO88591) return "ISO8859_1";
        if (canBeShiftJIS) return "SJIS";
        if (canBeUTF8) return "UTF8";

        // Otherwise, we take a wild guess with platform encoding
        return defaultCharset;
    }
}
