/*
 * Registers six user-module activity routes, all in group "user", the key the root table maps to
 * this class. Each map key is the exact string a caller must pass to build(), and the path
 * argument is what is stored in the metadata.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvevel.module_user.activity.DiamondActivity;
import com.zenvevel.module_user.activity.LoginAccountActivity;
import com.zenvevel.module_user.activity.PayActivity;
import com.zenvevel.module_user.activity.SystemNotifyActivity;
import com.zenvevel.module_user.activity.UserDetailActivity;
import com.zenvevel.module_user.activity.VipActivity;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The first path segment must be "user" so that ARouter looks this route up in this group.
        atlas.put("/user/login/account/activity", RouteMeta.build(RouteType.ACTIVITY, LoginAccountActivity.class, "/user/login/account/activity", "user", null, -1, -2147483648));
        atlas.put("/user/login/diamond/activity", RouteMeta.build(RouteType.ACTIVITY, DiamondActivity.class, "/user/login/diamond/activity", "user", null, -1, -2147483648));
        atlas.put("/user/pay/activity", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/user/pay/activity", "user", null, -1, -2147483648));
        atlas.put("/user/login/vip/activity", RouteMeta.build(RouteType.ACTIVITY, VipActivity.class, "/user/login/vip/activity", "user", null, -1, -2147483648));
        atlas.put("/user/detail/activity", RouteMeta.build(RouteType.ACTIVITY, UserDetailActivity.class, "/user/detail/activity", "user", null, -1, -2147483648));
        atlas.put("/user/systemNotify/activity", RouteMeta.build(RouteType.ACTIVITY, SystemNotifyActivity.class, "/user/systemnotify/activity", "user", null, -1, -2147483648));
    }
}
