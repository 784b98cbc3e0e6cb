/*
 * Registers the chat group's route table: one activity, one fragment and one provider, each keyed
 * by its path. Every entry is in group "chat", which must match the root table's key for this
 * class to be loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvevel.module_chat.activity.SocialContactActivity;
import com.zenvevel.module_chat.fragment.MessageListFragment;
import com.zenvevel.module_chat.service.ChatServiceImpl;

import java.util.Map;

public class ARouter$$Group$$chat implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key is the path callers pass to build(); the path and group arguments repeat it
        // for the stored metadata.
        atlas.put("/chat/social_contact/activity", RouteMeta.build(RouteType.ACTIVITY, SocialContactActivity.class, "/chat/social_contact/activity", "chat", null, -1, -2147483648));
        atlas.put("/chat/list/fragment", RouteMeta.build(RouteType.FRAGMENT, MessageListFragment.class, "/chat/list/fragment", "chat", null, -1, -2147483648));
        atlas.put("/chat/service", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/chat/service", "chat", null, -1, -2147483648));
    }
}
