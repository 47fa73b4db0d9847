package com.zalmevex.huanghuailibrary.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传卡号、手机号、座位号前的DES加密，服务端用同一密钥解密
 */
public class DESUtil {
    private static final byte[] KEY = "hhxy2017".getBytes(Charset.forName("US-ASCII"));

    public static String encryptDES(String encryptString) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"), new IvParameterSpec(KEY));
            byte[] encrypted = cipher.doFinal(encryptString.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
