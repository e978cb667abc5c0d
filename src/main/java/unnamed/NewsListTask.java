/*
 * GETs the news list and parses its body with ParsedStaffs.parseAnnouncements into a list of
 * NewsItem. It sends no form parameters, only the bearer header that NetworkTask adds.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import com.android.volley.Request;

import org.json.JSONException;

public class NewsListTask extends NetworkTask {

    public NewsListTask(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return "https://api-server.example/api/list_news";
    }

    /**
     * Malformed JSON throws here, and NetworkTask turns it into ApiError code 709.
     */
    protected ArrayList<NewsItem> parseNews(String response) throws JSONException {
        return ParsedStaffs.parseAnnouncements(response);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Object parseResponse(String response) throws JSONException {
        return parseNews(response);
    }

}
