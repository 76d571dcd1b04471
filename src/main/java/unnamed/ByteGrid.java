/*
 * Holds a fixed-size grid of bytes stored row by row, so every accessor takes x then y but indexes
 * grid[y][x]. setFlag writes 0 or 1, set writes any int, and toString renders the grid as text.
 */
package unnamed;

import java.util.Arrays;

public final class ByteGrid {
    public final byte[][] grid;
    public final int width;
    public final int height;

    public ByteGrid(int width, int height) {
        // The outer array has height rows of width cells each, all starting at 0.
        this.grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte val) {
        for (byte[] row : grid) {
            Arrays.fill(row, val);
        }
    }

    public byte get(int x, int y) {
        return grid[y][x];
    }

    public byte[][] getGrid() {
        return grid;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The cast keeps only the low 8 bits, so a value of 257 is stored as 1.
        grid[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean value) {
        grid[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] bits = grid[y];
            for (int x = 0; x < width; x++) {
                // Each cell becomes two characters: a space plus the digit for 0 or 1, or two
                // spaces for any other value, so a row {1,0,5} prints " 1 0  ".
                switch (bits[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
