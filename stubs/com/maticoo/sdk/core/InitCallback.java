// Stand-in for the Maticoo SDK (init callback): no ad service here.
package com.maticoo.sdk.core;

import com.maticoo.sdk.utils.error.InternalError;

public interface InitCallback {
    void onSuccess();

    void onError(InternalError error);
}
