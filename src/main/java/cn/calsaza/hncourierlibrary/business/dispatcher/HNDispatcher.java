/*
 * Keeps a name-to-store map in one shared instance: register and unregister edit it, and dispatch
 * looks up the name and hands the action to that store synchronously, on the caller's thread. An
 * action for a name with no store is only logged and dropped. Registering the same name again
 * replaces the earlier store.
 */
package cn.calsaza.hncourierlibrary.business.dispatcher;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.function.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers each action to the store registered under the name it is dispatched to.
 */
public class HNDispatcher {
    private static final HNDispatcher defaultInstance = new HNDispatcher();
    private final Map<String, Store> stores = new HashMap<>();

    public interface Store {
        void onAction(BaseAction action);
    }

    public static HNDispatcher getDefault() {
        return defaultInstance;
    }

    public void register(String storeName, Store store) {
        stores.put(storeName, store);
    }

    public void unregister(String storeName) {
        stores.remove(storeName);
    }

    public void dispatch(String storeName, BaseAction action) {
        Store store = stores.get(storeName);
        if (store == null) {
            Logger.i("HNDispatcher, no store " + storeName + ", dropped " + action.getType());
            return;
        }
        // Exceptions thrown by the store are not caught here and reach the caller of dispatch.
        store.onAction(action);
    }
}
