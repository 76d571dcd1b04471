/*
 * Describes a fixed table of two-dimensional barcode symbol sizes. Each version gives its width
 * and height, its alignment X and Y values and its error correction blocks, from which the
 * constructor totals the codewords. VERSIONS is built once from createVersions. forDimensions
 * looks up an entry by size and throws the ZXing FormatException when none fits.
 */
package unnamed;

import com.google.zxing.FormatException;

public final class SymbolVersion {

  public final int number;
  public final int symbolWidth;
  public final int symbolHeight;
  public final int alignmentX;
  public final int alignmentY;
  public final EcBlockSet ecBlocks;
  /**
   * Data plus error correction codewords over all blocks, fixed at construction.
   */
  public final int totalCodewords;

  public SymbolVersion(int number, int symbolWidth, int symbolHeight, int alignmentX, int alignmentY, EcBlockSet ecBlocks) {
    this.number = number;
    this.symbolWidth = symbolWidth;
    this.symbolHeight = symbolHeight;
    this.alignmentX = alignmentX;
    this.alignmentY = alignmentY;
    this.ecBlocks = ecBlocks;
    // Each block group adds count times its data codewords plus the per-block error correction
    // codewords. Version 1: 1 × (3 + 5) = 8. Version 24: 8 × (156 + 62) + 2 × (155 + 62) = 1744 +
    // 434 = 2178.
    int total = 0;
    int ecCodewords = ecBlocks.getEcCodewordsPerBlock();
    EcBlock[] ecbArray = ecBlocks.getEcBlocks();
    for (EcBlock ecBlock : ecbArray) {
      total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
    }
    this.totalCodewords = total;
  }

  public static SymbolVersion[] createVersions() {
    // Entries are in version order, so index i holds version i + 1; forDimensions returns the
    // first match in this order.
    return new SymbolVersion[]{
        // version 1
        new SymbolVersion(1, 10, 10, 8, 8, new EcBlockSet( 5, new EcBlock(1,  3))),
        // version 2
        new SymbolVersion(2, 12, 12, 10, 10, new EcBlockSet( 7, new EcBlock(1,  5))),
        // version 3
        new SymbolVersion(3, 14, 14, 12, 12, new EcBlockSet(10, new EcBlock(1,  8))),
        // version 4
        new SymbolVersion(4, 16, 16, 14, 14, new EcBlockSet(12, new EcBlock(1, 12))),
        // version 5
        new SymbolVersion(5, 18, 18, 16, 16, new EcBlockSet(14, new EcBlock(1, 18))),
        // version 6
        new SymbolVersion(6, 20, 20, 18, 18, new EcBlockSet(18, new EcBlock(1, 22))),
        // version 7
        new SymbolVersion(7, 22, 22, 20, 20, new EcBlockSet(20, new EcBlock(1, 30))),
        // version 8
        new SymbolVersion(8, 24, 24, 22, 22, new EcBlockSet(24, new EcBlock(1, 36))),
        // version 9
        new SymbolVersion(9, 26, 26, 24, 24, new EcBlockSet(28, new EcBlock(1, 44))),
        // version 10
        new SymbolVersion(10, 32, 32, 14, 14, new EcBlockSet(36, new EcBlock(1, 62))),
        // version 11
        new SymbolVersion(11, 36, 36, 16, 16, new EcBlockSet(42, new EcBlock(1, 86))),
        // version 12
        new SymbolVersion(12, 40, 40, 18, 18, new EcBlockSet(48, new EcBlock(1, 114))),
        // version 13
        new SymbolVersion(13, 44, 44, 20, 20, new EcBlockSet(56, new EcBlock(1, 144))),
        // version 14
        new SymbolVersion(14, 48, 48, 22, 22, new EcBlockSet(68, new EcBlock(1, 174))),
        // version 15
        new SymbolVersion(15, 52, 52, 24, 24, new EcBlockSet(42, new EcBlock(2, 102))),
        // version 16
        new SymbolVersion(16, 64, 64, 14, 14, new EcBlockSet(56, new EcBlock(2, 140))),
        // version 17
        new SymbolVersion(17, 72, 72, 16, 16, new EcBlockSet(36, new EcBlock(4, 92))),
        // version 18
        new SymbolVersion(18, 80, 80, 18, 18, new EcBlockSet(48, new EcBlock(4, 114))),
        // version 19
        new SymbolVersion(19, 88, 88, 20, 20, new EcBlockSet(56, new EcBlock(4, 144))),
        // version 20
        new SymbolVersion(20, 96, 96, 22, 22, new EcBlockSet(68, new EcBlock(4, 174))),
        // version 21
        new SymbolVersion(21, 104, 104, 24, 24, new EcBlockSet(56, new EcBlock(6, 136))),
        // version 22
        new SymbolVersion(22, 120, 120, 18, 18, new EcBlockSet(68, new EcBlock(6, 175))),
        // version 23
        new SymbolVersion(23, 132, 132, 20, 20, new EcBlockSet(62, new EcBlock(8, 163))),
        // version 24
        new SymbolVersion(24, 144, 144, 22, 22, new EcBlockSet(62, new EcBlock(8, 156), new EcBlock(2, 155))),
        // #25 - #30 rectangular:
        // version 25
        new SymbolVersion(25, 8, 18, 6, 16, new EcBlockSet(7, new EcBlock(1, 5))),
        // version 26
        new SymbolVersion(26, 8, 32, 6, 14, new EcBlockSet(11, new EcBlock(1, 10))),
        // version 27
        new SymbolVersion(27, 12, 26, 10, 24, new EcBlockSet(14, new EcBlock(1, 16))),
        // version 28
        new SymbolVersion(28, 12, 36, 10, 16, new EcBlockSet(18, new EcBlock(1, 22))),
        // version 29
        new SymbolVersion(29, 16, 36, 14, 16, new EcBlockSet(24, new EcBlock(1, 32))),
        // version 30
        new SymbolVersion(30, 16, 48, 14, 22, new EcBlockSet(28, new EcBlock(1, 49)))
    };
  }

