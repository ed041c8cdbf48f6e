// Stand-in for the Maticoo SDK (init error): no ad service here.
package com.maticoo.sdk.utils.error;

public class InternalError {
}
