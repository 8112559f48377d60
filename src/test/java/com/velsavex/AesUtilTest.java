/*
 * Checks that AesUtil.encrypt turns the JSON, non-ASCII text included, into the fixed Base64
 * cipher text and that decrypt turns it back. An empty or null content or key must give null.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velsavex.util.AesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    static final String KEY = "AES_KEY_16_BYTES"; // HttpClient's key
    static final String TEXT = "{\"code\":0,\"msg\":\"实名\"}";
    // openssl enc -aes-128-ecb -K <hex of KEY> | base64
    static final String CIPHER = "Mh0M0RMb5+Vd/h9Otky+X4j+yE3GDISDzHLM36mVN48=";

    @Test
    public void encryptGivesBase64AesThatDecryptTurnsBack() throws Exception {
        assertEquals(CIPHER, AesUtil.encrypt(TEXT, KEY));
        assertEquals(TEXT, AesUtil.decrypt(CIPHER, KEY));
    }

    @Test
    public void emptyContentOrKeyGivesNull() throws Exception {
        // Each empty or missing input gives null rather than throwing.
        assertNull(AesUtil.encrypt("", KEY));
        assertNull(AesUtil.encrypt(TEXT, null));
        assertNull(AesUtil.decrypt(null, KEY));
        assertNull(AesUtil.decrypt(CIPHER, ""));
    }
}
