/*
 * Tests request signing and the choice of backend by aggregation type. signParams is compared with
 * a digest computed outside Java. The second test runs auth twice with different channel keys and
 * checks the host, URL version, platform id and update paths each key selects.
 */
package com.fenbenex.supersdk.request;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.pudding.net28.http.BasicNameValuePair;
import com.pudding.net28.http.NameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class SuperApiRequestTest {

    @Test
    public void signParamsSkipsEmptyValuesSortsByNameThenValueAndEndsWithKey() {
        // Empty and null values are dropped, and the rest are sorted by name and then by value. W
        // comes before x because upper case sorts first. They are joined as name=value with
        // ampersands and end with key=K1.
        ArrayList<NameValuePair> params = new ArrayList<>(Arrays.<NameValuePair>asList(
                new BasicNameValuePair("time", "1700000000"), new BasicNameValuePair("pid", "7"),
                new BasicNameValuePair("b", ""), new BasicNameValuePair("a", "x"),
                new BasicNameValuePair("a", null), new BasicNameValuePair("a", "W")));
        // md5("a=W&a=x&pid=7&time=1700000000&key=K1"), computed outside Java
        assertEquals("be846bc9cc28ff625aab41acc187f11d", SuperApiRequest.signParams(params, "K1"));
    }

    /**
     * Auths the game with only ChannelKey set and fails the test unless the answer is a single
     * success.
     */
    private static void auth(ExampleGameActivity game, String channelKey) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("ChannelKey", channelKey);
        List<String> heard = new ArrayList<>();
        UnifySuperSDK.auth(game, map, new UnifyAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                heard.add("success");
            }

            @Override
            public void onAuthFailed() {
                heard.add("failed");
            }
        });
        until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("success"), heard);
    }

    @Test
    public void aggregationTypePicksDeepHostUrlVersionAndPlatformId() throws Exception {
        UnifyBackend backend = UnifyBackend.start("");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // ylwl selects the lower-case api/ update paths, the non-V2 URL set and platform id 11.
        auth(game, "ylwl");
        assertEquals("https://deep-charlie.example/", UnifySuperConstants.getDeepApi());
        assertFalse(UnifySuperSDK.isV2JHUrl());
        assertEquals("11", backend.received("api/v1/handler").get(0).get("pfmId"));
        assertEquals(1, backend.received("api/checkUpdata").size());
        assertEquals(1, backend.received("api/hotUpdata").size());

        // Auth can be repeated on the same game: yx116 switches the host, the URL version and the
        // channel id, and uses the Api/ paths.
        auth(game, "yx116");
        assertEquals("https://deep-foxtrot.example/", UnifySuperConstants.getDeepApi());
        assertTrue(UnifySuperSDK.isV2JHUrl());
        assertEquals("25", UnifySuperConstants.SUPER_CHANNEL_ID);
        // Counts of 1 show that each auth sent its update checks only to its own set of paths.
        assertEquals(1, backend.received("Api/checkUpdata").size());
        assertEquals(1, backend.received("Api/hotUpdata").size());
    }
}
