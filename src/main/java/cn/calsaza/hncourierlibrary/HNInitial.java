/*
 * Keeps one eagerly created, process-wide instance whose domain string is written with setDomain
 * and read back through getSingleton().
 */
package cn.calsaza.hncourierlibrary;

/**
 * What the app is started with: the courier server's domain (host[:port]), handed in once at start
 * before Constant is first read.
 */
public class HNInitial {
    private static final HNInitial singleton = new HNInitial();
    /**
     * Stays null until setDomain runs; nothing here checks or normalizes it.
     */
    private String domain;

    public static HNInitial getSingleton() {
        return singleton;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
