/*
 * Wraps an action type and a string-keyed parameter map for BaseAction, adding no behavior.
 */
package cn.calsaza.hncourierlibrary.business.actions;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;

import java.util.Map;

public class AlipayAction extends BaseAction<Map<String, Object>> {
    public AlipayAction(String type, Map<String, Object> params) {
        super(type, params);
    }
}
