/*
 * Encodes text as a Code 93 barcode. The string form lays out 9-module patterns for the start
 * symbol, each character, two modulo-47 check characters and the stop symbol, then closes with one
 * extra bar. The matrix form accepts only CODE_93 and hands the work to the parent writer.
 */
package unnamed;

import java.util.Map;

public class Code93Writer extends OneDimensionalCodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
        } else {
            return super.encode(contents, format, width, height, hints);
        }
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length > 80) {
            throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + length);
        } else {
            int[] widths = new int[9];
            // Start, contents, two check characters and stop, plus the termination bar.
            int codeWidth = (contents.length() + 2 + 2) * 9 + 1;
            // patterns[47] is the entry for '*', the last character of the alphabet string, and
            // serves as both start and stop.
            setBits(Code93Table.patterns[47], widths);
            boolean[] result = new boolean[codeWidth];
            int pos = appendPattern(result, 0, widths);

            int check1;
            for (int i = 0; i < length; ++i) {
                // A character outside the alphabet gives -1 here, so the pattern lookup throws.
                int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
                setBits(Code93Table.patterns[indexInString], widths);
                pos += appendPattern(result, pos, widths);
            }

            // For "AB", B (11) gets weight 1 and A (10) gets weight 2: 11 + 20 = 31, which is V.
            check1 = computeChecksum(contents, 20);
            setBits(Code93Table.patterns[check1], widths);
            pos += appendPattern(result, pos, widths);
            // The second check also covers the first: for "ABV", 31 + 22 + 30 = 83, and 83 % 47 =
            // 36, which is '-'.
            int check2 = computeChecksum(contents + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(check1), 15);
            setBits(Code93Table.patterns[check2], widths);
            pos += appendPattern(result, pos, widths);
            setBits(Code93Table.patterns[47], widths);
            pos += appendPattern(result, pos, widths);
            result[pos] = true;
            return result;
        }
    }

    public static int computeChecksum(String contents, int maxWeight) {
        int weight = 1;
        int total = 0;
        for (int i = contents.length() - 1; i >= 0; i--) {
            int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
            total += indexInString * weight;
            // Weights start at 1 on the rightmost character and wrap back to 1 after maxWeight.
            if (++weight > maxWeight) {
                weight = 1;
            }
        }
        return total % 47;
    }

    public static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int bit : pattern) {
            target[pos++] = bit != 0;
        }
        // Always returns the fixed width, so callers can advance pos; the first call's return
        // becomes the starting position.
        return 9;
    }

    public static void setBits(int value, int[] target) {
        for (int i = 0; i < 9; ++i) {
            // Bit 8 - i of the 9-bit value fills slot i, most significant first, so 256 gives a 1
            // followed by eight 0s.
            target[i] = (1 << 8 - i & value) != 0 ? 1 : 0;
        }
    }
}
