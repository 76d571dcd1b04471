/*
 * Parses scanned text that starts with tel: or TEL: into a TelParsedResult, lowercasing the scheme
 * in the URI and taking the number between the scheme and any '?'. For example, TEL:123?x gives
 * the number 123 and the URI tel:123?x.
 */
package unnamed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TelParsedResult;

public final class TelUriParser extends ResultParser {
    @Override
    public TelParsedResult parse(Result result) {
        String rawText = ResultParser.getMassagedText(result);
        if (!rawText.startsWith("tel:") && !rawText.startsWith("TEL:")) {
            return null;
        }
        
        String telURI = rawText.startsWith("TEL:") ? "tel:" + rawText.substring(4) : rawText;
        // Drop tel, query portion
        int queryStart = rawText.indexOf('?', 4);
        String number = queryStart < 0 ? rawText.substring(4) : rawText.substring(4, queryStart);
        return new TelParsedResult(number, telURI, null);
    }
}
