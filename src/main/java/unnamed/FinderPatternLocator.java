/*
 * Finds start and stop guard patterns, described as run-width ratios, in a ZXing binarized image
 * and returns their corners as a PDF417 detector result. detect searches the matrix, or a
 * 180-degree rotated clone if nothing is found. findPatternRows walks down the image calling
 * findRowPoints, which looks for the start pattern and then looks for the stop pattern from the
 * start's top-right corner. findCornerPoints finds each pattern's top and bottom rows with
 * findGuardPattern, which compares runs on one row against the pattern using patternVariance.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 在二值图像中逐行查找起始图案与终止图案，得到各自的角点。
 */
public final class FinderPatternLocator {
    /**
     * Relative run widths, starting with a set run; the start pattern totals 17 units and the stop
     * pattern 18.
     */
    public static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * These place the corners from findCornerPoints (top start, top end, bottom start, bottom end)
     * into eight slots. The start pattern fills 0, 4, 1, 5 and the stop pattern fills 6, 2, 7, 3,
     * so slots 0-3 are the outer corners and 4-7 the inner ones.
     */
    public static final int[] LEFT_INDEXES = {0, 4, 1, 5};
    public static final int[] RIGHT_INDEXES = {6, 2, 7, 3};

    public static void placePoints(ResultPoint[] result, ResultPoint[] points, int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            result[indexes[i]] = points[i];
        }
    }

    public static PDF417DetectorResult detect(BinaryBitmap image,
                                        Map<DecodeHintType, ?> hints,
                                        boolean tryHarder) throws NotFoundException {

        BitMatrix original = image.getBlackMatrix();
        List<ResultPoint[]> prelimResult = findPatternRows(tryHarder, original);
        // When no rows are found, a clone is rotated 180 degrees and searched again. The returned matrix is
        // the one the points refer to.
        if (prelimResult.isEmpty()) {
            BitMatrix rotated = original.clone();
            rotated.rotate180();
            original = rotated;
            prelimResult = findPatternRows(tryHarder, original);
        }

        // DetectorResult
        return new PDF417DetectorResult(original, prelimResult);
    }

    /**
     * Collects one eight-slot result per hit. Without tryHarder it returns after the first hit.
     * With tryHarder the search resumes on the same row from the last corner found. After a miss
     * it moves 5 rows below the lowest bottom corner collected so far and restarts at x 0. A miss
     * before any hit, or straight after such a jump, ends the search.
     */
    public static List<ResultPoint[]> findPatternRows(boolean tryHarder, BitMatrix original) {
        int xStart = 0;
        int currentIndex = 0;
        boolean found = false;

        List prelimResult = new ArrayList<>();

        while (currentIndex < original.getHeight()) {
            ResultPoint[] lastResult = findRowPoints(
                    original, currentIndex, xStart);
            if (lastResult[0] == null && lastResult[3] == null) {
                if (!found) {
                    break;
                }
                // 本行已找到过图案，跳过已找到的区域继续向下查找
                found = false;
                xStart = 0;
                for (ResultPoint[] point : (List<ResultPoint[]>) prelimResult) {
                    if (point[1] != null) {
                        currentIndex = (int) Math.max(currentIndex, point[1].getY());
                    }
                    if (point[3] != null) {
                        currentIndex = Math.max(currentIndex, (int) point[3].getY());
                    }
                }
                currentIndex += 5;
                continue;
            }
            found = true;
            prelimResult.add(lastResult);
            if (!tryHarder) {
                break;
            }
            // Corners are filled in pairs, so in this branch slot 4 is set whenever slot 2 is
            // null.
            if (lastResult[2] != null) {
                xStart = (int) lastResult[2].getX();
                currentIndex = (int) lastResult[2].getY();
            } else {
                xStart = (int) lastResult[4].getX();
                currentIndex = (int) lastResult[4].getY();
            }
        }
        return prelimResult;
    }

    /**
     * Returns the x range [start, end] of the first run window on row y, starting at or just left
     * of pixX, whose widths match the pattern; otherwise returns null. It first steps left over
     * set pixels, at most 3 steps, so a pattern that begins just before pixX is still caught.
     */
    public static int[] findGuardPattern(BitMatrix row, int pixX, int y, int width,
                                         boolean whiteFirst, int[] pattern, int[] counters) {
        int counterPosition;
        int patternStart;
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;

        Arrays.fill(counters, 0, counters.length, 0);
        int whiteCount = 0;
        while (row.get(pixX, y) && pixX > 0) {
            if (whiteCount++ >= 3) {
                break;
            }
            pixX--;
        }

        counterPosition = 0;
        patternStart = pixX;
        for (int x = pixX; x < width; x++) {
            if (row.get(x, y) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternVariance(counters, pattern,
                            0.80f) < 0.42f) {
                        return new int[]{
                                patternStart,
                                x
                        };
                    }
                    // On a mismatch the window slides by two runs, keeping the colour order: with
                    // 8 counters, runs 2-7 move to slots 0-5, patternStart skips the two dropped
                    // runs, and the current pixel starts run 6.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        if (counterPosition == patternLength - 1
                && patternVariance(counters, pattern, 0.80f) < 0.42f) {
            return new int[]{patternStart, width - 1};
        }
        return null;
    }

    /**
     * Probes rows every 5 rows from rowOffset. On the first hit it steps up one row at a time
     * while the pattern still matches, to find the top row. It then walks down, accepting rows
     * whose match starts and ends within 5 pixels of the previous match.
     */
    public static ResultPoint[] findCornerPoints(BitMatrix image, int maxRow, int width,
                                            int rowOffset, int pixX, int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];
        boolean found = false;
        int[] counters = new int[pattern.length];

        for (; rowOffset < maxRow; rowOffset += 5) {
            int[] loc = findGuardPattern(image, pixX, rowOffset, width, false, pattern, counters);
            if (loc != null) {
                // Found start
                // Start looking up
                while (rowOffset > 0) {
                    int[] newLoc = findGuardPattern(image, pixX, --rowOffset, width, false, pattern, counters);
                    if (newLoc != null) {
                        loc = newLoc;
                    } else {
                        rowOffset++;
                        break;
                    }
                }

                float startY = rowOffset;
                result[0] = new ResultPoint(loc[0], startY);
                result[1] = new ResultPoint(loc[1], startY);
                found = true;
                break;
            }
        }
        int stopRow = rowOffset + 1;
        if (found) {
            int[] mid = {(int) result[0].getX(), (int) result[1].getX()};
            int skippedRowCount = 0;
            // Going down, looking for the end of the pattern
            for (; stopRow < maxRow; stopRow++) {
                int[] loc = findGuardPattern(image, mid[0], stopRow, width, false, pattern, counters);
                if (loc != null &&
                        Math.abs(mid[0] - loc[0]) < 5 &&
                        Math.abs(mid[1] - loc[1]) < 5) {
                    mid = loc;
                    skippedRowCount = 0;
                } else {
                    // Up to 26 consecutive misses are tolerated and the 27th ends the walk;
                    // subtracting skippedRowCount + 1 then lands on the last matching row.
                    if (skippedRowCount > 25) {
                        break;
                    }
                    skippedRowCount++;
                }
            }

            stopRow -= skippedRowCount + 1;
            float stopY = stopRow;
            result[2] = new ResultPoint(mid[0], stopY);
            result[3] = new ResultPoint(mid[1], stopY);
        }

        // Patterns under 10 rows tall are discarded. When no start was found, the difference is 1,
        // so the result stays all null.
        if ((stopRow - rowOffset) < 10) {
            Arrays.fill(result, null);
        }

        return result;
    }

    public static ResultPoint[] findRowPoints(BitMatrix original, int currentIndex, int xStart) {
        int maxRow = original.getHeight();
        int width = original.getWidth();
        ResultPoint[] result = new ResultPoint[8];

        placePoints(result, findCornerPoints(original, maxRow, width, currentIndex, xStart, START_PATTERN), LEFT_INDEXES);
        if (result[4] != null) {
            xStart = (int) result[4].getX();
            currentIndex = (int) result[4].getY();
        }

        placePoints(result, findCornerPoints(original, maxRow, width, currentIndex, xStart, STOP_PATTERN), RIGHT_INDEXES);
        return result;
    }

    /**
     * Returns the summed deviation divided by the total, or infinity if any single run is off by
     * more than maxIndividualVariance units. For the start pattern, runs {17,2,2,2,2,2,2,5} total
     * 34, so the unit width is 2; the two deviations of 1 give 2/34 ≈ 0.06. In {18,2,2,2,2,2,2,4}
     * one run deviates by 2, which exceeds 0.8*2 = 1.6, so the result is infinity.
     */
    public static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            // 像素总数少于图案单位总数，无法匹配
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float)total / patternLength;
        maxIndividualVariance *= unitBarWidth;

        float totalVariance = 0.0f;
        for (int x = 0; x < numCounters; x++) {
            int counter = counters[x];
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return (totalVariance) / total;
    }
}
