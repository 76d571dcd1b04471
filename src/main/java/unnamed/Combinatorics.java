/*
 * Provides integer combinatorics: an exact binomial coefficient, and a counter that adds up such
 * coefficients position by position over every value smaller than each entry of a sequence.
 */
package unnamed;

public final class Combinatorics {

    /**
     * Multiplies n down to max+1 while dividing by 1..min as it goes, keeping the running value
     * small and each division exact. For C(5,2), min=2 and max=3: 5/1=5, then 20/2=10, giving 10.
     */
    public static int binomial(int n, int k) {
        int min = n - k;
        int max = k;
        if (min > max) {
            min = k;
            max = n - k;
        }
        int numerator = 1;
        int denominator = 1;

        for (; n > max; n--) {
            numerator *= n;
            if (denominator <= min) {
                numerator /= denominator;
                denominator++;
            }
        }

        for (; denominator <= min; denominator++) {
            numerator /= denominator;
        }

        return numerator;
    }

    /**
     * For position i and a smaller value j, binomial(sum-j-1, len-i-2) counts the ways to split
     * the remaining sum-j into len-i-1 positive parts. The term for optional and the lessval term
     * then subtract some of these splits.
     */
    public static int countPatterns(int[] x, int min, boolean optional) {
        int count = 0;
        int sum = 0;

        for (int j1 : x) {
            sum += j1;
        }

        int len = x.length;
        int mask = 0;

        // Bit i is set before the j loop and cleared after its first pass, so mask is 0 only when
        // j is at least 2 and every earlier entry was at least 2.
        for (int i = 0, end = len - 1; i < end; i++) {
            mask |= 1 << i;
            int j;
            for (j = 1; j < x[i]; j++) {
                int count0;
                count0 = binomial(sum - j - 1, len - i - 2);
                if (optional && mask == 0 && sum - j - (len - i - 1) >= len - i - 1) {
                    count0 -= binomial(sum - j - (len - i), len - i - 2);
                }

                if (len - i - 1 > 1) {
                    int lessval = 0;
                    for (int term = sum - j - (len - i - 2); term > min; term--) {
                        lessval += binomial(sum - j - term - 1, len - i - 3);
                    }
                    count0 -= lessval * (end - i);
                } else if (sum - j > min) {
                    count0--;
                }
                count += count0;
                mask &= ~(1 << i);
            }

            sum -= j;
        }
        return count;
    }
}
