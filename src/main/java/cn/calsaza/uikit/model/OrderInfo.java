/*
 * A JSON parser fills these fields by name; absent strings stay null and count stays 0.
 */
package cn.calsaza.uikit.model;

/** A new order as the server's "info" gives it. */
public class OrderInfo {
    private String url;
    private int count;
    /** the notice sound's url */
    private String music;
    private String title;
    /** text such as "1.2km" */
    private String distance;

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public String getMusic() {
        return music;
    }

    public String getTitle() {
        return title;
    }

    public String getDistance() {
        return distance;
    }
}
