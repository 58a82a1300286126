/*
 * Drives the login, payment, purchase-report, exit, logout and role-info calls through
 * AppInterface, as Lua calls them, against the shared MiCommplatform instance. Each call takes its
 * result once from that instance's public fields, which fall back to failure codes afterwards.
 * What would reach Lua is read back from the bridge's log lines, and stored orders are read
 * through SPUtil. Each test launches a GameActivity first so that AppInterface.miManager is set.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.PrivacyPolicy.SPUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The Lua layer's Xiaomi calls, made through AppInterface as the Lua scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class MIManagerTest {
    /**
     * Order JSON cut off before the buycount value; each test appends the value and the closing
     * brace, so "1" gives a count of one and "x" gives text that is not a number.
     */
    private static final String ORDER = "{\"amount\":6,\"goods_id\":\"g1\",\"orderId\":\"o1\",\"extInfo\":\"e\",\"mi_goods_id\":\"m1\",\"buycount\":";

    /**
     * This is the instance getInstance returns to every caller, so a field set here decides the
     * result of the next matching SDK call.
     */
    private final MiCommplatform sdk = MiCommplatform.getInstance();
    private GameActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The last string that Lua's global function received, or null. */
    private static JSONObject lua(String function) throws Exception {
        // The last matching line wins, so earlier calls in the same test are superseded. The
        // function name and one space are cut off, and the rest is parsed as JSON.
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(function + " ")) value = item.msg.substring(function.length() + 1);
        }
        // Null means the function was never called in this test.
        return value == null ? null : new JSONObject(value);
    }

    @Test
    public void loginSendsTheAccountToLuaAndACancelOnlyToasts() throws Exception {
        AppInterface.doLogin();
        // With the default code -12 and no account, login only shows a toast and sends nothing to
        // the Lua login function.
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertNull(lua(MIManager.callFunc_login));

        // Code 0 with an account is the success path; both fields reset after this one call.
        sdk.loginCode = 0;
        sdk.loginAccount = new MiAccountInfo("u1", "nick", "tok");
        AppInterface.doLogin();
        JSONObject login = lua(MIManager.callFunc_login);
        assertEquals("u1", login.getString("userId"));
        assertEquals("nick", login.getString("name"));
        assertEquals("tok", login.getString("token"));
        assertEquals("u1", AppConfig.MI_UID);
        assertEquals("tok", AppConfig.MI_TOKEN);
    }

    @Test
    public void payStoresTheOrderAndSendsEveryResultToLua() throws Exception {
        // A buycount of "x" leads to no pay result reaching Lua.
        AppInterface.doPay(ORDER + "\"x\"}");
        assertNull(lua(MIManager.callFunc_pay));

        sdk.payCode = 0;
        AppInterface.doPay(ORDER + "\"1\"}");
        // A successful payment is stored as JSON under MIOrdIdKey, and the time sent to Lua must
        // equal the stored time.
        JSONObject stored = new JSONObject((String) SPUtil.get(activity, MIManager.MIOrdIdKey, ""));
        JSONObject paid = lua(MIManager.callFunc_pay);
        assertEquals(0, paid.getInt("code"));
        assertEquals("o1", paid.getString("orderId"));
        assertEquals("g1", paid.getString("giftId"));
        assertEquals(stored.getString("time"), paid.getString("time"));

        // payCode has gone back to -18003, so this order fails, yet Lua still receives the code,
        // the message and the new order and gift ids.
        AppInterface.doPay(ORDER.replace("o1", "o2").replace("g1", "g2") + "\"1\"}");
        JSONObject unpaid = lua(MIManager.callFunc_pay);
        assertEquals(-18003, unpaid.getInt("code"));
        assertEquals("购买失败", unpaid.getString("ret"));
        assertEquals("o2", unpaid.getString("orderId"));
        assertEquals("g2", unpaid.getString("giftId"));
    }

    @Test
    public void purchaseReportSendsTheOrderWhenTheStoredGiftMatches() {
        AppInterface.doPay(ORDER + "\"1\"}");
        // Cleared so that only a report made by doSubmitPurchase below can be seen.
        sdk.reportedOrder = null;
        // Order and goods ids that differ from the stored o1 and g1 produce no report.
        AppInterface.doSubmitPurchase("{\"orderId\":\"o2\",\"goods_id\":\"g2\"}");
        assertNull(sdk.reportedOrder);

        AppInterface.doSubmitPurchase("{\"orderId\":\"o1\",\"goods_id\":\"g1\"}");
        assertEquals("o1", sdk.reportedOrder.getCpOrderId());
        assertTrue(sdk.reportedOrder.isDelivery());
    }

    @Test
    public void exitEndsTheProcessOnlyOnCode10001() {
        // -1 stays there unless System.exit is attempted.
        final int[] status = {-1};
        // checkPermission is left empty so that other permission checks pass. checkExit records
        // the status and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            AppInterface.onExitGame();
            // With the default exit code 0, onExitGame must not try to exit.
            assertEquals(-1, status[0]);
            sdk.exitCode = 10001;
            try {
                AppInterface.onExitGame();
            } catch (SecurityException expected) {
            }
        } finally {
            // Removed in finally so that a failed assertion does not leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        // Code 10001 made onExitGame call System.exit with status 0.
        assertEquals(0, status[0]);
    }

    @Test
    public void logoutAndRoleInfoAreLogged() {
        AppInterface.Logout();
        AppInterface.doSubmitinfo("{\"role\":\"r1\"}");
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MIManager.TAG)) {
            logs.append(item.msg).append('\n');
        }
        // Logout only writes this log line under MIManager.TAG, and doSubmitinfo logs the role
        // JSON exactly as it received it.
        assertTrue(logs.toString().contains("调用小米登出/切换账号"));
        assertTrue(logs.toString().contains("{\"role\":\"r1\"}"));
    }
}
