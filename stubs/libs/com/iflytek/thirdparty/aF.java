package com.iflytek.thirdparty;

/** Stand-in for the iFlytek SDK's internal class that aI forwards to (the SDK is not served). */
final class aF {
    String lastText;
    int lastCode;

    static void access$14600(aF target, String s, int i) {
        target.lastText = s;
        target.lastCode = i;
    }
}
