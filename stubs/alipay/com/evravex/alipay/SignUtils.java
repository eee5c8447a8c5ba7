// Stand-in for the Alipay order signer: there is no key to sign with, so the signature is "".
package com.evravex.alipay;

public class SignUtils {

    public static String sign(String content, String privateKey) {
        return "";
    }
}
