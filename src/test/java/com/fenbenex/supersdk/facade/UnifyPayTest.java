/*
 * Tests the pay path: UnifySuperSDK.pay checks its parameters and the login, builds an order on
 * the backend through Api/buildOrder, and passes the payment on to the channel. Each test starts
 * with a fresh backend, a logged-in game and PayFacade.lastPayTime reset to -1, so the two-second
 * limit between orders never carries over from an earlier test. Orders are counted by backend
 * requests, so each refusal can be shown to send nothing.
 */
package com.fenbenex.supersdk.facade;

import static com.elsalor.yaoling.example.GameExampleRun.signedIn;
import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.model.params.PayParams;
import com.fenbenex.supersdk.utils.CheckUtil;
import com.oding.gamesdk.api.OUniApi;
import com.oding.gamesdk.model.params.OUniPayParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class UnifyPayTest {
    private UnifyBackend backend;
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        backend = UnifyBackend.start("");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        signedIn(game, "payer-openid");
        // Without this reset, a pay made by the previous test less than two seconds earlier would
        // get this test's order cancelled.
        PayFacade.lastPayTime = -1;
    }

    private int orders() {
        return backend.received("Api/buildOrder").size();
    }

    /** The game's own order (ExampleGameActivity.pay) for another user name. */
    private static PayParams order(String userName) {
        // Every field CheckUtil requires is set, so only the user name decides whether pay is
        // refused.
        PayParams p = new PayParams();
        p.setUserName(userName);
        p.setOrderId("order-x");
        p.setAmount(600);
        p.setRoleId("r1");
        p.setRoleName("Hero");
        p.setGameServerId("s1");
        return p;
    }

    @Test
    public void payRefusedWithNullParamsOtherUserOrLoggedOut() {
        int before = orders();
        // These refusals report by toast alone, so a null callback is accepted here.
        UnifySuperSDK.pay(game, null, null);
        assertEquals("FENBENEX-支付参数不得为空", ShadowToast.getTextOfLatestToast());
        UnifySuperSDK.pay(game, order("someone-else"), null);
        assertEquals("FENBENEX-支付用户名错误，请联系客服", ShadowToast.getTextOfLatestToast());
        UnifySuperSDK.pay(game, order(null), null);
        assertEquals("FENBENEX-支付用户名错误，请联系客服", ShadowToast.getTextOfLatestToast());
        // Once logged out, even the game's valid order is refused, and no pay event reaches the
        // game.
        UnifySuperSDK.logoutAccount();
        game.pay("order-1", 600);
        assertEquals("FENBENEX-请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), game.events);
        assertEquals(before, orders());
    }

    @Test
    public void invalidOrderIsCancelled() throws Exception {
        int before = orders();
        // An amount of 0 fails the field check: the toast names the field and the game hears
        // cancel.
        game.pay("order-2", 0);
        assertEquals("金额(amount)必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("pay: cancel"), game.events);
        // Gives a request started by mistake time to arrive before the count is compared.
        Thread.sleep(300);
        assertEquals(before, orders());
    }

    @Test
    public void validOrderIsBuiltOnBackendAndPaidByChannel_secondWithinTwoSecondsCancelled() throws Exception {
        // Kept so the next payment can be detected by identity: lastPayParams changes only when a
        // new pay reaches the channel.
        OUniPayParams last = OUniApi.lastPayParams();
        game.pay("order-3", 600);
        // Issued right after order-3, well inside the two-second window, so it is cancelled
        // without reaching the backend.
        game.pay("order-4", 600);
        assertEquals("2秒内只能产生一笔订单!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("pay: cancel"), game.events);
        until(() -> OUniApi.lastPayParams() != last);
        List<Map<String, String>> built = backend.received("Api/buildOrder");
        Map<String, String> sent = built.get(built.size() - 1);
        assertEquals("order-3", sent.get("order"));
        assertEquals("600", sent.get("amount"));
        assertEquals(UnifySuperSDK.getUserName(), sent.get("username"));
        // No request anywhere names order-4, so the cancel happened before any order was built.
        assertTrue(built.stream().noneMatch(o -> "order-4".equals(o.get("order"))));
        OUniPayParams paid = OUniApi.lastPayParams();
        assertEquals("order-3", paid.getOrderId()); // the channel's payment names the game's order
        assertEquals(600, paid.getAmount());
        assertEquals(UnifySuperSDK.getUserName(), paid.getUserName());
        assertEquals("60 gems", paid.getProductName());
    }

    @Test
    public void checkPayParamsNamesFirstFailingField() {
        // Checks run in a fixed order and return the first failing field's message, and an empty
        // string means every field passes. Each step fixes only the field just reported, so the
        // next one shows.
        PayParams p = new PayParams();
        assertEquals("订单号(orderId)不能为空", CheckUtil.checkPayParamsVaild(p));
        p.setOrderId("o");
        assertEquals("用户名(userName)不能为空", CheckUtil.checkPayParamsVaild(p));
        p.setUserName("u");
        assertEquals("金额(amount)必须大于0", CheckUtil.checkPayParamsVaild(p));
        p.setAmount(1);
        assertEquals("角色ID(roleId)不能为空", CheckUtil.checkPayParamsVaild(p));
        p.setRoleId("r");
        assertEquals("角色名称(roleName)不能为空", CheckUtil.checkPayParamsVaild(p));
        p.setRoleName("n");
        assertEquals("区服ID(gameServerId)不能为空", CheckUtil.checkPayParamsVaild(p));
        p.setGameServerId("s");
        assertEquals("", CheckUtil.checkPayParamsVaild(p));
    }
}
