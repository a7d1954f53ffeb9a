/*
 * Passes an action type and an untyped payload to the raw BaseAction, unlike the map-typed
 * actions.
 */
package cn.calsaza.hncourierlibrary.business.actions;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;

public class AppAction extends BaseAction {

    public AppAction(String type, Object params) {
        super(type, params);
    }
}
