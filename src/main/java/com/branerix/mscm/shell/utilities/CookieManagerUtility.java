package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps session cookies in CookieManager under one fixed key and mirrors them in
 * SharedPreferences, so they can be recovered when CookieManager returns none.
 */
public class CookieManagerUtility {
    /**
     * Holds the LPLCookies from the response to succeeding requests/loaded urls
     */
    public static final String COOKIE_URL_KEY = "LPLCookies";
    private static final String SSO_CSRF_COOKIE = "SSO.CSRF";
    private static final String HTTP_ONLY_COOKIE_ATTRIBUTE = "HttpOnly";
    private static final String SECURE_COOKIE_ATTRIBUTE = "Secure";
    private static final String PATH_COOKIE_ATTRIBUTE = "Path=";
    private static final String SAME_SITE_COOKIE_ATTRIBUTE = "SameSite=";
    private static final String EXPIRE_COOKIE_ATTRIBUTE = "Expires=";
    private static final String DOMAIN_COOKIE_ATTRIBUTE = "Domain=";
    public static final String SHARED_PREF_COOKIES = "SessionCookiesBackup";
    /**
     * Key under which the SSO.CSRF cookie value is stored
     */
    public static final String SSO_CSRF_COOKIE_URL_KEY = "SsoCsrfCookie";

    /**
     * Saves the cookies set by a WebView for the given url
     *
     * @param webView the webView instance
     * @param url the url whose cookies are saved
     */
    public static void saveCookiesFromWebView(WebView webView, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted for this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        if (cookieManager.hasCookies()) {
            // retrieve the cookies from the url
            String cookies = cookieManager.getCookie(url);
            if (cookies != null) {
                // CookieManager gets the filtered cookies, while SharedPreferences gets the raw
                // string with its attributes.
                saveCookies(cookies);
                storeCookiesInSharedPref(webView.getContext(), cookies);
                saveCsrfCookie(webView.getContext(), cookies);
            }
        }
    }

    /**
     * Retrieves the session cookies from CookieManager, or from SharedPreferences
     * if CookieManager returns none
     *
     * @param context the app context
     * @return current session cookies
     */
    public static String getCookies(Context context) {
        // This key is passed as the url to both setCookie and getCookie, so the two must use the
        // same string.
        String cookies = CookieManager.getInstance().getCookie(COOKIE_URL_KEY);
        if (cookies != null) {
            return cookies;
        } else {
            // this backup cookie string may not exactly be the same as the one
            // returned from CookieManager.getCookie(url)
            return retrieveCookiesInSharedPref(context);
        }
    }

    /**
     * Saves the session cookies in the cookie manager and shared preferences
     *
     * @param context Context from which to retrieve the keys
     * @param sessionCookies latest set of session cookies
     */
    public static void saveSessionCookies(Context context, String sessionCookies) {
        if (sessionCookies != null) {
            saveCookies(sessionCookies);
            storeCookiesInSharedPref(context, sessionCookies);
        }
    }

    /**
     * Updates the session cookies cookie manager but NOT in the shared preferences
     *
     * @param sessionCookies latest set of session cookies
     */
    public static void updateSessionCookies(List<String> sessionCookies) {
        if (sessionCookies != null) {
            for (String sessionCookie : sessionCookies) {
                // Only CookieManager is updated, so the SharedPreferences fallback in getCookies
                // still holds the previous set.
                saveCookies(sessionCookie);
            }
        }
    }