  public static SymbolVersion forDimensions(int numRows, int numColumns) throws FormatException {
    // Any odd row or column count is rejected before the search, since every listed size is even.
    if ((numRows & 0x01) != 0 || (numColumns & 0x01) != 0) {
      throw FormatException.getFormatInstance();
    }
    // numRows is compared to symbolWidth and numColumns to symbolHeight; for example, 8 and 18
    // find version 25, while 18 and 8 match nothing and throw.
    for (SymbolVersion version : VERSIONS) {
      if (version.symbolWidth == numRows && version.symbolHeight == numColumns) {
        return version;
      }
    }
    // Reached for an even size not in the table, such as 30 by 30.
    throw FormatException.getFormatInstance();
  }

  public int getAlignmentY() {
    return alignmentY;
  }

  public int getAlignmentX() {
    return alignmentX;
  }

  public EcBlockSet getEcBlocks() {
    return ecBlocks;
  }

  public int getSymbolHeight() {
    return symbolHeight;
  }

  public int getSymbolWidth() {
    return symbolWidth;
  }

  public int getTotalCodewords() {
    return totalCodewords;
  }

  public int getNumber() {
    return number;
  }

  @Override
  public String toString() {
    // Prints just the version number, such as 24.
    return String.valueOf(number);
  }

  /**
   * A group of count blocks, each carrying dataCodewords data codewords.
   */
  public static final class EcBlock {

    public final int count;
    public final int dataCodewords;

    public EcBlock(int count, int dataCodewords) {
      this.count = count;
      this.dataCodewords = dataCodewords;
    }

    public int getCount() {
      return count;
    }

    public int getDataCodewords() {
      return dataCodewords;
    }
  }

  /**
   * Error correction codewords per block, shared by one or two block groups; only version 24 uses
   * two.
   */
  public static final class EcBlockSet {

    public final int ecCodewordsPerBlock;
    public final EcBlock[] ecBlocks;

    public EcBlockSet(int ecCodewordsPerBlock, EcBlock ecBlock) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.ecBlocks = new EcBlock[]{ecBlock};
    }

    public EcBlockSet(int ecCodewordsPerBlock, EcBlock ecBlock1, EcBlock ecBlock2) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.ecBlocks = new EcBlock[]{ecBlock1, ecBlock2};
    }

    public EcBlock[] getEcBlocks() {
      return ecBlocks;
    }

    public int getEcCodewordsPerBlock() {
      return ecCodewordsPerBlock;
    }
  }

  /**
   * Set when the class initializes; as the only static field, it is ready before forDimensions can
   * run.
   */
  public static final SymbolVersion[] VERSIONS = createVersions();

}
