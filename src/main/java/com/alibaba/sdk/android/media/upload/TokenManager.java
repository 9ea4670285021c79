/*
 * Keeps one upload token per namespace in a synchronized in-memory map that is mirrored to
 * preferences as JSON holding the token and its expiration. init must run first: it creates the
 * map and loads the saved entries, deleting any that don't parse. check decides whether a
 * namespace's token is missing or near expiry. If so, it fetches a new one through
 * UploadHttpUtils.token, parses and stores it via put, and reports any failure to the upload task.
 */
package com.alibaba.sdk.android.media.upload;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.sdk.android.media.a;
import com.alibaba.sdk.android.media.b;
import com.alibaba.sdk.android.media.utils.NetworkResponse;
import com.alibaba.sdk.android.media.utils.PreferenceUtils;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenManager {

    public static final class Token
    {

        public final long expire;
        public final String namespace;
        public final String token;

        public Token(String namespace, String token, long expire)
        {
            this.namespace = namespace;
            this.token = token;
            this.expire = expire;
        }
    }


    private static final String TAG = "TokenManager";
    /**
     * 0x1b7740 is 1,800,000 ms, so a token is refreshed once it has less than 30 minutes left.
     */
    private static final long REFRESH_MARGIN = 0x1b7740L;
    /**
     * Makes sure a.a() runs only on the first refresh in the process, even when checks run
     * concurrently.
     */
    private static final AtomicBoolean REFRESHED_ONCE = new AtomicBoolean(false);
    private static Map<String, Token> mTokens;
    private static PreferenceUtils mPreferenceUtils = null;


    public static void init(Context context)
    {
        mPreferenceUtils = PreferenceUtils.getInstance(context);
        // When no preference helper is available, the method returns before the map is created, so
        // mTokens stays null.
        if(mPreferenceUtils == null)
        {
            Log.e(TAG, " mPreferenceUtils == null ");
            return;
        }
        Map map = mPreferenceUtils.getPreferences().getAll();
        // Each init call replaces the map, dropping any tokens held only in memory.
        mTokens = Collections.synchronizedMap(new HashMap<String, Token>());
        if(map == null)
            return;
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()) 
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            // Preference values are cast to String, so each saved entry must be a string.
            Token token = createToken(key, (String)entry.getValue());
            if(token != null)
                mTokens.put(key, token);
            else
                mPreferenceUtils.remove(key);
        }
    }

    public static void put(Token token)
    {
        if(token == null)
        {
            Log.e(TAG, "put   token== null");
            return;
        } else
        {
            mTokens.put(token.namespace, token);
            // The in-memory map is updated before the entry is persisted, so get sees the new
            // token at once.
            mPreferenceUtils.commit(token.namespace, getJSONString(token));
            return;
        }
    }

    public static void remove(String namespace)
    {
        if(namespace == null)
        {
            Log.e(TAG, "remove   namespace== null");
            return;
        } else
        {
            mTokens.remove(namespace);
            mPreferenceUtils.remove(namespace);
            return;
        }
    }

    public static Token get(String namespace)
    {
        Token token;
        if(namespace == null)
        {
            Log.e(TAG, "get   namespace== null");
            token = null;
        } else
        {
            // Only the in-memory map is consulted here, unlike isNeedRequest, which also falls
            // back to preferences.
            token = mTokens.get(namespace);
        }
        return token;
    }

    private static boolean isNeedRequest(String namespace)
    {
        Token token = mTokens.get(namespace);
        if(token == null)
        {
            // A token missing from memory is reloaded from preferences and cached before its
            // expiry is tested.
            token = createToken(namespace, mPreferenceUtils.getValue(namespace));
            if(token != null)
                mTokens.put(namespace, token);
        }
        // Example: a token expiring 20 minutes from now is 20 < 30 minutes inside the margin and
        // is refreshed. Expiration is therefore compared as epoch milliseconds.
        return token == null ? true : token.expire < System.currentTimeMillis() + REFRESH_MARGIN;
    }

    public static boolean check(UploadTaskImpl taskImpl)
    {
        Log.i(TAG, "checkToken  start ");
        String namespace = taskImpl.namespace;
        // The lock is the namespace String instance, so two checks wait for each other only when
        // they use the same instance.
        synchronized(namespace)
        {
            if(isNeedRequest(namespace))
            {
                if(REFRESHED_ONCE.compareAndSet(false, true))
                    a.a();
                // A non-null reason means the refresh failed: the task is told through
                // onUploadFailed and check returns false.
                UploadFailReason reason = performRequest(namespace);
                if(reason != null)
                {
                    taskImpl.onUploadFailed(reason);
                    return false;
                }
            }
        }
        Log.i(TAG, "checkToken success");
        return true;
    }

    private static UploadFailReason performRequest(String namespace)
    {
        Log.i(TAG, " performRequest start ");
        long start = SystemClock.elapsedRealtime();
        boolean success = false;
        UploadFailReason reason = null;
        try
        {
            NetworkResponse response = UploadHttpUtils.token(namespace);
            // A null response sets no reason here; the finally block then supplies a generic one.
            if(response != null)
            {
                // A response that is not OK, or whose body fails to parse, yields a reason built
                // from that response.
                success = response.isOk() && parseToken(namespace, response.getStrBody());
                if(!success)
                    reason = new UploadFailReason(response);
            }
        }
        catch(Exception exception)
        {
            reason = new UploadFailReason(exception.getMessage());
            exception.printStackTrace();
        }
        finally
        {
            // This covers both the null response and any path that left success false without a
            // reason, so failures always return a reason.
            if(!success && reason == null)
                reason = new UploadFailReason();
            if(success)
                Log.i(TAG, "performRequest success");
            else
                Log.i(TAG, "performRequest fail:" + reason.toString());
            // The elapsed milliseconds and a 1 or 0 success flag are passed to b.a under the label
            // "token", whether the request succeeded or not.
            b.a("token", 0L, SystemClock.elapsedRealtime() - start, success ? 1 : 0, reason);
        }
        return reason;
    }

    private static boolean parseToken(String namespace, String result)
    {
        boolean parsed;
        try
        {
            JSONObject jsonobject = new JSONObject(result);
            // Both "token" and "expiration" are required; if either is missing, getString or
            // getLong throws JSONException and false is returned. On success, put both caches and
            // persists the token.
            Token token = new Token(namespace, jsonobject.getString("token"), jsonobject.getLong("expiration"));
            put(token);
            parsed = true;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            parsed = false;
        }
        return parsed;
    }

    /**
     * Writes the same two keys that createToken and parseToken read back, and returns null if the
     * JSON cannot be built.
     */
    public static String getJSONString(Token token)
    {
        String json;
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("token", token.token);
            jsonobject.put("expiration", token.expire);
            json = jsonobject.toString();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            json = null;
        }
        return json;
    }

    private static Token createToken(String namespace, String jsonStr)
    {
        Token token;
        // Blank or malformed JSON gives null; init deletes such entries, while isNeedRequest
        // treats them as needing a request.
        if(StringUtils.isBlank(jsonStr))
            token = null;
        else
            try
            {
                JSONObject jsonobject = new JSONObject(jsonStr);
                token = new Token(namespace, jsonobject.getString("token"), jsonobject.getLong("expiration"));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                token = null;
            }
        return token;
    }
}
