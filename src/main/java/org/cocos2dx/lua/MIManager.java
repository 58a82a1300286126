/*
 * Connects the game's Lua layer to the Xiaomi game center SDK for login, payment, order reporting
 * and app exit, and sends results back to Lua as JSON strings. A login result goes from
 * loginProcessListener to LoginGame, which stores the account in AppConfig and then calls
 * SendToLuaRunGL with callFunc_login. A payment saves its order through putOrderId before miUniPay
 * starts. The pay callback reloads that order with getOrderId, so PayNotifyGame can report it
 * under callFunc_pay. The static MI and ORDERINFO fields of AppConfig are the state these methods
 * share, so getOrderId has to run before any code that reads the order fields.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.cocos2dx.lua.PrivacyPolicy.SPUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class MIManager {

    /**
     * The Activity passed to every SDK call, to each toast and to SPUtil; SendToLuaRunGL casts it
     * to GameActivity and sends nothing when it is null.
     */
    public Activity act;
    public static String TAG="MISDK";
    /**
     * These three names are the Lua functions that AppInterface.jsonCallback calls with the result
     * JSON.
     */
    public static String callFunc_login = "call_agent_login";
    public static String callFunc_logout = "call_agent_logout";
    public static String callFunc_pay = "call_agent_pay";
    /**
     * The storage key under which putOrderId keeps a single order record and getOrderId reads it
     * back.
     */
    public static String MIOrdIdKey="MIOrdId";

    public MIManager(Activity activity) {
        this.act=activity;
    }

    public void doLogin(){
        PrintLog("调用小米登录");
        // The login result does not come back here; it arrives in
        // loginProcessListener.finishLoginProcess.
        MiCommplatform.getInstance().miLogin(act, loginProcessListener);
    }

    public void onExitGame(){
        PrintLog("调用小米退出游戏APP");
        MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
            @Override
            public void onExit(int errorcode) {
                // Only callback code 10001 ends the process; any other code returns and leaves the
                // app running.
                if (errorcode == 10001) {
                    PrintLog("调用小米退出游戏APP成功");
                    System.exit(0);
                }
            }
        });
    }

    public void Logout(){
        PrintLog("调用小米登出/切换账号");
    }

    public void doSubmitPurchase(String msg) {
        Log.e(TAG,"调用支付上报：msg="+msg);
        try{
            // Reloads the last order saved by putOrderId. The report below uses the orderId in msg,
            // since a newer payment for the same gift may have overwritten the stored one.
            getOrderId();
            JSONObject jsonObj=new JSONObject(msg);
            String orderId=jsonObj.getString("orderId");
            String goodsId =jsonObj.getString("goods_id");
            // Delivery is reported only when goods_id is non-empty and equals the giftId just
            // loaded. With stored giftId g1, a msg with goods_id g1 sends the report, while g2, or
            // an empty stored record, sends nothing. Bad JSON or a missing key in msg goes to the
            // catch and reports nothing.
            if(!TextUtils.isEmpty(goodsId)&&TextUtils.equals(goodsId,AppConfig.ORDERINFO_GIFTID))
            {
                Log.e(TAG,"上报发货成功");
                MiReportOrder order =new MiReportOrder();
                order.setCpOrderId(orderId);
                order.setDelivery(true);
                order.setErrMsg("发货成功");
                MiCommplatform.getInstance().miReportOrder(order);
            }
        }catch (Exception e){
            Log.e(TAG,"doSubmitPurchase");
            e.printStackTrace();
        }
    }

    public void doSubmitinfo(String msg) {
        Log.e(TAG,"调用角色上报：msg="+msg);
    }

    public void doPay(String msgJson){
        PrintLog("调用支付"+msgJson);
        String orderId="";
        try{
            // Every key read here must be present, or a JSONException ends the method before any
            // payment starts and no Lua callback is sent.
            JSONObject jsonObj=new JSONObject(msgJson);
            Integer amount=jsonObj.getInt("amount");
            String goods_id =jsonObj.getString("goods_id");
            orderId=jsonObj.getString("orderId");
            String extInfoStr =jsonObj.getString("extInfo");
            String buycount =jsonObj.getString("buycount");
            String mi_goods_id =jsonObj.getString("mi_goods_id");

            // The order is saved before the payment starts, so the pay callback can read it back
            // from storage, whatever the result. Only one record is kept, and each payment overwrites
            // the previous one.
            putOrderId(goods_id,orderId);
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(orderId);
            miBuyInfo.setProductCode(mi_goods_id);
            miBuyInfo.setCpUserInfo(extInfoStr);
            // buycount arrives as a string, so a non-numeric value throws NumberFormatException
            // here, after putOrderId has already replaced the stored record; the catch below only
            // logs it and no payment starts.
            miBuyInfo.setCount(Integer.valueOf(buycount));
            MiCommplatform.getInstance().miUniPay(act, miBuyInfo,new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Refreshes the AppConfig order fields from storage, so PayNotifyGame reports
                    // the order saved for this payment rather than whatever an earlier call left
                    // there.
                    getOrderId();
                    // Each branch sends a fixed message together with the raw code, and any code
                    // not listed falls to default, so each finished payment leads to exactly one
                    // PayNotifyGame call.
                    switch (code) {
                        case 0:
                            //购买成功
                            PayNotifyGame("支付成功",code);
                            break;
                        case -18003:
                            //购买失败
                            PayNotifyGame("购买失败",code);
                            break;
                        // Codes -12 and -18004 share the cancel message.
                        case -12:
                        case -18004:
                            //取消购买
                            PayNotifyGame("取消购买",code);
                            break;
                        case -18006:
                            // 操作正在进行
                            PayNotifyGame("正在执行，不要重复操作",code);
                            break;
                        case -18005:
                            // 您已经购买过，无需购买
                            PayNotifyGame("您已经购买过，无需购买",code);
                            break;
                        case -102:
                            // 您还没有登录，请先登录
                            PayNotifyGame("您还没有登录，请先登录",code);
                            break;
                        default:
                            // 购买失败
                            PayNotifyGame("购买失败.",code);
                            break;
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG,"解析json异常");
            e.printStackTrace();
        }

    }

    public void putOrderId(String giftId,String orderId)
    {
        try {
            // time is the moment of saving in epoch milliseconds, stored as a string so that
            // getOrderId can read all three fields with getString.
            String time=""+System.currentTimeMillis();
            JSONObject jsonObj=new JSONObject();
            jsonObj.put("giftId",giftId);
            jsonObj.put("orderId",orderId);
            jsonObj.put("time",time);
            // Stores one JSON string, for example {"giftId":"g1","orderId":"o1","time":"12345"},
            // under MIOrdIdKey, so each call replaces the earlier record; any exception is only
            // logged.
            SPUtil.put(act,MIOrdIdKey,jsonObj.toString());
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"存储订单号失败");
        }

    }
    public void getOrderId()
    {
        // The fields are cleared first, so with no stored record, an empty string or unreadable
        // JSON they stay empty instead of keeping an earlier order. A record that lacks time keeps
        // giftId and orderId set and leaves time empty, because getString throws at the missing
        // key.
        AppConfig.ORDERINFO_GIFTID="";
        AppConfig.ORDERINFO_ORDERID="";
        AppConfig.ORDERINFO_TIME="";
        try {
            String str=(String)SPUtil.get(act,MIOrdIdKey,"");
            if(str!=null&&!str.isEmpty()){
                JSONObject jsonObj=new JSONObject(str);
                AppConfig.ORDERINFO_GIFTID=jsonObj.getString("giftId");
                AppConfig.ORDERINFO_ORDERID=jsonObj.getString("orderId");
                AppConfig.ORDERINFO_TIME=jsonObj.getString("time");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"获取订单号失败");
        }

        PrintLog("获取订单信息=>\n\rorderId:  "+AppConfig.ORDERINFO_ORDERID+"\n\rgiftId:  "+AppConfig.ORDERINFO_GIFTID+"\n\rtime:  "+AppConfig.ORDERINFO_TIME);
    }

    // 消息处理
    /**************************************************************************************************/
    public void ToastLog(String s) {
        if (!TextUtils.isEmpty(s)) Toast.makeText(act, s, Toast.LENGTH_LONG).show();
    }

    public void PrintLog(String s) {
        // Null or empty messages are dropped, the same way ToastLog drops them.
        if (!TextUtils.isEmpty(s)) {
            Log.d(TAG, s);
        }
    }

    /**************************************************************************************************/
    // 登录游戏
    public void LoginGame(MiAccountInfo accountInfo) {
        // A null account sends nothing to Lua.
        if (accountInfo != null) {
            AppConfig.MI_UID = accountInfo.getUid();
            String miName = accountInfo.getNikename();
            AppConfig.MI_TOKEN = accountInfo.getSessionId();
            // An empty nickname keeps whatever MI_NAME already held, so Lua may receive the name
            // from an earlier login or the field's initial value.
            if (!TextUtils.isEmpty(miName)) {
                AppConfig.MI_NAME = miName;
            }
            PrintLog(":账号登录成功\n\rUserID:  " + AppConfig.MI_UID + "Name:  " + AppConfig.MI_NAME);
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("userId", AppConfig.MI_UID);
                jsonObj.put("name", AppConfig.MI_NAME);
                jsonObj.put("token", AppConfig.MI_TOKEN);
                SendToLuaRunGL(callFunc_login, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
            PrintLog("登录返回"+accountInfo);
            switch (code) {
                case 0:
                    // Only code 0 reaches LoginGame and Lua; every other code just shows a toast.
                    AppConfig.MI_UID=accountInfo.getUid();
                    LoginGame(accountInfo);
                    break;
                case -12:
                    ToastLog("取消登录");
                    break;
                case -102:
                    ToastLog("登陆失败");
                    break;
                case -18006:
                    ToastLog("正在执行，请不要重复操作");
                    break;
                default:
                    ToastLog("取消登录 code="+code);
                    break;
            }
        }
    };

    /**
     * Reads the order fields straight from AppConfig, so callers must run getOrderId first; userId
     * is whatever MI_UID holds, which a successful login sets.
     */
    public void PayNotifyGame(String ret, int code) {
        try {
            PrintLog(":客户端支付成功\n\rresult:  " + ret + "\n\rcode:  " + code+ "\n\rorderId:  " + AppConfig.ORDERINFO_ORDERID+ "\n\rgiftId:  " + AppConfig.ORDERINFO_GIFTID+ "\n\rtime:  " + AppConfig.ORDERINFO_TIME);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ret", ret);
            jsonObj.put("userId", AppConfig.MI_UID);
            jsonObj.put("code", code);
            jsonObj.put("orderId", AppConfig.ORDERINFO_ORDERID);
            jsonObj.put("giftId", AppConfig.ORDERINFO_GIFTID);
            jsonObj.put("time", AppConfig.ORDERINFO_TIME);
            SendToLuaRunGL(callFunc_pay, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SendToLuaRunGL(final String callLuaFunction, final String result) {
        PrintLog("回调给lua层 =>>>>> " + callLuaFunction);
        // Without an Activity there is nothing to post to, so the callback is dropped.
        if (act == null) return;
        try {
            ((GameActivity) act).runOnGLThread(new Runnable() {
                public void run() {
                    // the result may carry the login token, so only the function name is logged
                    PrintLog(String.format("【'%s'】", callLuaFunction));
                    AppInterface.jsonCallback(callLuaFunction, "", result);
                }
            });
        } catch (Exception e) {
            PrintLog("调用lua错误");
            e.printStackTrace();
        }
    }
}
