/*
 * Lets a page in a WebView make HTTP requests through OkHttp. execute turns the JSON request into
 * an OkHttp request and enqueues it. Each outcome goes to answer, which builds the script on the
 * calling thread and evaluates it on the main thread. release cancels pending calls and clears
 * webView, so any answers still arriving are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.yy.cast.web.http.bean.RequestModel;
import org.yy.cast.web.http.bean.ResponseModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the HTTP requests a page asks for through ddcast.httpRequest (a RequestModel as JSON) and
 * hands each answer back to the page as a ResponseModel: window.onHttpResponse(response) with the
 * request's callbackId and the body text (null data when the request failed).
 */
public class WebViewHelper {
    public WebView webView;
    public OkHttpClient client;
    public Gson gson = new Gson();
    public Handler handler = new Handler(Looper.getMainLooper());

    public WebViewHelper(WebView webView) {
        this.webView = webView;
        client = new OkHttpClient();
    }

    public void execute(String requestJson) {
        RequestModel model = gson.fromJson(requestJson, RequestModel.class);
        // A url that HttpUrl cannot parse, such as one that is not http or https, is answered at
        // once with null data.
        HttpUrl httpUrl = HttpUrl.parse(model.url);
        if (httpUrl == null) {
            answer(model.callbackId, null);
            return;
        }
        // The method defaults to GET and is upper-cased, so "post" becomes POST.
        String method = TextUtils.isEmpty(model.method) ? "GET" : model.method.toUpperCase();
        RequestBody body = null;
        // GET and HEAD carry params in the query string. For example, params {q: "a b"} add an
        // encoded q=a b to the url.
        if (method.equals("GET") || method.equals("HEAD")) {
            if (model.params != null) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> param : model.params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                httpUrl = urlBuilder.build();
            }
        } else if (model.body != null) {
            String mediaType = TextUtils.isEmpty(model.mediatype) ? "application/json; charset=utf-8" : model.mediatype;
            body = RequestBody.create(MediaType.parse(mediaType), model.body);
        } else {
            // Without a body, params are sent form-encoded. An empty form is still built, because
            // OkHttp requires a body for methods such as POST.
            FormBody.Builder form = new FormBody.Builder();
            if (model.params != null) {
                for (Map.Entry<String, String> param : model.params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).method(method, body);
        if (model.headers != null) {
            for (Map.Entry<String, String> header : model.headers.entrySet()) {
                // header replaces any earlier value of the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        OkHttpClient callClient = client;
        if (model.timeout != null && model.timeout > 0) {
            // The timeout is in milliseconds and covers the whole call. The derived client shares
            // the base client's pool and dispatcher, so release still cancels it.
            callClient = client.newBuilder().callTimeout(model.timeout, TimeUnit.MILLISECONDS).build();
        }
        callClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("httpRequest failed: " + e);
                // Failures, including calls cancelled by release, reach the page as null data.
                answer(model.callbackId, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is passed on for any HTTP status, 404 included.
                answer(model.callbackId, response.body().string());
            }
        });
    }

    public final void answer(String callbackId, String data) {
        ResponseModel responseModel = new ResponseModel();
        responseModel.callbackId = callbackId;
        responseModel.data = data;
        // The Gson JSON is used directly as a JavaScript object literal argument.
        String script = "window.onHttpResponse(" + gson.toJson(responseModel) + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                // webView is checked when the script runs, not when it is posted, so answers
                // arriving after release evaluate nothing.
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void release() {
        client.dispatcher().cancelAll();
        webView = null;
    }
}
