/*
 * ActionsCreator builds these for the three WeChat types it sends to the WeChat store.
 */
package cn.calsaza.hncourierlibrary.business.actions;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;

import java.util.Map;

public class WeChatAction extends BaseAction<Map<String, Object>> {

    public WeChatAction(String type, Map<String, Object> params) {
        super(type, params);
    }
}
