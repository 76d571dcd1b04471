package unnamed;

/**
 * Posted by PlayerManager while it parses a web page: type 1 carries a video url found on it,
 * type 2 says the page's title and episodes are known.
 */
public class WebParseEvent {
    public int type;
    public String url;

    public WebParseEvent(int type) {
        this.type = type;
    }
}
