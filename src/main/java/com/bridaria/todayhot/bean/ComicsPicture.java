package com.bridaria.todayhot.bean;

/**
 * One picture of an album; width and height are the picture's own pixel size.
 */
public class ComicsPicture {

    int id;
    String url;
    /**
     * These are the image's own pixels. A picture 800 wide and 1200 high is 1.5 times taller than
     * wide. Both are 0 when the JSON omits them.
     */
    int width;
    int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
