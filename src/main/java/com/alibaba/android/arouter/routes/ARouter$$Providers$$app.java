/*
 * Maps the fully qualified ChatService interface name to ChatServiceImpl. This lets a lookup by
 * the service type find the provider that the chat group also lists under "/chat/service".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.zenvevel.module_chat.service.ChatServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.zenvevel.module_common.route.service.interfaces.msg.ChatService",
                RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/chat/service", "chat", null, -1, -2147483648));
    }
}