    /**
     * Removes all cookies from the WebView and shared preferences
     */
    public static void removeAllSessionCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 22 the callback-based removals are used with null callbacks. Older versions go
        // through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(context);
            cookieSyncMgr.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMgr.stopSync();
            cookieSyncMgr.sync();
        }
        // Removes only the cookie and CSRF keys from SharedPreferences.
        deleteCookiesInSharedPref(context);
    }

    /**
     * Stores the filtered cookies in CookieManager
     *
     * @param cookies the cookies to store in CookieManager
     */
    private static void saveCookies(String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        String filteredCookies = filterSessionCookies(cookies);
        // Each segment goes to setCookie on its own, and flush writes the store after each one.
        if (filteredCookies != null && !filteredCookies.trim().isEmpty()) {
            for (String cookie : filteredCookies.split(";")) {
                cookieManager.setCookie(COOKIE_URL_KEY, cookie);
                cookieManager.flush();
            }
        }
    }

    /**
     * Removes some attributes of the cookie which may prevent the cookie from being sent by Android.
     * E.g., the Path attribute prevents the cookie from being sent if a load url request does not match the
     * path; Secure attribute prevents the cookie from being sent if a load url request is not secured (https)
     *
     * @param cookies
     * @return string of cookies
     */
    private static String filterSessionCookies(String cookies) {
        // Drops every ";"-separated segment that is one of the attributes, ignoring case:
        // "A=1; Path=/; Secure; B=2" gives "A=1; B=2". A name=value segment is kept.
        List<String> attributes = new ArrayList<>(Arrays.asList(cookies.split(";")));
        Iterator<String> iterator = attributes.iterator();
        while (iterator.hasNext()) {
            String element = iterator.next().trim();
            if (element.toLowerCase().startsWith(PATH_COOKIE_ATTRIBUTE.toLowerCase())
                    || element.toLowerCase().startsWith(SAME_SITE_COOKIE_ATTRIBUTE.toLowerCase())
                    || element.equalsIgnoreCase(HTTP_ONLY_COOKIE_ATTRIBUTE)
                    || element.toLowerCase().startsWith(EXPIRE_COOKIE_ATTRIBUTE.toLowerCase())
                    || element.toLowerCase().startsWith(DOMAIN_COOKIE_ATTRIBUTE.toLowerCase())
                    || element.equalsIgnoreCase(SECURE_COOKIE_ATTRIBUTE)) {
                iterator.remove();
            }
        }
        return TextUtils.join(";", attributes);
    }

    /**
     * Stores the first SSO.CSRF cookie found in the cookies, if any
     *
     * @param cookies the cookies to search
     */
    private static void saveCsrfCookie(Context context, String cookies) {
        // A whole-string check before splitting into segments.
        if (cookies.toLowerCase().contains(SSO_CSRF_COOKIE.toLowerCase())) {
            List<String> attributes = new ArrayList<>(Arrays.asList(cookies.split(";")));
            for (String element : attributes) {
                if (element.toLowerCase().contains(SSO_CSRF_COOKIE.toLowerCase())) {
                    storeCsrfCookieInSharedPref(context, element);
                    break;
                }
            }
        }
    }

    /**
     * Stores the session cookies in a shared preferences file
     *
     * @param context the app context
     * @param cookie the session cookies
     */
    private static void storeCookiesInSharedPref(Context context, String cookie) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(COOKIE_URL_KEY, cookie);
        editor.commit();
    }

    /**
     * @param context the app context
     * @return the latest session cookies
     */
    private static String retrieveCookiesInSharedPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        // Returns null when nothing has been stored.
        return sharedPreferences.getString(COOKIE_URL_KEY, null);
    }

    /**
     * Stores the value of the SSO.CSRF cookie in shared preferences
     *
     * @param context the app context
     * @param cookie the cookie with key SSO.CSRF
     */
    private static void storeCsrfCookieInSharedPref(Context context, String cookie) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        // substring(9) removes the 9 characters of "SSO.CSRF=", so " SSO.CSRF=abc" is stored as
        // "abc". The segment must start with that name once trimmed.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // remove the SSO.CSRF= part
        editor.putString(SSO_CSRF_COOKIE_URL_KEY, cookie.trim().substring(9));
        editor.commit();
    }

    /**
     * @param context the app context
     * @return the latest csrf token
     */
    public static String retrieveCsrfCookieInSharedPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SSO_CSRF_COOKIE_URL_KEY, null);
    }

    /**
     * Removes the cookies stored in shared preferences
     *
     * @param context the app context to get the shared preferences file
     */
    private static void deleteCookiesInSharedPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(COOKIE_URL_KEY);
        editor.remove(SSO_CSRF_COOKIE_URL_KEY);
        editor.commit();
    }
}
