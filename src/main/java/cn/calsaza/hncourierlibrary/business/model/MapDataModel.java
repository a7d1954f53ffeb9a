/*
 * Gson fills this from the page's JSON; missing coordinates stay 0.0 and a missing address stays
 * null.
 */
package cn.calsaza.hncourierlibrary.business.model;

/** A place the page asks the app to show or navigate to. */
public class MapDataModel {
    private double lat;
    private double lng;
    private String address;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }
}
