package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game center SDK: the payment result. */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
