/*
 * Checks that WXEntryActivity finishes whatever intent starts it, and that only an intent carrying
 * WeChat's extras becomes a "WeChat_Resp" event for JavaScript. Before each test, the setup
 * registers a device event emitter that records each event as its name, a space and its data. It
 * then initializes every module of TalviliaPackage on that context. fromWeChat builds the intent a
 * WeChat reply arrives in.
 */
package io.talvilia.client.zhonghai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.talvilia.client.zhys.TalviliaPackage;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Filled in emit order; JUnit makes a new instance per test, so each test starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void hostCreatesTheModules() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The lambda is the emitter's emit(name, data); the data prints as a map's toString, which
        // gives the {key=value, ...} form the tests expect.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + data));
        for (NativeModule module : new TalviliaPackage().createNativeModules(context)) {
            module.initialize();
        }
    }

    /** The intent WeChat sends back: the response's bundle, WeChat's token and the content's checksum. */
    static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        // Writes the response's fields, errCode and errStr among them, into the bundle that
        // becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx0";
        return new Intent().putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, 0x28000000)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, 0x28000000, "com.tencent.mm"));
    }

    @Test
    public void weChatsReplyReachesJavaScriptAndTheActivityFinishes() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // -2 and "cancelled" come back unchanged in the event; the test does not set the type=1
        // that also appears there.
        resp.errCode = -2;
        resp.errStr = "cancelled";
        // setup() takes the activity through create, start and resume with this intent, so the
        // reply is handled before get() returns.
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("WeChat_Resp {errCode=-2, errStr=cancelled, type=1}"), events);
    }

    @Test
    public void anIntentNotFromWeChatEmitsNothing() {
        // Without WeChat's extras the activity still finishes, but it emits nothing.
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent("other")).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }
}
