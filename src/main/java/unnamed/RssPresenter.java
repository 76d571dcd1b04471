/*
 * Fetches an RSS feed and passes the parsed items to the view. fetchData requests the raw response
 * body from the common API. On success, parseRss streams it through an XmlPullParser and the
 * resulting list goes to onResult; that list is null if parsing failed. Exceptions while handling
 * the response, and request errors, go to onError. Every outcome calls finishLoading, so load can
 * run again.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.base.api.common.CommonApi;
import org.yy.cast.rss.bean.Enclosure;
import org.yy.cast.rss.bean.RssItem;

import okhttp3.ResponseBody;

public class RssPresenter extends BasePresenter2 {
    /**
     * Matches src=, an optional quote, and an http or https address, lazily up to the first .jpg,
     * .jpeg, .png or .bmp. The match is case-sensitive.
     */
    public static final Pattern IMAGE_PATTERN = Pattern.compile("src=['\"]?https?://.+?((\\.jpg)|(\\.jpeg)|(\\.png)|(\\.bmp))");

    public String url;

    public RssPresenter(ResultCallback view, String url) {
        super(view);
        this.url = url;
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void fetchData() {
        addSubscription(ApiRetrofit.getInstance().getApi(CommonApi.class).request(url), new BaseSubscriber<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                // parseRss closes this stream in its finally block.
                InputStream inputStream = responseBody.byteStream();
                try {
                    view.onResult(parseRss(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1111 is the code sent for exceptions thrown while handling a successful
                    // response.
                    view.onError(-1111, e.toString());
                } finally {
                    // Runs whether or not handling threw, so the running flag is always cleared.
                    finishLoading();
                }
            }

            @Override
            public void onError(int code, String message) {
                view.onError(code, message);
                finishLoading();
            }
        });
    }

    /**
     * Returns the first image address in the text, cut at the first image extension, or null when
     * nothing matches. It drops 5 characters when a quote follows src= and 4 when none does.
     */
    public static String extractImageUrl(String content) {
        Matcher matcher = IMAGE_PATTERN.matcher(content);
        if (matcher.find()) {
            String imageUrl = matcher.group();
            // 去除开头的多余部分
            if (imageUrl.startsWith("src='") || imageUrl.startsWith("src=\""))
                imageUrl = imageUrl.substring(5);
            else
                imageUrl = imageUrl.substring(4);
            return imageUrl;
        }
        return null;
    }

    /**
     * Pull-parses an RSS stream into items. Any parse or stream exception makes it return null
     * instead of a partial list, and the stream is closed in every case.
     */
    public static List<RssItem> parseRss(InputStream inputStream) {
        XmlPullParser pullParser = Xml.newPullParser();
        // Set at START_DOCUMENT, which is the first event after setInput.
        List<RssItem> items = null;
        try {
            pullParser.setInput(inputStream, null);
            RssItem rss = null;
            // Description text is kept outside the item and only reaches it as an extracted image
            // address when the item ends.
            String description = null;
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        items = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        switch (tagName) {
                            // Tags outside an item are ignored, except enclosure.
                            // nextText leaves the parser on the end tag, so the next() call below
                            // moves past it.
                            case "item":
                                rss = new RssItem();
                                break;
                            case "pubDate":
                                if (rss != null)
                                    rss.pubDate = pullParser.nextText();
                                break;
                            case "title":
                                if (rss != null)
                                    rss.title = !TextUtils.isEmpty(rss.title) ? rss.title + pullParser.nextText() : pullParser.nextText();
                                break;
                            case "thumb":
                                if (rss != null)
                                    rss.thumb = !TextUtils.isEmpty(rss.thumb) ? rss.thumb + pullParser.nextText() : pullParser.nextText();
                                break;
                            case "link":
                                if (rss != null)
                                    rss.link = !TextUtils.isEmpty(rss.link) ? rss.link + pullParser.nextText() : pullParser.nextText();
                                break;
                            case "source":
                                if (rss != null)
                                    rss.source = pullParser.nextText();
                                break;
                            case "description":
                                if (rss != null)
                                    description = !TextUtils.isEmpty(description) ? description + pullParser.nextText() : pullParser.nextText();
                                break;
                            case "enclosure":
                                Enclosure enclosure = new Enclosure();
                                enclosure.url = pullParser.getAttributeValue(null, "url");
                                enclosure.type = pullParser.getAttributeValue(null, "type");
                                enclosure.length = pullParser.getAttributeValue(null, "length");
                                if (rss != null)
                                    rss.enclosure = enclosure;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An item is added to the list only at its end tag, with the title trimmed
                        // and the image address taken from the collected description.
                        if (pullParser.getName().equals("item") && rss != null) {
                            if (!TextUtils.isEmpty(rss.title))
                                rss.title = rss.title.trim();
                            if (!TextUtils.isEmpty(description)) {
                                LogUtil.d("description = " + description);
                                String descriptionImg = extractImageUrl(description);
                                if (!TextUtils.isEmpty(descriptionImg))
                                    rss.descriptionImg = descriptionImg;
                            }
                            items.add(rss);
                            rss = null;
                            // Reset so that description text does not carry over into the next
                            // item.
                            description = null;
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return items;
    }
}
