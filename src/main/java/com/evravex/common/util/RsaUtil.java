/*
 * Signs text with RSA over SHA-1. The private key arrives as Base64 of PKCS#8 bytes and the UTF-8
 * bytes of the text are signed. The signature comes back as Base64, or null if any step throws.
 */
package com.evravex.common.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaUtil {
    public static String signWithRsa(String text, String privateKeyBase64) {
        String signature = null;
        try {
            PKCS8EncodedKeySpec priKE = new PKCS8EncodedKeySpec(Base64Util.decode(privateKeyBase64));
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(priKE);
            Signature signInstance = Signature.getInstance("SHA1WithRSA");
            signInstance.initSign(priKey);
            signInstance.update(text.getBytes("utf-8"));
            byte[] signData = signInstance.sign();
            signature = Base64Util.encode(signData);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return signature;
    }
}
