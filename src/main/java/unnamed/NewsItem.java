/*
 * Serializable holder for one news entry's title, date, link and content. Each field is set
 * separately and stays null until its setter is called.
 */
package unnamed;

import java.io.Serializable;

public class NewsItem implements Serializable {

    private String title;
    private String date;
    private String link;
    private String content;

    public void setDate(String date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
}
