/*
 * Keeps each initialized module in a static list, so the static handleIntent can pass an incoming
 * intent to every live module's WeChat API with that module as the handler. The API calls back
 * onResp, which packs the error code, error text and type into a map and emits it through the
 * context's device event emitter. Requests are ignored.
 */
package talvilia.io.react_native_wechat;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Hands what WeChat sends back to the app (through WXEntryActivity) to JavaScript, as one
 * "WeChat_Resp" event per response.
 */
public class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {

  /**
   * Static and shared across contexts; while the list is empty, handleIntent does nothing.
   */
  private static ArrayList<WeChatModule> modules = new ArrayList<>();

  private final IWXAPI api;

  public WeChatModule(ReactApplicationContext reactContext) {
    super(reactContext);
    api = WXAPIFactory.createWXAPI(reactContext, null, true);
  }

  @Override
  public String getName() {
    return "RCTWeChat";
  }

  @Override
  public void initialize() {
    super.initialize();
    modules.add(this);
  }

  @Override
  public void invalidate() {
    modules.remove(this);
    super.invalidate();
  }

  public static void handleIntent(Intent intent) {
    for (WeChatModule module : modules) {
      module.api.handleIntent(intent, module);
    }
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp baseResp) {
    WritableMap map = Arguments.createMap();
    map.putInt("errCode", baseResp.errCode);
    map.putString("errStr", baseResp.errStr);
    map.putInt("type", baseResp.getType());
    getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("WeChat_Resp", map);
  }
}
