/*
 * Forwards each string-and-int call to a static method of aF, passing along the stored aF object.
 */
package com.iflytek.thirdparty;

final class aI implements aD
{

    @Override
    public final void a(String s, int i)
    {
        aF.access$14600(a, s, i);
    }

    aI(aF af)
    {
        a = af;
    }

    final aF a;
}
