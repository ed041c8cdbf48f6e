/*
 * Sends text or image content to a remote sensitive-word check and returns the server's JSON reply
 * through a ResultCallback. checkThirdSensitiveInfo handles the offline, empty and bad-type cases
 * itself. Otherwise it builds a parameter map of dbtId, lexicon, an optional scene and the
 * content, and passes it to requestSensitiveWord. That method posts through the shared Volley
 * queue. Its getParams override turns the whole map into a single encoded field. The response body
 * is read as UTF-8 and decrypted before it reaches the callback. The cached lexiconCode field is
 * the only state that lasts between calls.
 */
package app.provider;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.ConfigUtils;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkHelper;
import com.common.common.utils.AESUtil;
import com.common.common.utils.DbtIdUtils;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SensitiveWordProviderImp implements SensitiveWordProvider {
    /**
     * Set on the first check that has content, from the BANHAO_PROJECT config flag: "1" when true,
     * "0" otherwise. It is then reused for the life of this instance.
     */
    private String lexiconCode;

    private void logSensitive(String log) {
        LogUtil.log("Sensitive-online", log);
    }

    /**
     * Canned reply with levelFlag false. Offline calls get this success-shaped result instead of
     * an error.
     */
    private String buildSuccessJson() {
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
    }

    /**
     * Each call queues one POST request. The callback fires once, from the response listener or
     * the error listener.
     */
    private void requestSensitiveWord(String path, Map<String, String> params, ResultCallback<String> callback) {
        logSensitive("getSensitiveWordByUrl：https://api.example:8632" + path);
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example:8632" + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response is passed on as it is; if decryption throws, the raw
                        // undecrypted response goes to the callback.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                response = AESUtil.decrypt(response, "YOUR_AES_KEY", "0000000000000000");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        logSensitive("通过接口获取敏感词：" + response);
                        callback.onResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logSensitive("获取敏感词接口失败...>" + error);
                // On a request error the caller receives "{}", the same value used for empty input
                // and unknown types.
                if (error != null) {
                    error.printStackTrace();
                    callback.onResult("{}");
                }
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.SENSITIVEWORDSERV.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is not sent as form fields. It becomes JSON, goes through jniCall and
                // encode, and is posted as ENCODE_DATA next to apiVer "2.2".
                String srcData = new Gson().toJson(params);
                logSensitive("加密前：" + srcData);
                Map<String, String> secretmap = new HashMap<>();
                secretmap.put("apiVer", "2.2");
                secretmap.put("ENCODE_DATA", EncodeUtils.encode(UserAppEnv.getAppEnv().jniCall("3", srcData)));
                logSensitive("加密：" + EncodeUtils.encode(UserAppEnv.getAppEnv().jniCall("3", srcData)));
                return secretmap;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // UTF-8 is always supported by the platform, so the catch branch cannot
                    // normally run; the charset headers are ignored.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The tag lets every pending check be cancelled at once through the queue's
        // cancelAll(tag).
        stringRequest.setTag("SensitiverWordThread");
        requestQueue.add(stringRequest);
    }

    private String getDbtId() {
        // SDK-type apps read the id through the context; other app types take it from the
        // DbtIdUtils singleton.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return DbtIdUtils.readDbtId(UserAppHelper.getContext());
        } else {
            return DbtIdUtils.getInstance().getDbtId();
        }
    }

    @Override
    public void checkThirdSensitiveInfo(int dataType, String srcData, String scene, ResultCallback<String> callback) {
        // Offline check: returns buildSuccessJson at once, without logging or touching the
        // network.
        if (!NetworkHelper.getInstance().isConnected(UserAppHelper.getContext())) {
            callback.onResult(buildSuccessJson());
            return;
        }
        logSensitive("三方敏感词检测: type = " + dataType + " ,checkInfo = "
                + srcData + " ,scene = " + scene);
        if (TextUtils.isEmpty(srcData)) {
            logSensitive("文本为空");
            callback.onResult("{}");
        } else {
            // Cached after the first computation, so a config change after that call has no effect
            // on this instance.
            if (TextUtils.isEmpty(lexiconCode)) {
                boolean isBanHaoProject = ConfigUtils.getBoolean("BANHAO_PROJECT", false);
                logSensitive("三方敏感词检测: isBanHaoProject = " + isBanHaoProject);
                lexiconCode = isBanHaoProject ? "1" : "0";
            }
            Map<String, String> map = new HashMap<>(5);
            map.put("dbtId", getDbtId());
            map.put("lexicon", lexiconCode);
            // An empty or null scene is left out of the request instead of being sent blank.
            if (!TextUtils.isEmpty(scene)) {
                map.put("scene", scene);
            }
            // dataType 1 sends srcData under "text" to the text path, and 2 sends it under "img"
            // to the image path. Any other value returns "{}". For example, type 2 with an empty
            // scene posts {dbtId, lexicon, img} to the image path.
            if (dataType == 1) {
                map.put("text", srcData);
                requestSensitiveWord("/sensitive/v1/text/check", map, callback);
            } else if (dataType == 2) {
                map.put("img", srcData);
                requestSensitiveWord("/sensitive/v1/image/check", map, callback);
            } else {
                logSensitive("type 错误");
                callback.onResult("{}");
            }
        }
    }

    @Override
    public void init() {

    }
}
