/*
 * Holds the plain-HTTP scheme prefix as one shared string constant.
 */
package cn.calsaza.hncourierlibrary.business;

public class API {
    /** URL 协议头 */
    public static final String HTTP = "http://";
}
