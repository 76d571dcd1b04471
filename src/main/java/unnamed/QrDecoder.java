/*
 * Reads codewords from a bit matrix and corrects them with Reed-Solomon in several blocks. It then
 * joins the data codewords and passes them, with the mode from the first codeword, to the stream
 * parser.
 */
package unnamed;

import java.util.Map;

public final class QrDecoder {

    public final ReedSolomonDecoder rsDecoder;

    public QrDecoder() {
        this.rsDecoder = new ReedSolomonDecoder(GaloisField.MAXICODE_FIELD);
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHint, ?> hints) throws FormatException, DecodeException {
        byte[] codewords = (new DataBlockReader(bits)).readCodewords();
        // The first 20 codewords form one block of 10 data and 10 error-correction codewords, and
        // it is corrected before the mode is read from it.
        this.decodeInterleaved(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 15;
        byte[] datawords;
        // Modes 2 to 4 use 84 data and 40 error-correction codewords after offset 20, giving 10 +
        // 84 = 94 data bytes. Mode 5 uses 68 and 56, giving 78, and any other mode is rejected.
        if (mode != 2 && mode != 3 && mode != 4) {
            if (mode != 5) {
                throw FormatException.getInstance();
            }
            this.decodeInterleaved(codewords, 20, 68, 56, 1);
            this.decodeInterleaved(codewords, 20, 68, 56, 2);
            datawords = new byte[78];
        } else {
            this.decodeInterleaved(codewords, 20, 84, 40, 1);
            this.decodeInterleaved(codewords, 20, 84, 40, 2);
            datawords = new byte[94];
        }
        System.arraycopy(codewords, 0, datawords, 0, 10);
        // Skips the primary block's error-correction codewords at positions 10 to 19.
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
        DecoderResult result = DecodedStreamParser.decode(datawords, mode);
        return result;
    }

    /**
     * Index 1 takes the even positions and index 2 the odd ones, halving the block. For example,
     * sourceLen 84, ecLen 40 and index 2 read positions 1, 3 up to 123 into 62 entries, correct
     * them with 20 error symbols, and write back only the first sourceLen positions.
     */
    public final void decodeInterleaved(byte[] data, int offset, int sourceLen, int ecLen, int index) throws DecodeException {
        int maxSrcLen = sourceLen + ecLen;
        int count = 0;
        if (index != 0) {
            count = 2;
        } else {
            count = 1;
        }

        int[] rsBlock = new int[maxSrcLen / count];

        for(int pos = 0; pos < maxSrcLen; ++pos) {
            if (index == 0 || pos % 2 == index - 1) {
                rsBlock[pos / count] = data[pos + offset] & 255;
            }
        }

        try {
            this.rsDecoder.decode(rsBlock, ecLen / count);
        } catch (ReedSolomonException e) {
            throw DecodeException.getInstance();
        }

        for (int pos = 0; pos < sourceLen; ++pos) {
            if (index == 0 || pos % 2 == index - 1) {
                data[pos + offset] = (byte)rsBlock[pos / count];
            }
        }
    }

}
