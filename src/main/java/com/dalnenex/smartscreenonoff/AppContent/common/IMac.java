/*
 * Keeps the app's device-registration and remote-config state. The registration token and version
 * code go into the private "Token" SharedPreferences, while ad and config responses go into
 * CacheBase. callToGetManager and callGetConfig each start a background HTTP GET through
 * AsyncTask, read the body on the worker thread, then parse it with Gson in onPostExecute, and
 * cache the parsed data only when the response reports success. sendToServer sends the device
 * record only when the given token differs from the stored one; saving the token after a
 * successful reply is what stops later repeats. Cached timestamps and date-keyed flags in
 * CacheBase decide whether a fetch is skipped.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.dalnenex.smartscreenonoff.AppContent.Content.CacheBase;
import com.dalnenex.smartscreenonoff.AppContent.entities.ConfigNotSupport;
import com.dalnenex.smartscreenonoff.AppContent.entities.Device;
import com.dalnenex.smartscreenonoff.AppContent.entities.GsonHelper;
import com.dalnenex.smartscreenonoff.AppContent.entities.ObjectRespon;
import com.dalnenex.smartscreenonoff.AppContent.entities.ObjectResponAppManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

public class IMac {
    /**
     * Lưu trạng thái đăng ký vào SharedPreference
     */
    protected static void storeRegistrationId(boolean registered, Context ctx) {
        // Uses commit() rather than apply(), so the write is finished when the method returns; the
        // flag shares the "Token" file with the token.
        final SharedPreferences prefs = ctx.getSharedPreferences("Token",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsRegis", registered);

        editor.commit();
    }

    /**
     * Lưu token crm vào SharedPreference
     */
    protected static void storeRegistrationId(String myToken, Context ctx) {
        final SharedPreferences prefs = ctx.getSharedPreferences("Token",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TokenID", myToken);
        // The version code is stored next to the token so getVersion can later be compared with
        // getCurrentVersion; it is -1 if the package lookup failed.
        editor.putInt("Version", getCurrentVersion(ctx));

        editor.commit();
    }

    /**
     * Lấy version hiện tại của app
     */
    public static int getCurrentVersion(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup throws NameNotFoundException, so -1 marks an
        // unknown version.
        return -1;

    }

    public static String getToken(Context activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("Token",
                Context.MODE_PRIVATE);

        // Null until storeRegistrationId(String, Context) has saved a token; sendToServer treats
        // null as not yet registered.
        return prefs.getString("TokenID", null);
    }

    public static int getVersion(Context activity) {
        // -1 when no version has been saved yet.
        return activity.getSharedPreferences("Token", Context.MODE_PRIVATE).getInt("Version", -1);
    }

    /**
     * @return id của thiết bị
     */
    public static String getAndroidID(Context activity) {
        // The secure ANDROID_ID with the package name appended, so two apps on one device produce
        // different ids.
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + activity.getPackageName();
    }

    public static boolean isRewarding() {

        try {
            // EndAds holds the reward end time as text in yyyy/MM/dd HH:mm form; the result is
            // true only while now is strictly before that time.
            String data = CacheBase.getInstance().getString("EndAds");
            if (data == null) {
                return false;
            }
            Date time = Common.convertStringToDate(data, "yyyy/MM/dd HH:mm");
            Date current = new Date();
            if (current.before(time)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any parse or cache failure drops the stored value, so later calls return false
            // without retrying the bad string.
            CacheBase.getInstance().clear("EndAds");
            return false;
        }
    }

    public static void callToGetManager(final Context context, final String pack, final boolean skipWhileFresh) {
        if (skipWhileFresh) {
            try {
                // LongAds is the epoch-millisecond time of the last non-empty ads response; -1
                // means none has been recorded, and the fetch goes ahead.
                long lasttimstamp = CacheBase.getInstance().getLong("LongAds", -1);
                if (lasttimstamp != -1) {
                    Date preTime = new Date(lasttimstamp);
                    String app = CacheBase.getInstance().getString("AppManager", null);
                    if (app != null) {
                        ObjectResponAppManager obj = GsonHelper.getInstance().fromJson(app, ObjectResponAppManager.class);
                        // Hours between reloads, read from the cached response; for example, 6
                        // hours adds 6*60*60*1000 = 21,600,000 ms to the last fetch time.
                        int time = obj.getObj().getApplication().getTimeToReloadConfig();
                        long t = preTime.getTime();
                        // Skip the request while the cached data is younger than the reload interval (hours)
                        if (t + time * 60 * 60 * 1000 > new Date().getTime()) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure reading or parsing the cache falls through to a fresh request
                // instead of skipping it.
                e.printStackTrace();
            }
        }
        try {
            // Requests start only on API level 26 (Android O) and above; on older releases nothing
            // is fetched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fetchAdsInfo(pack).execute();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callGetConfig() {
        try {
            // The key includes the date string from Common.convertDateToString, so the flag that
            // fetchConfig sets suppresses requests only while that string stays the same; a failed
            // fetch leaves the flag unset, and the next call retries.
            String keyGetData = "GET_CONFIG_" + Common.convertDateToString(new Date());
            if (!CacheBase.getInstance().getBoolean(keyGetData)) fetchConfig().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private static AsyncTask<Void, Void, String> fetchAdsInfo(final String pack) {
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                InputStream is = null;
                String contentAsString = null;
                try {
                    // Runs on the AsyncTask worker thread; any exception is swallowed and null is
                    // returned, which onPostExecute ignores.
                    URL url = new URL("http://api.example/SAppManager/getAdsInfo?packageName=" + pack);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    contentAsString = readStream(is);
                    return contentAsString;
                } catch (Exception e) {

                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (result != null && result.length() > 0) {
                        // The fetch time is recorded for every non-empty body, even one whose
                        // status is false; callToGetManager also needs a cached AppManager entry
                        // before it will skip.
                        CacheBase.getInstance().putLong("LongAds", new Date().getTime());
                        ObjectResponAppManager obj = GsonHelper.getInstance().fromJson(result.trim(), ObjectResponAppManager.class);
                        if (obj.isStatus()) {
                            CacheBase.getInstance().putString("AppManager", result.trim());
                            // The raw JSON is cached so callToGetManager can re-parse it for
                            // timeToReloadConfig; the random-to-ads value is cached separately as
                            // an int.
                            CacheBase.getInstance().putInt("RANDOMTOADSSSS", obj.getObj().getApplication().getRandomToAds());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @NonNull
    private static AsyncTask<Void, Void, String> fetchConfig() {
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                InputStream is = null;
                String contentAsString = null;
                try {
                    URL url = new URL("http://203.0.113.10:8004/get-config/-1/2017-05-23%2009:29:45.207400/");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    contentAsString = readStream(is);
                    return contentAsString;
                } catch (Exception e) {

                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (result != null && result.length() > 0) {
                        // The body is a JSON string literal whose content is itself JSON, so it is
                        // decoded twice: first to a String, then to ConfigNotSupport.
                        String json = GsonHelper.getInstance().fromJson(result, String.class);
                        ConfigNotSupport obj = GsonHelper.getInstance().fromJson(json, ConfigNotSupport.class);
                        if (obj.getStatus().equalsIgnoreCase("success")) {
                            // Only the data part is re-serialized and cached, and the date flag is
                            // set only on success, so failures are retried on a later call.
                            CacheBase.getInstance().putString("AppConfigggV2", GsonHelper.getInstance().toJson(obj.getData()));
                            String keyGetData = "GET_CONFIG_" + Common.convertDateToString(new Date());
                            CacheBase.getInstance().putBoolean(keyGetData, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static String readStream(InputStream is) {
        // Lines are appended without their line breaks, so the whole body comes back on one line;
        // an IOException mid-read returns what was read so far.
        StringBuffer content = new StringBuffer("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content.toString();
    }

    public static void sendToServer(final Context activity, final String myToken) {
        // Runs only when no token is stored or the stored one differs, so a token the server
        // already accepted is not resent.
        if (getToken(activity) == null || !getToken(activity).equals(myToken)) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    InputStream is = null;
                    // Only read the first 500 characters of the response.
                    String contentAsString = null;
                    try {
                        Device device = new Device();
                        device.setDevicecode(getAndroidID(activity));
                        device.setDevicetoken(myToken);
                        // The device record is serialized to JSON and URL-encoded as UTF-8 into
                        // the data_request query parameter of a GET request.
                        device.setDevicetype(1);
                        device.setIsactive(true);
                        device.setLang(Locale.getDefault().getLanguage());
                        URL url = new URL("http://api.example/smac2/insertDevice?data_request=" + URLEncoder.encode(new Gson().toJson(device), "UTF-8"));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000 /* milliseconds */);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();
                        is = conn.getInputStream();
                        // Convert the InputStream into a string
                        contentAsString = readIt(is, 500);
                        return contentAsString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        // A null result from a failed request throws here and is silently caught,
                        // so nothing is stored and the next call with the same token tries again.
                        ObjectRespon obj = new Gson().fromJson(result.trim(), ObjectRespon.class);
                        if (obj.isStatus()) {
                            storeRegistrationId(myToken, activity);
                        }
                    } catch (Exception e) {

                    }
                }
            }.execute();
        }
    }

    /**
     * Loops because a single read may return fewer chars than asked, and stops at len chars or end
     * of stream; the returned string is always len chars long, with unfilled positions left as the
     * zero character, which the caller's trim() strips.
     */
    public static String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        int read = 0, count;
        while (read < len && (count = reader.read(buffer, read, len - read)) != -1) read += count;
        return new String(buffer);
    }
}
