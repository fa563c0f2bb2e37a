package com.amap.api.services.help;

import java.util.List;

/** Stand-in for AMap's input tips: only the listener type the app implements. */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
