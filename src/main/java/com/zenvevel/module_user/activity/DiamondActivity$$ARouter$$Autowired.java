/*
 * Copies the "primitive" boolean extra from a DiamondActivity's launching Intent into its
 * primitive field, keeping the field's current value when the extra is absent, and looks up
 * ARouter's SerializationService beforehand.
 */
package com.zenvevel.module_user.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DiamondActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DiamondActivity substitute = (DiamondActivity)target;
    substitute.primitive = substitute.getIntent().getBooleanExtra("primitive", substitute.primitive);
  }
}
