// Stand-in for the payment SDK's network exception, which no served package holds.
package com.alipay.sdk.exception;

public class NetErrorException extends Exception {
    public NetErrorException() {
    }

    public NetErrorException(String message) {
        super(message);
    }
}
