/*
 * Checks that getMenuMain joins its five arguments into one query string, Base64-encodes it and
 * sends it as the single form field "params"; decoding that field must give
 * request=menu&mode=list&filter=all&page=2&user_id=u1.
 */
package com.velbelix.dreamprediction.okhttpNextworking;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.FormBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    @Test
    public void menuMainPostsTheQueryAsBase64Params() {
        FormBody body = (FormBody) RequestBuilder.getMenuMain("menu", "list", "all", 2, "u1");
        assertEquals(1, body.size());
        assertEquals("params", body.name(0));
        assertEquals("request=menu&mode=list&filter=all&page=2&user_id=u1",
                new String(Base64.getDecoder().decode(body.value(0)), StandardCharsets.UTF_8));
    }
}
