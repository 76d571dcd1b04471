/*
 * Cleans and reads a column of row-indicator cells taken from the left or right edge of a detected
 * region. getBarcodeMetadata takes votes from each cell's offset mod 30, grouped by the cell's
 * index mod 3 (shifted by 2 on the right side). It builds a BarcodeMetadata from the most frequent
 * values and then drops cells that disagree with it. getColumnCounts chains getBarcodeMetadata and
 * removeOutOfRangeCodewords, then tallies the remaining cells per row index. The removal methods
 * write null into entries of the array returned by getCodewords.
 */
package unnamed;

/**
 * 行指示列，按左右位置解析行指示码字。
 */
public final class RowIndicator extends DetectionResultColumn {

    /**
     * Chooses the left or right edge of the bounding box for the scan range, and on the right side
     * adds 2 to each row index before the mod-3 grouping.
     */
    public final boolean left;

    public RowIndicator(Quadrangle link, boolean wip) {
        super(link);
        this.left = wip;
    }

    /**
     * Recomputes indices and drops cells that disagree with the metadata, then walks the cells
     * between the top and bottom of this side's edge. During the walk it nulls cells whose index
     * breaks the expected increasing sequence.
     */
    public void removeInvalidCodewords(BarcodeMetadata result) {
        Cell[] codewords=getCodewords();

        resetCodewords();
        removeMismatched(codewords, result);

        Quadrangle linkId = getBoundingBox();
        Point2 leftRangeStart = left ? linkId.getTopLeft() : linkId.getTopRight();
        Point2 leftRangeEnd = left ? linkId.getBottomLeft() : linkId.getBottomRight();
        // Longest run of cells sharing one index seen so far; it starts at 1 and later widens how
        // far back a jump is checked.
        int refPixel = 1;
        int refPixelStartY = (int) leftRangeStart.getY();
        int refPixelEndY = (int) leftRangeEnd.getY();
        // Converts the edge's top and bottom image rows into positions in the codeword array; the
        // scan covers the start position inclusive and the end position exclusive.
        int refPixelY = imageRowToCodewordIndex(refPixelStartY);
        int refPixelEndYEncode = imageRowToCodewordIndex(refPixelEndY);
        // Starting at -1 lets a first cell with index 0 count as a normal one-step advance.
        int startIndex = -1;
        int tempPixel;
        // Length of the current run of cells with the same index, reset to 1 whenever the index
        // changes.
        int refIndex = 0;

        for (; refPixelY < refPixelEndYEncode; refPixelY++) {
            if (codewords[refPixelY] == null) {
                continue;
            }
            Cell dim = codewords[refPixelY];
            tempPixel = dim.getIndex() - startIndex;
            // A zero step is another cell on the same row, and a step of 1 is the next row; any
            // other jump is tested before it is accepted.
            if (tempPixel == 0) {
                refIndex++;
            } else {
                if (tempPixel == 1) {
                    refPixel = Math.max(refPixel, refIndex);
                    startIndex = dim.getIndex();
                } else {
                    // Drops a cell whose index goes backwards, reaches the row count, or jumps by
                    // more than its position in the array.
                    if (tempPixel < 0 || dim.getIndex() >= result.getRowCount() || tempPixel > refPixelY) {
                        codewords[refPixelY] = null;
                        continue;
                    } else {
                        // Scales the jump by the longest run minus 2. Example: last index 4, a
                        // cell at position 20 with index 7, and a run of 3 give a jump of 3, so
                        // positions 19, 18 and 17 are checked, and any cell there drops position
                        // 20.
                        if (refPixel > 2) {
                            tempPixel *= refPixel - 2;
                        }
                        boolean stri = tempPixel >= refPixelY;
                        for (int j2 = 1; j2 <= tempPixel && !stri; j2++) {
                            stri = codewords[refPixelY - j2] != null;
                        }
                        if (stri) {
                            codewords[refPixelY] = null;
                            continue;
                        } else {
                            startIndex = dim.getIndex();
                        }
                    }
                    refIndex = 1;
                }
            }
        }
    }

    public boolean isLeft() {
        return left;
    }

    /**
     * Same walk as removeInvalidCodewords, but it recomputes each visited cell's index and drops a
     * cell only when its index jumps by something other than 0 or 1 and reaches the row count.
     */
    public final void removeOutOfRangeCodewords(BarcodeMetadata result) {
        Quadrangle linkId = getBoundingBox();
        Point2 leftRangeStart = left ? linkId.getTopLeft() : linkId.getTopRight();
        Point2 leftRangeEnd = left ? linkId.getBottomLeft() : linkId.getBottomRight();
        int refPixel = 1;
        int refPixelStartY = (int) leftRangeStart.getY();
        int refPixelEndY = (int) leftRangeEnd.getY();
        int refPixelY = imageRowToCodewordIndex(refPixelStartY);
        int refPixelEndExcl = imageRowToCodewordIndex(refPixelEndY);
        Cell dim;
        int lastIndex = -1;
        int refIndex = 0;
        Cell[] codewords=getCodewords();
        for (; refPixelY < refPixelEndExcl; refPixelY++) {
            if (codewords[refPixelY] == null) {
                continue;
            }
            dim = codewords[refPixelY];
            dim.computeIndex();
            int diff = dim.getIndex() - lastIndex;
            if (diff == 0) {
                refIndex++;
            } else {
                if (diff == 1) {
                    refPixel = Math.max(refPixel, refIndex);
                    lastIndex = dim.getIndex();
                } else if (dim.getIndex() >= result.getRowCount()) {
                    codewords[refPixelY] = null;
                    continue;
                } else {
                    lastIndex = dim.getIndex();
                }
                refIndex = 1;
            }
        }
    }

