// Stand-in for the QQ SDK (UiError): a failed share.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
