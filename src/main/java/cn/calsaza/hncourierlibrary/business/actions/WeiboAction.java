/*
 * Wraps an action type and a string-keyed parameter map for BaseAction, adding no behavior of its
 * own.
 */
package cn.calsaza.hncourierlibrary.business.actions;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;

import java.util.Map;

/**
 * weibo
 */
public class WeiboAction extends BaseAction<Map<String, Object>> {

    public WeiboAction(String type, Map<String, Object> params) {
        super(type, params);
    }

}
