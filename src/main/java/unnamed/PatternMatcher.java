/*
 * Decodes a PDF417 symbol from eight bar and space widths. decode first samples the widths into
 * module counts over 17 modules and checks the packed bits against the PDF417 codeword table. If
 * there is no match, it falls back to the nearest precomputed width profile. The static block
 * fills patterns from SYMBOL_TABLE once, and matchNearest reads it.
 */
package unnamed;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.pdf417.PDF417Common;

public final class PatternMatcher {
  /**
   * One row per symbol-table entry, each holding eight run lengths divided by 17.
   */
  public static final float[][] patterns = new float[PDF417Common.SYMBOL_TABLE.length][8];
  public static int matchNearest(int[] pattern) {
    // Widths are divided by their total so that scale drops out; a total of 0 or 1 leaves the
    // profile all zero.
    int norm = MathUtils.sum(pattern);
    float[] npattern = new float[8];
    if (norm > 1) {
      for (int i = 0; i < 8; i++) {
        npattern[i] = (float) pattern[i] / (float) norm;
      }
    }
    // The score is the squared distance; the inner loop stops once it can no longer beat the best
    // score, and ties keep the earlier entry. The result is -1 only when the table is empty.
    float bestScore = Float.MAX_VALUE;
    int bestId = -1;
    for (int id = 0; id < patterns.length; id++) {
      float[] targetPattern = patterns[id];
      float score = 0;
      for (int i = 0; i < 8; i++) {
        float x = targetPattern[i] - npattern[i];
        score += x * x;
        if (score >= bestScore) {
          break;
        }
      }
      if (score < bestScore) {
        bestScore = score;
        bestId = PDF417Common.SYMBOL_TABLE[id];
      }
    }
    return bestId;
  }
  /**
   * Writes each element as that many bits, 1 for bars at even indices and 0 for spaces; for
   * example {2, 1, 1} gives binary 1101, which is 13. Only the low 32 bits are kept.
   */
  public static int toInt(int[] pattern) {
    long acc = 0;
    for (int pixels = 0; pixels < pattern.length; pixels++) {
      for (int j = 0; j < pattern[pixels]; j++) {
        acc <<= 1;
        if (pixels % 2 == 0) {
          acc |= 1;
        }
      }
    }
    return (int) acc;
  }
  // Returns the packed value of the pattern if it is a known code, otherwise -1.
  public static int lookupCode(int[] pattern) {
    int id = toInt(pattern);
    if (PDF417Common.getCodeword(id) == -1) {
      return -1;
    }
    return id;
  }
  public static int decode(int[] bars) {
    int id = lookupCode(toBins(bars));
    if (id != -1) {
      return id;
    }
    return matchNearest(bars);
  }
  // Samples the bar widths at the centres of 17 equal modules.
  public static int[] toBins(int[] bars) {
    float sum = MathUtils.sum(bars);
    int[] result = new int[8];
    int bar = 0;
    int acc = 0;
    for (int i = 0; i < 17; i++) {
      // Module i's centre lies at sum/34 + i*sum/17. When the current element ends at or before
      // that point, sampling moves to the next element, at most one element per module.
      if (acc + bars[bar] <= sum / 34f + i * sum / 17f) {
        acc += bars[bar];
        bar++;
      }
      result[bar]++;
    }
    return result;
  }
  static {
    // Run lengths of each code's bits, read from the low bits and stored from the end, scaled by 17 modules.
    for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
      int t = PDF417Common.SYMBOL_TABLE[i];
      int lastBit = t & 1;
      for (int j = 0; j < 8; j++) {
        float acc = 0;
        for (;;) {
          int bit = t & 1;
          if (bit != lastBit) {
            break;
          }
          acc += 1;
          t >>= 1;
        }
        // Runs are read from the least significant end, so the j-th run found goes into slot 7 -
        // j.
        patterns[i][8-j - 1] = acc / 17f;
        lastBit = t & 1;
      }
    }
  }
}
