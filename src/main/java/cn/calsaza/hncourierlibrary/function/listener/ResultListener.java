/*
 * The stores call this through raw types, so T is not checked when a result is delivered.
 */
package cn.calsaza.hncourierlibrary.function.listener;

/** The screen's part of a page action: gets the action's result. */
public interface ResultListener<T> {
    void onResult(T result);
}
