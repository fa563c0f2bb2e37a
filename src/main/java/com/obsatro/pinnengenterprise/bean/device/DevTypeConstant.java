/*
 * Builds a map from device type id to display name out of two parallel resource arrays.
 */
package com.obsatro.pinnengenterprise.bean.device;

import android.content.Context;
import android.content.res.Resources;

import com.obsatro.pinnengenterprise.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** The names of the device types (arrays dev_type_ids and dev_type_names). */
public class DevTypeConstant {

    /**
     * Pairs ids[i] with names[i] in array order, which LinkedHashMap keeps. A repeated id keeps
     * its last name, extra names are ignored, and a names array shorter than ids throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Map<Integer, String> getDevTypeMap(Context context) {
        Resources res = context.getResources();
        int[] ids = res.getIntArray(R.array.dev_type_ids);
        String[] names = res.getStringArray(R.array.dev_type_names);
        Map<Integer, String> map = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            map.put(ids[i], names[i]);
        }
        return map;
    }
}
