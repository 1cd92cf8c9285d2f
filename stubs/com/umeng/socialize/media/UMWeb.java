// Stand-in for the UMeng share service (com.umeng.socialize), written for this app: a web link
// to share, with its title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The platform's plain-text share carries no image, so the thumbnail is not kept. */
    public void setThumb(UMImage thumb) {
    }
}
