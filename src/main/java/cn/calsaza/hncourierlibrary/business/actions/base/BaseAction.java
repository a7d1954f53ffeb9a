/*
 * An immutable pair of type and payload; HNDispatcher routes by store name, and stores switch on
 * getType() and cast getData() to a map.
 */
package cn.calsaza.hncourierlibrary.business.actions.base;

/**
 * An action type and its data (the creator's params map).
 */
public class BaseAction<T> {
    private final String type;
    private final T data;

    public BaseAction(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
