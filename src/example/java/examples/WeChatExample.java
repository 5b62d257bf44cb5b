/*
 * Plays WeChat sending a login response back to the app and prints whether the entry activity
 * finished. The package's modules are created and initialized first, which puts WeChatModule in
 * its static list, so WeChatModule.handleIntent has a module to dispatch to and the WeChat_Resp
 * event is printed through the stub emitter. A second launch with an unrelated intent shows the
 * same activity given nothing from WeChat.
 */
package examples;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.talvilia.client.zhonghai.wxapi.WXEntryActivity;
import io.talvilia.client.zhys.TalviliaPackage;

/** WeChat returns to the app through WXEntryActivity; its reply reaches JavaScript. Run: see README. */
@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    @Test
    public void run() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("event " + name + " " + data));
        for (NativeModule module : new TalviliaPackage().createNativeModules(context)) {
            module.initialize();
        }

        // WeChat's part: the response's bundle, WeChat's token and the checksum of the content.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, which then becomes the intent's
        // extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        // The checksum extra is built from the same content string, version number and package
        // name that the intent carries in its other extras.
        Intent fromWeChat = new Intent().putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, 0x28000000)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, 0x28000000, "com.tencent.mm"));
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        System.out.println("WXEntryActivity finished: " + activity.isFinishing());

        System.out.println("now an intent that is not from WeChat:");
        // This intent carries none of the extras above.
        activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent("some.OTHER")).setup().get();
        System.out.println("WXEntryActivity finished: " + activity.isFinishing());
    }
}
