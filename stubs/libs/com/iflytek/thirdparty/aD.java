package com.iflytek.thirdparty;

/** Stand-in for the iFlytek SDK's internal listener type that aI implements (the SDK is not served). */
interface aD {
    void a(String s, int i);
}
