/*
 * AES helpers in ECB mode with PKCS5 padding. encrypt turns UTF-8 text into single-line Base64
 * ciphertext, and decrypt reverses that with the same key string.
 */
package com.velsavex.util;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import android.text.TextUtils;

public class AesUtil {

    /**
     * AES 加密，返回编码后的字符串
     */
    public static String encrypt(String content, String privateKey)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Empty or null content or key returns null rather than throwing, so callers must handle a
        // null result.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(privateKey)) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's bytes in the default charset form the raw AES key, so they must be 16,
        // 24 or 32 bytes long, or init throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(privateKey.getBytes(), "AES"));
        byte[] bs = cipher.doFinal(content.getBytes("utf-8"));

        // NO_WRAP keeps the Base64 on one line; for example, a 5-byte plaintext pads to one
        // 16-byte block and gives 24 Base64 characters.
        return new String(Base64.encode(bs, Base64.NO_WRAP));
    }


    /**
     * 解码后 AES 解密
     */
    public static String decrypt(String content, String privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(privateKey)) {
            return null;
        }
        byte[] datas = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Base64.DEFAULT also accepts input containing line breaks, so both wrapped and
            // NO_WRAP ciphertext decode.
            datas = Base64.decode(content, Base64.DEFAULT);

        }
        Log.i("AdParamUtil", datas + "aesDecrypt: " + (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) + "android.os.Build.VERSION.SDK_INT" + android.os.Build.VERSION.SDK_INT + "android.os.Build.VERSION_CODES.O" + android.os.Build.VERSION_CODES.O);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(privateKey
                .getBytes(), "AES"));
        byte[] result = cipher.doFinal(datas);
        // The plaintext bytes are decoded with the platform default charset.
        return new String(result);
    }


}
