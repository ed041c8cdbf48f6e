// Stand-in for the Mintegral SDK (a native ad frame): no ad service here.
package com.mbridge.msdk.out;

public class Frame {
}
