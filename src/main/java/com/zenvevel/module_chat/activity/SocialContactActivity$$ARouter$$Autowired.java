/*
 * When ARouter injection runs, as parseIntentData does, copies the "jump_into_chat_act" intent
 * extra into SocialContactActivity.userResponseJson. With no extras or no such key, the field
 * keeps its value. A null result is only logged, not thrown.
 */
package com.zenvevel.module_chat.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class SocialContactActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SocialContactActivity substitute = (SocialContactActivity)target;
    substitute.userResponseJson = substitute.getIntent().getExtras() == null ? substitute.userResponseJson : substitute.getIntent().getExtras().getString("jump_into_chat_act", substitute.userResponseJson);
    if (null == substitute.userResponseJson) {
      Log.e("ARouter::", "The field 'userResponseJson' is null, in class '" + SocialContactActivity.class.getName() + "!");
    }
  }
}
