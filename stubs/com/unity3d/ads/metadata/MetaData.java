// Stand-in for the Unity Ads SDK (metadata such as the privacy flags): no ad service here.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {
    /** What the SDK holds once committed. */
    private static final Map<String, Object> COMMITTED = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        COMMITTED.putAll(values);
    }
}
