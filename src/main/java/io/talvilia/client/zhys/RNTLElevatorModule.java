/*
 * Bridges JS to QRCodeUtil to build an elevator access QR code string, exposed as ElevatorManager.
 * getElevatorQRCode reads string fields from the passed map and resolves the promise with the
 * generated string. Every failure path also resolves, never rejects, with the text "Floors is
 * empty.".
 */
package io.talvilia.client.zhys;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.alroza.blue.newblueapi.QRCodeUtil;

import java.util.ArrayList;

public class RNTLElevatorModule extends ReactContextBaseJavaModule {

  /**
   * A static list of live instances: initialize adds each one and invalidate removes it.
   */
  private static ArrayList< RNTLElevatorModule> modules = new ArrayList<>();

  public RNTLElevatorModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ElevatorManager";
  }

  @Override
  public boolean canOverrideExistingModule() {
    return true;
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

  @ReactMethod
  public void getElevatorQRCode(ReadableMap params, Promise promise){



    // Any exception thrown while reading the fields or generating the code lands in the catch
    // below.
    try {
     if(params != null ){
       String floors = params.getString("floors");
       String type = params.getString("type");
       String room = params.getString("room");
       String elevatorNum = params.getString("dt_num");
       String doorNum = params.getString("doorNum");
       String startTime = params.getString("startTime");
       String endTime = params.getString("endTime");
       String userId = params.getString("userId");
       String cardPassword = params.getString("card_pwd");

       // Only floors is checked; the other fields go to createNewQRcode as read, with the last two
       // arguments fixed to "N".
       if(!TextUtils.isEmpty(floors)){
         String result = QRCodeUtil.createNewQRcode(startTime,endTime, floors, type, cardPassword,elevatorNum, doorNum, room ,userId,"N","N");
         Log.i("elevator success",result);
         promise.resolve(result);
       }else {
         promise.resolve("Floors is empty.");
       }
     }else {
       promise.resolve("Floors is empty.");
     }
    }catch (Exception e){
      // The error is logged and resolved with the same text as an empty floors value, so JS cannot
      // tell the two cases apart by outcome.
      Log.e("elevator error",e.toString());
      promise.resolve("Floors is empty.");
    }
  }
}
