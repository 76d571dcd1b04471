/*
 * Builds GS1 element strings with a "(01)" GTIN: a leading 9, twelve digits from four 10-bit
 * numeric groups, then a mod-10 check digit.
 */
package unnamed;

public abstract class Gs1Encoder extends BarcodeWriter {

  public Gs1Encoder(BarcodeHints property) {
    super(property);
  }

  public static void appendCheckDigit(StringBuilder result, int offset) {
    int cc = 0;
    // Weights the 13 digits from offset as 3,1,3,... and appends 10 minus the sum mod 10, so sum
    // 27 gives 3 and sum 30 gives 0.
    for (int i = 0; i < 13; i++) {
      int c = result.charAt(i + offset) - '0';
      cc += (i & 0x01) == 0 ? c * 3 : c;
    }
    cc = 10 - cc % 10;
    if (cc == 10) {
      cc = 0;
    }
    result.append(cc);
  }

  public final void appendGtin(StringBuilder result, int offset) {
    result.append("(01)");
    int initialLen = result.length();
    result.append('9');
    appendDigitGroups(result, offset, initialLen);
  }

  public final void appendDigitGroups(StringBuilder result, int offset, int initialLen) {
    for (int i = 0; i < 4; i++) {
      int currentGroup = getGeneralDecoder().extractNumericValueFromBitArray(offset + 10 * i,  10 );
      // Pads each group to at least three digits, e.g. 7 becomes "007" and 45 becomes "045".
      if (currentGroup / 100 == 0) {
        result.append('0');
      }
      if (currentGroup / 10 == 0) {
        result.append('0');
      }
      result.append(currentGroup);
    }
    // initialLen points just past "(01)", so the check digit covers the 9 and the twelve group
    // digits.
    appendCheckDigit(result, initialLen);
  }
}
