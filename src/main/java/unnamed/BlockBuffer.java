package unnamed;

/**
 * Stores a fixed number of rows and returns them scaled.
 *
 * <p>Each row is created with (bytesPerPixel + 4) * 17 + 1 entries.
 */
public final class BlockBuffer {
  public final int count;
  public final int stride;
  public final Block[] blocks;

  public int cursor;

  /**
   * Constructs a new buffer with the given number of rows.
   *
   * @param count         how many rows to allocate
   * @param bytesPerPixel the value the row size and the stride are derived from
   */
  public BlockBuffer(int count, int bytesPerPixel) {
    // Each row gets (bytesPerPixel + 4) * 17 + 1 entries: bytesPerPixel 3 gives 120, with stride
    // 51.
    blocks = new Block[count];
    int blockSize = bytesPerPixel + 4;
    int strideBlocks = 17;
    for (int i = 0, length = blocks.length; i < length; i++) {
      blocks[i] = new Block(strideBlocks * blockSize + 1);
    }
    this.stride = bytesPerPixel * strideBlocks;
    this.count = count;
    // Starts before the first row, so advance() must run before currentBlock(); advancing past
    // count also throws.
    this.cursor = -1;
  }

  /**
   * Returns the current row.
   */
  public Block currentBlock() {
    return blocks[cursor];
  }

  /**
   * Advance {@link #currentBlock()} to the next row.
   */
  public void advance() {
    cursor++;
  }

  /**
   * Returns all rows scaled by the given factors, the last row first.
   *
   * @param width  the factor each row is scaled by horizontally
   * @param height how many times each row is repeated
   */
  public byte[][] allocateRows(int width, int height) {
    int rows = count * height;
    int rowWidth = stride * width;
    byte[][] array = new byte[rows][rowWidth];
    // Rows go in reverse: count 2, height 3 puts row 0 at indices 5,4,3 and row 1 at 2,1,0. The
    // rows allocated at line 450 are replaced by getScaledRow's arrays.
    for (int i = 0, length = count * height; i < length; i++) {
      int index = i / height;
      array[length - i - 1] = blocks[index].getScaledRow(width);
    }

    return array;
  }
}