    /**
     * Returns null if a counter gets no votes, the group-2 vote is not positive, or the two
     * row-count parts sum to less than 3 or more than 90. Example: a left cell with index 4 and
     * offset 65 is in group 1 (4 % 3) with value 5 (65 % 30), so it votes 1 (5 / 3) and 2 (5 % 3).
     */
    public BarcodeMetadata getBarcodeMetadata() {
        Cell[] codewords=getCodewords();
        FrequencyCounter rowIndicatorRowNumbers = new FrequencyCounter();
        FrequencyCounter numFrequencyL = new FrequencyCounter();
        FrequencyCounter numFrequencyM = new FrequencyCounter();
        FrequencyCounter numFrequencyH = new FrequencyCounter();
        for (Cell dim : codewords) {
            if (dim != null) {
                dim.computeIndex();
                int indicatorRow = dim.getOffset() % 30;
                int rowIndex = dim.getIndex();
                if (!left) {
                    rowIndex += 2;
                }
                switch (rowIndex % 3) {
                    case 0:
                        numFrequencyH.increment(indicatorRow * 3 + 1);
                        break;
                    case 1:
                        numFrequencyM.increment(indicatorRow / 3);
                        numFrequencyL.increment(indicatorRow % 3);
                        break;
                    case 2:
                        rowIndicatorRowNumbers.increment(indicatorRow + 1);
                        break;
                }
            }
        }
        // Reads getModes()[0] only after confirming that each counter has at least one mode.
        if (rowIndicatorRowNumbers.getModes().length == 0 || numFrequencyH.getModes().length == 0 || numFrequencyL.getModes().length == 0 || numFrequencyM.getModes().length == 0 || rowIndicatorRowNumbers.getModes()[0] <= 0 || numFrequencyH.getModes()[0] + numFrequencyL.getModes()[0] < 3 || numFrequencyH.getModes()[0] + numFrequencyL.getModes()[0] > 90) {
            return null;
        }
        BarcodeMetadata result = new BarcodeMetadata(rowIndicatorRowNumbers.getModes()[0], numFrequencyH.getModes()[0], numFrequencyL.getModes()[0], numFrequencyM.getModes()[0]);
        // The constructor's argument order matches the fields that removeMismatched compares:
        // column count, upper row-count part, lower row-count part, and error correction level.
        removeMismatched(codewords, result);
        return result;
    }

    /**
     * Returns, for each row index below the row count, how many cells remain at that index, or
     * null when no metadata could be voted. Example: a row count of 3 and remaining indices 0, 0
     * and 2 give [2, 0, 1].
     */
    public int[] getColumnCounts() {
        BarcodeMetadata result = getBarcodeMetadata();
        if (result == null) return null;
        removeOutOfRangeCodewords(result);
        int count = result.getRowCount();
        int[] columnCounts = new int[count];
        Cell[] codewords=getCodewords();
        for (Cell aCodeword1 : codewords) {
            if (aCodeword1 == null) {
                continue;
            }
            int i = aCodeword1.getIndex();
            if (i < count) {
                columnCounts[i]++;
            }
        }
        return columnCounts;
    }

    /**
     * Uses the same mod-3 grouping as getBarcodeMetadata. It nulls a cell whose index is greater
     * than the row count, or whose offset-derived value differs from the metadata field for its
     * group.
     */
    public final void removeMismatched(Cell[] codewords, BarcodeMetadata result) {
        for (int i = 0; i < codewords.length; i++) {
            if (codewords[i] == null) {
                continue;
            }
            Cell dim = codewords[i];
            int cluster = dim.getOffset() % 30;
            int rowIndex = dim.getIndex();
            if (rowIndex > result.getRowCount()) {
                codewords[i] = null;
                continue;
            }
            if (!left) {
                rowIndex += 2;
            }
            switch (rowIndex % 3) {
                case 0:
                    if (cluster * 3 + 1 != result.getRowCountUpperPart()) {
                        codewords[i] = null;
                    }
                    break;
                case 1:
                    if (cluster / 3 != result.getErrorCorrectionLevel() || cluster % 3 != result.getRowCountLowerPart()) {
                        codewords[i] = null;
                    }
                    break;
                case 2:
                    if (cluster + 1 != result.getColumnCount()) {
                        codewords[i] = null;
                    }
                    break;
            }
        }
    }

    /**
     * Calls computeIndex on every non-null cell, so the checks that follow in
     * removeInvalidCodewords read recomputed indices.
     */
    public final void resetCodewords() {
        for (Cell dim : getCodewords()) {
            if (dim != null) {
                dim.computeIndex();
            }
        }
    }

    @Override
    public String toString() {
        return "IsLeft: " + left + '\n' + super.toString();
    }
}
