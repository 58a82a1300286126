package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

/**
 * Stand-in for the Xiaomi game center SDK (sign-in and billing are not rebuilt here). Each call
 * answers at once with the code that a test's own call set, once, in the public fields below;
 * otherwise with a cancelled login (-12) with no account, an unpaid payment (-18003) and an exit
 * dialog that was dismissed (0). The last reported order is kept in reportedOrder.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    public int loginCode = -12;
    public MiAccountInfo loginAccount;
    public int payCode = -18003;
    public int exitCode = 0;
    public MiReportOrder reportedOrder;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = loginCode;
        MiAccountInfo account = loginAccount;
        loginCode = -12;
        loginAccount = null;
        listener.finishLoginProcess(code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = payCode;
        payCode = -18003;
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        int code = exitCode;
        exitCode = 0;
        listener.onExit(code);
    }

    public void miReportOrder(MiReportOrder order) {
        reportedOrder = order;
    }
}
