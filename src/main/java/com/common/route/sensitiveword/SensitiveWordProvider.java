/*
 * Declares init and a check whose answer comes back through a ResultCallback.
 */
package com.common.route.sensitiveword;

import com.common.common.utils.ResultCallback;

public interface SensitiveWordProvider {
    void init();

    void checkThirdSensitiveInfo(int dataType, String srcData, String scene, ResultCallback<String> callback);
}
