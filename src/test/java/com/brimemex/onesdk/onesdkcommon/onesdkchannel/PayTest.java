/*
 * Covers paying from the user's coin balance. The order price becomes a coin amount, the server's
 * consume request deducts it, and a shortfall opens a YSDK recharge for the missing part. Recharge
 * results arrive through the user listener's OnPayNotify. Events the channel reports are read from
 * server.events, and the remaining tests cover a bad token, a missing login record and a failed
 * request.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

public class PayTest extends ChannelTestBase {

    private static PayRet payRet(int ret, int payState, int flag) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.payState = payState;
        payRet.flag = flag;
        return payRet;
    }

    /** Sends a recharge result as YSDK does. */
    private void payNotify(PayRet ret) {
        ((PayListener) YSDKApi.userListener).OnPayNotify(ret);
    }

    /**
     * Polls for up to about five seconds, because events may arrive after the pay callback.
     * Returns the fields of the first event with this name.
     */
    private JSONObject event(String name) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (JSONObject event : server.events) {
                if (event.getString("event").equals(name)) {
                    return event.getJSONObject("fields");
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event " + name);
    }

    @Test
    public void balanceThatCoversThePriceCompletesTheOrder() throws Exception {
        login();
        // Order 600 at rate 10 is 60 coins. A balance of 60 covers it, so the consume request
        // carries coin "60" and only paid is heard.
        server.setBalance("qq_user", 60);
        channel.pay(order(600), "ext", this);
        await("paid");
        assertEquals("60", server.lastRequests.get("/consume").getString("coin"));
        assertEquals(Arrays.asList("paid"), heard);
        JSONObject begin = event("deductGameCoinsBegin");
        assertEquals("4.7.3", begin.getString("channelVersion"));
        assertTrue(begin.has("t"));
        // The begin and success events share one order id, which ties both to the same pay.
        assertEquals(begin.getString("orderId"), event("deductGameCoinsSuccess").getString("orderId"));
    }

    @Test
    public void shortfallOpensRechargeForTheMissingPart() throws Exception {
        login();
        // Order 650 at rate 10 is 65.0 coins. With a balance of 20 the recharge is 65 - 20 = 45.0,
        // and the pay fails with code 2.
        server.setBalance("qq_user", 20);
        channel.pay(order(650), "ext", this);
        await("payFail");
        assertEquals("65.0", server.lastRequests.get("/consume").getString("coin"));
        assertEquals("45.0", YSDKApi.rechargeValue);
        assertEquals(Arrays.asList("payFail 2 支付失败"), heard);
        // The balance and the failure reason are reported as events.
        assertEquals("20", event("payRemainingBalance").getString("balance"));
        assertTrue(event("deductGameCoinsFail").getString("failreason").contains("balance"));
    }

    @Test
    public void paidRechargeDeductsTheFullAmountAgain() throws Exception {
        login();
        server.setBalance("qq_user", 20);
        // payAnswer makes the recharge succeed at once. The pay still reports -2 with the balance
        // of 20, and the recharge is 60 - 20 = 40.
        YSDKApi.payAnswer = payRet(0, 0, 0);
        channel.pay(order(600), "ext", this);
        await("payFail");
        assertEquals("40", YSDKApi.rechargeValue);
        assertEquals(Arrays.asList("payFail -2 余额不足，当前余额为：20"), heard);

        // With the balance raised to 60, a paid recharge notice deducts the full 60 again, not
        // only the 40 recharged.
        server.setBalance("qq_user", 60);
        payNotify(payRet(0, 0, 0));
        await("paid");
        assertEquals("60", server.lastRequests.get("/consume").getString("coin"));
    }

    @Test
    public void rechargeAnswers() {
        login();
        channel.pay(order(600), "ext", this);
        await("payFail 2");
        heard.clear();
        // payState 1 and flag 4001 count as cancels and payState -1 as unknown. Any other flag
        // fails with its own code, and null fails with -1.
        payNotify(payRet(0, 1, 0));
        payNotify(payRet(0, -1, 0));
        payNotify(payRet(1, 0, 4001));
        payNotify(payRet(1, 0, 4002));
        payNotify(payRet(1, 0, 5));
        payNotify(null);
        assertEquals(Arrays.asList("payCancel", "payUnknown 支付结果未知", "payCancel", "payFail 4002 支付失败",
                "payFail 5 支付失败", "payFail -1 ret null"), heard);

        heard.clear();
        // Flag 3100 fails the pay, logs out and opens login again, and that login then completes.
        payNotify(payRet(1, 0, 3100));
        await("oneOk");
        assertEquals(Arrays.asList("payFail 3100 登陆态过期，请重新登陆", "logout", "chanOk", "oneOk"), heard);
    }

    @Test
    public void invalidTokenLogsOutAndOpensLogin() {
        login();
        // The server refuses the empty token with 1001. The channel then shows a toast, logs out
        // and logs in again.
        YSDKApi.record.access_token = "";
        channel.pay(order(600), "ext", this);
        await("oneOk");
        assertEquals(Arrays.asList("payFail 1001 用户登陆失效，请重新登陆", "logout", "chanOk", "oneOk"), heard);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("重新登陆"));
    }

    @Test
    public void noLoginRecordFailsAndOpensLogin() {
        login();
        // With no login record, pay fails with -2 and logs out. Login is opened again, as the
        // chanOk and the new record show.
        YSDKApi.logout();
        channel.pay(order(600), "ext", this);
        assertEquals(Arrays.asList("payFail -2 当前token失效，需要重新的登陆", "logout", "chanOk"), heard);
        assertNotNull(YSDKApi.record);
    }

    @Test
    public void failedRequestFailsThePay() {
        login();
        // With the server stopped, pay fails with -1 and no recharge is opened.
        server.stop();
        channel.pay(order(600), "ext", this);
        await("payFail -1");
        assertNull(YSDKApi.rechargeValue);
    }

    @Test
    public void balanceMessageThatIsNotJsonCountsAsZero() throws Exception {
        // getBalance is private and called by reflection. Text that is not JSON and an empty
        // string both give 0, while a balance field is returned as it is.
        Method getBalance = OneSDKChannel.class.getDeclaredMethod("getBalance", String.class);
        getBalance.setAccessible(true);
        assertEquals(0, getBalance.invoke(channel, "not json"));
        assertEquals(0, getBalance.invoke(channel, ""));
        assertEquals(7, getBalance.invoke(channel, "{\"balance\":7}"));
    }
}
