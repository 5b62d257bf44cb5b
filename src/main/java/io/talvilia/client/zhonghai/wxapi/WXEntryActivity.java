/*
 * Receives the WeChat callback intent and passes it to WeChatModule.handleIntent, then finishes at
 * once so no screen of its own stays open.
 */
package io.talvilia.client.zhonghai.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import talvilia.io.react_native_wechat.WeChatModule;

public class WXEntryActivity extends Activity{



  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    WeChatModule.handleIntent(this.getIntent());
    finish();
  }
}
