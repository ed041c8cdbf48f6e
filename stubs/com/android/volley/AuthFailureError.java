// Stand-in for the maker's fork of Volley (com.android.volley): a request that could not be authorised.
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
