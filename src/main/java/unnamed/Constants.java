package unnamed;

/**
 * PREFIX: where the TV fetches a downloaded video through the phone's MediaServer, as PREFIX plus
 * the encoded original url; MediaServer sets it when it starts, since only then is the phone's
 * address known.
 */
public class Constants {
    public static final String DOWNLOAD_PATH = "/download/";
    public static String PREFIX;
}
