/*
 * Receives the action type and a short status word or error message.
 */
package cn.calsaza.hncourierlibrary.function.listener;

/** Told what an action that acts at once (do_ calls, init_location) did. */
public interface StatusListener {
    void onStatus(String type, String status);
}
