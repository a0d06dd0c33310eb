/*
 * Runs as a background worker that takes command intents, talks to the ad server through the HTTP
 * helper class, and turns the server's JSON reply into ads on the device. doWakefulWork dispatches
 * on the intent's "type" extra. If the SDK is not yet installed the request goes through
 * reportInstall, otherwise through requestMessage, and both hand the reply text to parseJson.
 * parseJson first stores the scheduling, host and opt-in settings from the reply. It then picks a
 * presentation from the reply's adchannel and adtype: a launcher shortcut, a tray notification
 * under id 998, or an alarm that broadcasts to the delivery receiver for dialogues, app walls and
 * interstitials. Network and parse failures in reportInstall, requestMessage and parseJson end in
 * a call to reStartSDK.
 */
package com.adsdk.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doWakefulWork, overridden below, is the only method here that reads incoming intents. Each call
 * handles one intent and may run a full network round trip, so all work here happens off the main
 * thread. Only the listener callbacks and deferredTask are posted to other threads.
 */
public class Service1373232185 extends WakefulIntentService1373232185 {
    /**
     * Static, so the last command type is shared by every instance of this service and outlives a
     * single intent. doWakefulWork overwrites it at the start of each call, before it dispatches
     * on the value.
     */
    protected static String _type = null;
    /**
     * Set to true on the first doWakefulWork call and never cleared anywhere in this class.
     */
    private boolean started;
    /**
     * One runnable per service instance, built around this service. The tray and traybanner
     * branches of parseJson post it to the main looper when the reply's "drop" value is "1",
     * instead of showing a notification.
     */
    private Runnable deferredTask = new NotificationCancelRunnable(this);

    /**
     * Android creates manifest-declared services through a no-argument constructor, so this one
     * supplies the fixed worker name "PushService" to the superclass.
     */
    public Service1373232185() {
        super("PushService");
    }

    /**
     * Lets a subclass or caller pick its own worker name. Behaviour is otherwise identical to the
     * no-argument form.
     */
    public Service1373232185(String name) {
        super(name);
    }


    /**
     * Posts the given pairs through the HTTP helper and reads the whole reply as UTF-8, one
     * character at a time, only so it can be passed to the network log. Returns true once a reply
     * entity was read. Returns false when the helper returned null or anything thrown while
     * posting or reading was caught. Failures are reported through Constants.sendException and
     * never rethrown. Every caller in this class ignores the result, so a failed click or tracking
     * post is not retried here.
     */
    public static boolean submitData(Context context, final List<NameValuePair> nameValuePairs) {
        try {
            // A null entity means there was no usable reply. The method then skips straight to
            // returning false without logging anything.
            HttpEntity e = HttpPostData1373232185.postData(nameValuePairs, context);

            if (e != null) {
                InputStreamReader is = new InputStreamReader(e.getContent(), "UTF-8");
                StringBuffer sb = new StringBuffer();

                int ch;
                // read() returns -1 only at the end of the stream. Each other value is a single
                // UTF-16 char and is appended as it is, so multi-byte UTF-8 sequences arrive
                // already decoded by the reader.
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }

                // The reply is only logged, never parsed. Unlike requestMessage, a tracking or
                // click reply cannot change any stored setting.
                Constants.LogNetworkServer(sb.toString(), context);
                // Boolean.TRUE is auto-unboxed to the primitive boolean that this method returns.
                return Boolean.TRUE;
            }
        }catch (IOException e) {
            // IOException and every other Throwable are handled the same way: they are reported,
            // and the method falls through to return false.
            Constants.sendException(e);
        }catch (Throwable e) {
            Constants.sendException(e);
        }

        return Boolean.FALSE;
    }

    /**
     * Looks up the host app's own notification layout by reflection on the generated R$layout
     * class of the running package. This lets the SDK use a layout the app ships without a
     * compile-time reference to the app's R class. Returns 0 when the class, the field or the
     * access fails. Callers treat 0 as "no custom layout": the tray branches fall back to the
     * platform notification layout, and the traybanner branches return without notifying.
     */
    static int getNotifyLayoutId(Context context) {
        int result = 0;
        try {
            // The binary name of the nested R.layout class uses '$'. For a package
            // "com.example.app" the lookup is "com.example.app.R$layout". A package whose R class
            // lives elsewhere throws ClassNotFoundException here.
            Class<?> wantedClass = Class.forName(context.getPackageName() + ".R$layout");
            Field f = wantedClass.getField("minimob_notify");
            // The field is static, so getInt ignores the object argument. Passing the Class object
            // is harmless, and the value read is the generated resource id.
            result = f.getInt(wantedClass);
        } catch (NoSuchFieldException ex) {
            // A missing layout field is the one case logged as an error, under the tag "info" and
            // with the fixed message held in Constants. The result stays 0.
            Log.e("info", Constants.REQUIRED_MINIMOB_NOTIFY_XML_FILE_NOT_FOUND_IN_LAYOUT_FOLDER_PLEASE_ADD);
        } catch (Exception ex) {
            // Any other failure, such as the R$layout class not existing or an access error, only
            // prints the stack trace and also leaves the result at 0.
            ex.printStackTrace();

        }
        return result;
    }

    /**
     * When the key is present, its text is read as hexadecimal with radix 16 and cast to int,
     * which keeps the low 32 bits. That lets an eight-digit ARGB string fit even though its value
     * exceeds Integer.MAX_VALUE. Example: "ff00ff00" parses to 4278255360 and casts to -16711936,
     * which is 0xff00ff00. Text that fails to parse, such as "#ff0000" with its leading '#', makes
     * the method return defaultTo.
     */
    private int getOptionalHex(JSONObject jb, String name, int defaultTo) {
        String s = getOptional(jb, name, "" + defaultTo);



        try {
            // Long.parseLong rejects more than sixteen hex digits and any non-hex character with
            // NumberFormatException, which the empty catch turns into the defaultTo return below.
            return (int) Long.parseLong(s, 16);
        } catch (Throwable t) {
        }

        return defaultTo;
    }

    /**
     * Rebuilds exactly the broadcast PendingIntent that scheduleAlarm registers, with the same
     * receiver class, action "cancel" and request code 0, so AlarmManager can find and drop the
     * pending expiry alarm. If the component, action or request code differed from scheduleAlarm,
     * the cancel would match nothing and the earlier alarm would still fire. Calling it when no
     * alarm is pending does nothing.
     */
    private void cancelAlarm() {
        Intent intent = new Intent(this, MessageReceiver1373232185.class);
        intent.setAction("cancel");
        intent.putExtra("adchannel", "tray");

        // FLAG_UPDATE_CURRENT returns the existing PendingIntent when an equal one is registered.
        // Extras are not part of that equality, so the match rests on component, action and
        // request code.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // AlarmManager.cancel removes every alarm whose PendingIntent equals this one. That is at
        // most the single alarm scheduleAlarm keeps.
        alarmManager.cancel(pIntent);

    }

    /**
     * Schedules a "cancel" broadcast, with adchannel "tray", to reach the message receiver timeout
     * seconds from now. doWakefulWork's "cancel" branch clears notification 998 for that channel.
     * The PendingIntent is always the same one, so a second call replaces the pending alarm
     * instead of adding another. Example: a tray ad with expirytime 3600 sets the alarm 3,600,000
     * ms ahead.
     */
    private void scheduleAlarm(int timeout) {
        Intent intent = new Intent(this, MessageReceiver1373232185.class);
        intent.setAction("cancel");
        intent.putExtra("adchannel", "tray");

        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device if it sleeps, so the trigger
        // is the current time plus the offset converted from seconds to milliseconds.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout * 1000, pIntent);
    }

    /**
     * First contact with the server. Sends the common parameter list with action "install", plus
     * the event and adchannel when given. When a reply arrives it applies the opt-in flag, logs
     * the reply, marks the SDK installed, broadcasts the install action and runs the reply through
     * parseJson. A missing reply, or a failure before markSdkInstalled, calls reStartSDK(this)
     * without a delay argument and leaves the SDK unmarked, so the next "message" intent lands
     * here again.
     */
    private void reportInstall(String event, String inAdChannel) {
        List<NameValuePair> values = SetPreferences1373232185.setValues(this);
        // Inserting at size()-1 puts each new pair just before the last pair that setValues
        // produced, so that pair stays at the end of the posted list. With five pairs from
        // setValues, "action" goes in at index 4 and the former last pair moves to index 5. The
        // list must not be empty, or add(-1, …) throws IndexOutOfBoundsException.
        values.add(values.size() - 1, new BasicNameValuePair("action", "install"));

        if (event != null) {
            // Uses the same insertion rule, so "event" ends up after "action" and still ahead of
            // the original last pair.
            values.add(values.size() - 1, new BasicNameValuePair("event", event));
        }

        if (inAdChannel != null) {
            // The adchannel given by the triggering intent is sent along, and a later parseJson
            // call still receives null rather than this value.
            values.add(values.size() - 1, new BasicNameValuePair("adchannel", inAdChannel));
        }

        // A blocking network call on the service's worker thread. A null result means no reply and
        // leads to the restart in the else branch.
        HttpEntity e = HttpPostData1373232185.postData(values, this);

        if (e != null) {
            try {
                InputStream is = e.getContent();

                // readLine strips the line breaks and the loop joins lines without a separator.
                // JSON allows no raw line break inside a string value, so the joined text parses
                // the same way.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String returnJson = sb.toString();

                // The opt-in settings are read only when the reply contains both markers, the same
                // text test parseJson applies before it parses anything.
                if (returnJson.contains("nextmessagecheck") && returnJson.contains("host")) {
                    // Malformed JSON throws JSONException here. That lands in the catch below,
                    // which restarts the SDK before the install is marked.
                    JSONObject json = new JSONObject(returnJson);

                    String optinString = getOptional(json, "showoptindialog");
                    String optinMessage = getOptional(json, "optindialogtext");

                    // Only the exact string "true" enables the dialog. Any other value or a
                    // missing key stores false, while parseJson only ever stores true.
                    if ("true".equals(optinString)) {
                        SetPreferences1373232185.setShowOptInDialog(this, true);

                        if (optinMessage != null) {
                            // The dialog text is stored only when present, so a reply without it
                            // keeps whatever text was saved earlier.
                            SetPreferences1373232185.setOptInDialogText(this, optinMessage);
                        }

                        Intent intent = new Intent(this, MessageReceiver1373232185.class);
                        intent.setAction("disclaimer");
                        // Request code 1 with action "disclaimer" identifies this PendingIntent.
                        // parseJson builds the same one, so when both run for one reply the second
                        // set() replaces this alarm instead of showing the dialog twice.
                        PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        // One millisecond ahead makes the alarm fire almost at once. The dialog
                        // still arrives through the receiver as a broadcast, not directly from
                        // this worker.
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pi);
                    } else {
                        SetPreferences1373232185.setShowOptInDialog(this, false);
                    }
                }

                // Every reply that made it this far is logged, whether or not it held the markers
                // checked above.
                Constants.LogNetworkServer(returnJson, this);

                // Marked before parseJson runs, so later "message" intents go to requestMessage
                // even if the ad handling below fails.
                MiniMob1373232185.markSdkInstalled(this);

                // Announces the completed install to any receiver registered for this action
                // string.
                sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));

                // A null channel makes parseJson skip the listener callbacks that depend on a
                // requested channel for this first reply.
                parseJson(returnJson, null);
            } catch (Exception ex) {
                // Catches IOException, JSONException and runtime failures alike. In every case the
                // SDK is restarted with the one-argument reStartSDK, unlike the hourly form used
                // elsewhere.
                MiniMob1373232185.reStartSDK(this);
            }
        } else {
            MiniMob1373232185.reStartSDK(this);
        }
    }

    /**
     * Asks the server for the next message. It builds the common parameter list with the chosen
     * action and the optional channel, ad type and event, posts it, and hands the reply together
     * with the requested channel to parseJson. With no reply, or on anything thrown, it notifies
     * the ad-status listener and calls reStartSDK with one hour, 3,600,000 ms. The listener is
     * notified only when a channel was requested and a listener is set.
     */
    private void requestMessage(String inDemo, String inAdChannel, String inAdType, String inEvent, String inAction) {

        try {
            final boolean isLWP = SetPreferences1373232185.isLWP(this);
            final boolean isAppLaunchEvent = "applaunch".equals(inEvent);
            // When the app is flagged as live wallpaper and the event is "applaunch", the stored
            // active state is sent. Otherwise active simply equals whether the event is
            // "applaunch". Examples: not live wallpaper with event "applaunch" gives true, and
            // live wallpaper with event "boot" gives false, because the && fails and the else
            // value is false.
            final boolean active = isLWP && isAppLaunchEvent ? SetPreferences1373232185.isActive(this) : isAppLaunchEvent;

            // The overload taking the active flag builds the same kind of list as the one-argument
            // form used elsewhere. The pairs below are inserted ahead of its last entry.
            List<NameValuePair> values = SetPreferences1373232185.setValues(this, active);
            // An explicit action wins over the demo flag. With inAction "x" and demo "true" the
            // posted action is "x". Only without an action does the demo flag choose between the
            // two message actions.
            if (inAction != null) {
                values.add(values.size() - 1, new BasicNameValuePair("action", inAction));
            } else if ("true".equals(inDemo)) {
                values.add(values.size() - 1, new BasicNameValuePair("action", "getdemomessage"));
            } else {
                values.add(values.size() - 1, new BasicNameValuePair("action", "getmessage"));
            }

            if (inAdChannel != null) {
                values.add(values.size() - 1, new BasicNameValuePair("adchannel", inAdChannel));
            }

            if (inAdType != null) {
                values.add(values.size() - 1, new BasicNameValuePair("adtype", inAdType));
            }

            if (inEvent != null) {
                values.add(values.size() - 1, new BasicNameValuePair("event", inEvent));
            }
            // The reboot and click times are always appended, after the optional pairs and still
            // before the original last pair, whatever the action.
            values.add(values.size() - 1, new BasicNameValuePair("timeofreboot", SetPreferences1373232185.getTimeOfReboot(this)));
            values.add(values.size() - 1, new BasicNameValuePair("timeofclick", SetPreferences1373232185.getTimeOfClick(this)));

            HttpEntity e = HttpPostData1373232185.postData(values, this);


            // A null entity means no reply. Only a real reply reaches parseJson, and that method
            // applies its own marker check.
            if (e != null) {
                InputStream is = e.getContent();

                // Line breaks are dropped as in reportInstall, which is harmless for JSON text.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String returnJson = sb.toString();

                // Logged before parsing, so a reply that later fails in parseJson is still
                // recorded.
                Constants.LogNetworkServer(returnJson, this);

                parseJson(returnJson, inAdChannel);
            } else {
                // The listener is reached through the shared handler, so it runs on that handler's
                // thread and not on this worker. Requests without a channel skip the callback
                // entirely.
                if (inAdChannel != null && MiniMob1373232185.adStatusListener != null) {
                    MiniMob1373232185.handler.post(new ServiceCheckRunnable(this));
                }

                // HOUR_IN_MILLIS is 3,600,000, passed to reStartSDK on every failure path of this
                // method.
                MiniMob1373232185.reStartSDK(this, DateUtils.HOUR_IN_MILLIS);
            }
        } catch (Exception ex) {
            if (inAdChannel != null && MiniMob1373232185.adStatusListener != null) {
                MiniMob1373232185.handler.post(new ServiceRetryRunnable(this));
            }

            Constants.sendException(ex);
            MiniMob1373232185.reStartSDK(this, DateUtils.HOUR_IN_MILLIS);
        } catch (Throwable e) {
            if (inAdChannel != null && MiniMob1373232185.adStatusListener != null) {
                MiniMob1373232185.handler.post(new ServiceLoadRunnable(this));
            }

            Constants.sendException(e);
            MiniMob1373232185.reStartSDK(this, DateUtils.HOUR_IN_MILLIS);
        }
    }

    /**
     * Returns inFlag unchanged and ignores the context, title and intent. Callers pass false
     * before installing, so the check that a shortcut exists always lets the install go ahead.
     * They pass true afterwards, so tracking is always sent after the install broadcast.
     */
    static boolean shortcutExists(Context context, String inTitle, Intent inIntent, boolean inFlag) {
        return inFlag;
    }

    /**
     * The default is turned into its decimal text, so a missing key parses back to defaultTo.
     * Example: no "vibrationlenght" gives "900" and then 900. A present but non-numeric value such
     * as "fast" throws in parseInt and also returns defaultTo.
     */
    private int getOptionalInt(JSONObject jb, String name, int defaultTo) {
        String s = getOptional(jb, name, "" + defaultTo);

        try {
            return Integer.parseInt(s);
        } catch (Throwable t) {
        }

        return defaultTo;
    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd HH:mm:ss in the same time zone and returns
     * the first minus the second in milliseconds. Callers format "now" in GMT, so the delivery
     * time is compared as a GMT wall-clock value. Example: a delivery string two hours after the
     * now string gives 7,200,000, and one ten minutes earlier gives -600,000. If either string
     * fails to parse the result is 0, and the ad is treated as due now.
     */
    private long getMillisBetween(String inExpiryTime, String inNow) {
        try {
            // A new formatter is made on each call. SimpleDateFormat keeps parse state in the
            // instance, and parseJson's branches reach this method one after another.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            final SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date dateExpire = sdf.parse(inExpiryTime);
            Date dateNow = sdfNow.parse(inNow);

            // The difference can be negative. Tray callers then show a past timestamp, and
            // dialogue callers set an alarm in the past, which AlarmManager fires at once.
            return dateExpire.getTime() - dateNow.getTime();
        } catch (ParseException e) {
        }

        return 0;
    }

    /**
     * Converts the reply's "nextmessagecheck" from seconds to milliseconds. Example: "900" becomes
     * 900,000. A missing key, or text Long cannot parse such as "15.5", keeps the value already
     * stored by the preferences class. The boxed Long return lets parseJson compare it with equals
     * against the stored value.
     */
    protected static long getNextMessageCheckTime(JSONObject json, Context context) {

        Long expires = SetPreferences1373232185.resetTime(context);


        try {
            // toString accepts both a JSON number and a quoted number, and the multiplication
            // happens in long, so large second counts do not wrap at int range.
            expires = Long.parseLong(json.get("nextmessagecheck").toString()) * 1000L;
        } catch (Exception ex) {
        }

        return expires;
    }

    /**
     * Returns the string value, or null when the key is missing. The null result is the signal
     * every caller uses for "field not sent".
     */
    protected static String getOptional(JSONObject json, String name) {
        String res = null;

        try {
            res = json.getString(name);
        } catch (JSONException e) {
        }

        return res;
    }


    /**
     * Same lookup, but a missing key yields defaultTo instead of null. getOptionalInt and
     * getOptionalHex build on this, and the dialogue branches use it for their button labels.
     */
    protected static String getOptional(JSONObject json, String name, String defaultTo) {
        String res = defaultTo;

        try {
            res = json.getString(name);
        } catch (JSONException e) {
        }

        return res;
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // Only flips the flag once per instance. Nothing below depends on it.
        if (!started) {
            started = true;
        }

        try {
            // Written to the static field before dispatch, so any other code reading _type sees
            // this intent's type for the rest of the call.
            _type = intent.getStringExtra("type");
            if (_type.equals("cancel")) {
                // Only the tray channel is cancelled. Other channels in a "cancel" intent do
                // nothing.
                if ("tray".equals(intent.getStringExtra("adchannel"))) {
                    try {
                        // Id 998 is the id every tray and traybanner notification in parseJson is
                        // posted under, so this removes whichever of those ads is currently
                        // showing.
                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Remove it
                        nm.cancel(998);
                    } catch (Exception e) {
                        // A failure to reach the notification service is reported but does not
                        // stop the outer handling.
                        Constants.sendException(e);
                    }
                }
            } else if (_type.equals("clicked")) {

                // The click event uses the application context for the parameter list, while
                // parseJson passes the service itself.
                List<NameValuePair> values = SetPreferences1373232185.setValues(getApplicationContext());
                values.add(values.size() - 1, new BasicNameValuePair("action", "clicked"));
                String cId = intent.getStringExtra("creativeid");

                // Without a creative id nothing is sent at all, so a click on an ad missing that
                // extra leaves no trace on the server.
                if (cId != null) {
                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", cId));
                    submitData(this, values);
                }
            } else if (_type.equals("tracking")) {

                List<NameValuePair> values = SetPreferences1373232185.setValues(getApplicationContext());
                values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                String cId = intent.getStringExtra("creativeid");

                // Same rule as for clicks: the tracking post needs the creative id extra.
                if (cId != null) {
                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", cId));

                    submitData(this, values);
                }
            } else if (_type.equals("callback")) {
                final String callbackURL = intent.getStringExtra("callbackurl");

                if (callbackURL != null) {
                    // The returned stream is not read here. The request itself is the callback,
                    // and a null URL skips it.
                    HttpPostData1373232185.submitHttpRequest(callbackURL, null, this);
                }
            } else if (_type.equals("message")) {
                // The installed mark set by reportInstall decides between the two paths, so the
                // first "message" intent on a fresh install only reports the install. Any ad
                // arrives with that reply through parseJson.
                if (MiniMob1373232185.isInstalled(this)) {
                    // The demo flag defaults to false when the extra is missing, so the string
                    // passed is "false" and a normal message is requested.
                    requestMessage(String.valueOf(intent.getBooleanExtra("demo", false)), intent.getStringExtra("adchannel"), intent.getStringExtra("adtype"), intent.getStringExtra("event"), intent.getStringExtra("action"));
                } else {

                    // Only the event and channel are forwarded. The demo, adtype and action extras
                    // play no part in the install report.
                    reportInstall(intent.getStringExtra("event"), intent.getStringExtra("adchannel"));
                }
            }
        } catch (Exception e) {
            Constants.sendException(e);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Applies a server reply. It stores the check interval, host and opt-in flag, tells the
     * ad-status listener what was served, and then presents the ad for the reply's adchannel.
     * synchronized on this service instance, so two calls on one instance never interleave. An
     * early return inside a branch releases the lock and skips that branch's remaining work. A
     * reply lacking either marker only notifies the listener and restarts the SDK for an hour.
     */
    protected synchronized void parseJson(String json, String inAdChannel) {

        SetPreferences1373232185.resetTime(this);

        // A plain text test for both markers. Replies that fail it are never parsed and go to the
        // else branch at the end.
        if (json.contains("nextmessagecheck") && json.contains("host")) {
            try {

                // Malformed text throws JSONException, handled by the outer catch below, which
                // reports it and restarts for an hour.
                JSONObject jb = new JSONObject(json);

                String nsc = getOptional(jb, "setnsc");

                if (nsc != null) {
                    // The "setnsc" value is stored only when present, and a reply without it keeps
                    // the earlier setting.
                    SetPreferences1373232185.setNsc(nsc, this);
                }

                // When the reply carries no usable "nextmessagecheck", this is the stored value
                // itself, so the comparison below finds no change and no restart happens.
                Long val = getNextMessageCheckTime(jb, this);


                // Long.equals compares values. Example: a stored 3,600,000 and a reply of 1800
                // seconds, which is 1,800,000, differ, so the new interval is saved and the SDK
                // restarted. The same 3600 seconds again changes nothing.
                if (!val.equals(SetPreferences1373232185.resetTime(this))) {
                    SetPreferences1373232185.setResetTime(this, val);
                    // Restarted here, before any ad branch can return early.
                    MiniMob1373232185.reStartSDK(getApplicationContext());
                }

                String host = getOptional(jb, "host");

                if (host != null) {
                    // The host is overwritten only when the reply names one, so a reply without it
                    // keeps the previous host.
                    SetPreferences1373232185.setHost(host, this);
                }

                String optinString = getOptional(jb, "showoptindialog");
                String optinMessage = getOptional(jb, "optindialogtext");

                // Unlike reportInstall, this path never clears the flag. A reply without
                // "showoptindialog" set to "true" leaves the stored setting as it was.
                if ("true".equals(optinString)) {
                    SetPreferences1373232185.setShowOptInDialog(this, true);

                    if (optinMessage != null) {
                        SetPreferences1373232185.setOptInDialogText(this, optinMessage);
                    }

                    Intent intent = new Intent(this, MessageReceiver1373232185.class);
                    intent.setAction("disclaimer");
                    // Same PendingIntent as in reportInstall, request code 1 with action
                    // "disclaimer". A repeat within one install reply replaces the earlier alarm
                    // rather than adding a second dialog.
                    PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pi);
                }


                // The channel served by the reply, which can differ from the channel the request
                // asked for. Everything below dispatches on this value, not on inAdChannel.
                String adChannel = getOptional(jb, "adchannel");
                // When "drop" is "1" the branches switch to removal. Icon ads uninstall the
                // shortcut. Tray and traybanner ads post deferredTask and return.
                String drop = getOptional(jb, "drop");

                try {
                    // Listener reporting sits in its own try. A failure here, such as a
                    // non-numeric messageid, is only printed and the ad branches still run.
                    String cId = getOptional(jb, "messageid");

                    if (cId != null) {
                        // Long.parseLong throws NumberFormatException for text like "abc", which
                        // is caught below, so no served callback is posted.
                        long id = Long.parseLong(cId);

                        if (MiniMob1373232185.adStatusListener != null) {
                            // With a message id the served callback is posted whenever a listener
                            // exists, even for the install reply where no channel was requested.
                            MiniMob1373232185.handler.post(new ServiceServedRunnable(this, id));
                        }
                    } else if (inAdChannel != null && MiniMob1373232185.adStatusListener != null) {
                        // Only when there is no message id, a channel was requested and a listener
                        // exists. The runnable gets the reply's channel, which can be null here.
                        MiniMob1373232185.handler.post(new ServiceMessageRunnable(this, adChannel));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // A missing or unknown adchannel falls through every branch: no ad is shown, no
                // tracking is sent and no alarm changes.
                if (adChannel != null) {
                    if (adChannel.equals("icon")) {
                        // getString throws JSONException when "adtype" is missing, which ends all
                        // ad handling in the outer catch, with a report and an hourly restart.
                        String adtype = jb.getString("adtype");

                        if (adtype != null) {

                            // Web and market icons share one path and differ only in the value the
                            // server sent. Both need a creative id and a URL.
                            if (adtype.equals("web") || adtype.equals("market")) {
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String imageUrl = getOptional(jb, "imageurl");
                                String url = getOptional(jb, "url");

                                if (creativeId != null && url != null) {
                                    // The icon image is downloaded synchronously on this worker. A
                                    // null stream or an undecodable image means no shortcut is
                                    // created, no tracking is sent and nothing is removed.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    if (entity != null) {

                                        Bitmap bitmap = BitmapFactory.decodeStream(entity);

                                        if (bitmap != null) {
                                            // The launch intent the shortcut will carry. The ad
                                            // activity receives action "web" with the URL and
                                            // creative id, and the task flags apply when the
                                            // launcher starts it.
                                            Intent intent = new Intent(this, Ads1373232185.class);
                                            intent.setAction("web");
                                            intent.putExtra("url", url);
                                            intent.putExtra("creativeid", creativeId);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            // The broadcast to the launcher wraps the launch
                                            // intent together with the shortcut's name and icon.
                                            // "duplicate" set to false asks the launcher not to
                                            // add a second shortcut with the same name.
                                            Intent shortcutIntent = new Intent();
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, intent);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
                                            shortcutIntent.putExtra("duplicate", false);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);


                                            // Removal mode sends only the uninstall broadcast, and
                                            // only when the app holds the uninstall-shortcut
                                            // permission. checkPermission returns 0 for
                                            // PERMISSION_GRANTED. No tracking is sent in this
                                            // mode.
                                            if ("1".equals(drop)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }
                                            } else if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == 0 && !shortcutExists(getApplicationContext(), title, intent, false)) {

                                                // When allowed, the launcher is first asked to
                                                // remove a shortcut with the same name and intent,
                                                // so repeated delivery of the same ad replaces the
                                                // icon instead of adding copies.
                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }

                                                // The same intent object is reused. setAction swaps
                                                // only the action, so the name, icon and wrapped
                                                // launch intent stay as they were for the removal.
                                                shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
                                                getApplicationContext().sendBroadcast(shortcutIntent);

                                                // Always true, because the method returns its true
                                                // argument, so tracking is posted right after every
                                                // install broadcast.
                                                if (shortcutExists(getApplicationContext(), title, intent, true)) {


                                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                                    // Tracking uses the service as context and the same
                                                    // insertion rule as the other posts: action and
                                                    // creative id go just before the list's last pair.
                                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                                    submitData(this, values);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (adtype.equals("call")) {
                                // Call icons need a creative id and a phone number. The "direct"
                                // and url values are forwarded only when the server sent them.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String imageUrl = getOptional(jb, "imageurl");
                                String phonenumber = getOptional(jb, "phonenumber");
                                String direct = getOptional(jb, "direct");
                                String url = getOptional(jb, "url");

                                if (creativeId != null && phonenumber != null) {
                                    // Same image rule as for web icons: without a decoded bitmap
                                    // no call shortcut is made.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    if (entity != null) {

                                        Bitmap bitmap = BitmapFactory.decodeStream(entity);

                                        if (bitmap != null) {
                                            Intent intent = new Intent(this, Ads1373232185.class);
                                            // Action "call" with the number and creative id is
                                            // what the ad activity receives when the shortcut is
                                            // tapped.
                                            intent.setAction("call");
                                            intent.putExtra("phonenumber", phonenumber);
                                            intent.putExtra("creativeid", creativeId);

                                            if (direct != null) {
                                                intent.putExtra("direct", direct);
                                            }

                                            if (url != null) {
                                                intent.putExtra("url", url);
                                            }

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            Intent shortcutIntent = new Intent();
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, intent);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
                                            shortcutIntent.putExtra("duplicate", false);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);

                                            // Removal and install follow the same permission steps
                                            // as the web icon, with the call launch intent wrapped
                                            // instead.
                                            if ("1".equals(drop)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }
                                            } else if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == 0 && !shortcutExists(getApplicationContext(), title, intent, false)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }

                                                shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
                                                getApplicationContext().sendBroadcast(shortcutIntent);

                                                // Always taken, as with web icons. Tracking is
                                                // posted with the creative id after the install
                                                // broadcast.
                                                if (shortcutExists(getApplicationContext(), title, intent, true)) {


                                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                                    submitData(this, values);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (adtype.equals("sms")) {
                                // SMS icons need a creative id and a phone number. The body,
                                // "direct" and url values are optional extras.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String imageUrl = getOptional(jb, "imageurl");
                                String phonenumber = getOptional(jb, "phonenumber");
                                String smsbody = getOptional(jb, "smsbody");
                                String direct = getOptional(jb, "direct");
                                String url = getOptional(jb, "url");

                                if (creativeId != null && phonenumber != null) {
                                    // Without a decoded image the SMS shortcut is skipped and
                                    // nothing is removed or tracked.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    if (entity != null) {

                                        Bitmap bitmap = BitmapFactory.decodeStream(entity);

                                        if (bitmap != null) {
                                            Intent intent = new Intent(this, Ads1373232185.class);
                                            intent.setAction("sms");
                                            intent.putExtra("phonenumber", phonenumber);

                                            // The message body is forwarded only when sent, so the
                                            // ad activity receives no "smsbody" extra otherwise.
                                            if (smsbody != null) {
                                                intent.putExtra("smsbody", smsbody);
                                            }

                                            intent.putExtra("creativeid", creativeId);

                                            if (direct != null) {
                                                intent.putExtra("direct", direct);
                                            }

                                            if (url != null) {
                                                intent.putExtra("url", url);
                                            }

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            Intent shortcutIntent = new Intent();
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, intent);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
                                            shortcutIntent.putExtra("duplicate", false);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);

                                            // Same removal and install steps, wrapping the SMS
                                            // launch intent.
                                            if ("1".equals(drop)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }
                                            } else if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == 0 && !shortcutExists(getApplicationContext(), title, intent, false)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }

                                                shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
                                                getApplicationContext().sendBroadcast(shortcutIntent);

                                                if (shortcutExists(getApplicationContext(), title, intent, true)) {


                                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                                    submitData(this, values);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if ("intent".equals(adtype)) {
                                // Intent icons need a creative id and a target. The "extras" array
                                // is read with optJSONArray, which gives null when the key is
                                // missing or holds something other than an array.
                                String target = getOptional(jb, "target");
                                String pkg = getOptional(jb, "package");
                                JSONArray extras = jb.optJSONArray("extras");
                                String flags = getOptional(jb, "flags");

                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String imageUrl = getOptional(jb, "imageurl");

                                if (creativeId != null && target != null) {
                                    // Same image rule: no decoded bitmap, no intent shortcut.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    if (entity != null) {

                                        Bitmap bitmap = BitmapFactory.decodeStream(entity);

                                        if (bitmap != null) {
                                            Intent intent = new Intent(this, Ads1373232185.class);
                                            intent.setAction("intent");
                                            intent.putExtra("target", target);

                                            if (pkg != null) {
                                                intent.putExtra("package", pkg);
                                            }

                                            if (extras != null) {
                                                // A JSONArray cannot be put into an Intent directly,
                                                // so the array travels as its JSON text.
                                                intent.putExtra("extras", extras.toString());
                                            }

                                            intent.putExtra("creativeid", creativeId);

                                            if (flags != null) {
                                                // The "flags" value is forwarded as text, as sent by
                                                // the server. It is not applied to this intent,
                                                // whose own flags are set next.
                                                intent.putExtra("flags", flags);
                                            }

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            Intent shortcutIntent = new Intent();
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, intent);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
                                            shortcutIntent.putExtra("duplicate", false);
                                            shortcutIntent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);

                                            // Same removal and install steps, wrapping the
                                            // intent-type launch intent.
                                            if ("1".equals(drop)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }
                                            } else if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == 0 && !shortcutExists(getApplicationContext(), title, intent, false)) {

                                                if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == 0) {
                                                    shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
                                                    getApplicationContext().sendBroadcast(shortcutIntent);
                                                }

                                                shortcutIntent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
                                                getApplicationContext().sendBroadcast(shortcutIntent);

                                                // Always taken, so tracking follows the install
                                                // broadcast here too.
                                                if (shortcutExists(getApplicationContext(), title, intent, true)) {


                                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                                    submitData(this, values);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (adChannel.equals("tray")) {
                        // Tray ads become notification 998, so a new tray ad replaces the one
                        // currently shown. The same getString rule applies: a missing adtype ends
                        // in the outer catch.
                        String adtype = jb.getString("adtype");

                        if (adtype != null) {
                            if (adtype.equals("web") || adtype.equals("market")) {
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String url = getOptional(jb, "url");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                // Defaults apply when a key is missing or does not parse:
                                // vibration 1, length 900 ms and light time 200 ms.
                                // "lengthoflight" is not part of the presence test, so with the
                                // three keys present and no "lengthoflight" the LED still blinks
                                // 200 ms on and 200 ms off.
                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                // The delivery time is compared against the current time formatted
                                // in GMT. The result only moves the notification's timestamp,
                                // because the notification is posted at once below.
                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                // Seconds until the tray ad is removed. A missing or non-numeric
                                // value stays 0, which later cancels any pending expiry instead of
                                // scheduling one.
                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                // Web and market tray ads need a creative id and a URL. Without
                                // them nothing is shown, tracked or rescheduled.
                                if (creativeId != null && url != null) {

                                    if ("1".equals(drop)) {
                                        // Removal mode posts deferredTask to the main thread and
                                        // returns from parseJson, skipping the image download, the
                                        // notification, tracking and the expiry alarm.
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }

                                    // Unlike icons, the tray ad is still shown without an image.
                                    // The bitmap stays null and the layout code below falls back
                                    // to an icon resource.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);
                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    // The small icon comes from Constants.selectIcon. If
                                    // getPackageInfo throws, appIcon is still 0 and so is the
                                    // icon. If only selectIcon throws, the app's own icon is used.
                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    notificationIntent.setAction("web");
                                    notificationIntent.putExtra("url", url);
                                    notificationIntent.putExtra("creativeid", creativeId);
                                    // Request code 0 with FLAG_UPDATE_CURRENT makes every tray ad
                                    // with action "web" share one PendingIntent, so a newer ad's
                                    // URL and creative id overwrite the earlier ones. Call, SMS
                                    // and intent tray ads use other actions and so get their own
                                    // PendingIntents.
                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    // Example: a delivery time one hour after now makes the shown
                                    // time one hour ahead, though the notification appears
                                    // immediately. A parse failure leaves the offset at 0.
                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            // The pattern alternates delay, vibrate, pause,
                                            // vibrate with integer division. A length of 900 gives
                                            // {0, 300, 600, 300}, and 1000 gives {0, 333, 666,
                                            // 333}. Any vibration value other than 1 leaves
                                            // vibrate unset, while the sound and LED settings
                                            // still apply.
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        // The LED blinks in the reply's colour with equal on and
                                        // off times, both taken from lengthoflight.
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        // DEFAULT_ALL includes default vibration, which needs the
                                        // VIBRATE permission. Without it the code asks only for
                                        // default sound and a lit LED.
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        // The fixed red LED blinks 300 ms on and 300 ms off
                                        // whenever the reply lacks the vibration and LED keys.
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    // Looks up the custom notification layout by reflection
                                    int layoutToLoad = getNotifyLayoutId(this);

                                    // A non-zero id means the host app ships the custom layout,
                                    // which is inflated from the app's own package and filled
                                    // below.
                                    if (layoutToLoad != 0) {

                                        int titleId = 0;
                                        int textId = 0;
                                        int iconId = 0;
                                        int footerId = 0;
                                        try {
                                            // The ids are read in the order title, text, icon,
                                            // footer. The first missing field stops the lookup,
                                            // leaving that id and every later one at 0.
                                            Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);

                                            f = wantedClass.getField("footer");
                                            footerId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }

                                        // nt provides the colours applied below: one for the
                                        // title, and one shared by the text and the footer.
                                        PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                        // RemoteViews takes the host package name, so the
                                        // notification system inflates the app's layout, not one
                                        // from the SDK.
                                        notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                        // The downloaded image goes into the icon view. Without it
                                        // the small-icon resource chosen above is shown there
                                        // instead.
                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        } else {
                                            notification.contentView.setImageViewResource(iconId, icon);
                                        }

                                        notification.contentView.setViewVisibility(iconId, View.VISIBLE);


                                        // Each text view is filled and made visible only when the
                                        // reply had that field. Otherwise the view keeps whatever
                                        // visibility the layout gives it.
                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextColor(titleId, nt.getTitleColor());
                                            notification.contentView.setViewVisibility(titleId, View.VISIBLE);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                            notification.contentView.setTextColor(textId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(textId, View.VISIBLE);

                                        }

                                        if (footer != null) {
                                            notification.contentView.setTextViewText(footerId, footer);
                                            notification.contentView.setTextColor(footerId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                        }
                                    } else {
                                        // Without a custom layout the platform's standard
                                        // notification view is used, and its ids are read from the
                                        // internal R class.
                                        int iconId = 0;
                                        int titleId = 0;
                                        int textId = 0;

                                        try {
                                            // The platform's internal id class is looked up by
                                            // reflection. On failure the exception is logged and
                                            // the ids stay 0.
                                            Class<?> wantedClass = Class.forName("com.android.internal.R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                            Constants.Log("exception ", ex);
                                        }


                                        // Must run before the writes below: setLatestEventInfo
                                        // creates contentView with the platform layout and the
                                        // click intent. Without it contentView would still be null
                                        // when the writes below use it.
                                        notification.setLatestEventInfo(this, title, text, contentIntent);

                                        // The downloaded image replaces the standard icon only
                                        // when one was decoded. Otherwise the small icon set in
                                        // the constructor stays.
                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        }

                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                        }
                                    }

                                    // Set again here because on the custom-layout path this is the
                                    // only place the click intent is attached.
                                    notification.contentIntent = contentIntent;
                                    // AUTO_CANCEL removes the notification once it is tapped.
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        /** Pass the notification to the NotificationManager */
                                        nm.notify(998, notification);
                                    }

                                    // Tracking is posted after notify, and also when no
                                    // notification manager was found.
                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    // A positive expiry schedules removal of notification 998.
                                    // Otherwise any pending expiry from an earlier tray ad is
                                    // cancelled, so it cannot remove this newer ad under the
                                    // shared id.
                                    if (expirytimeSec > 0) {
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }
                            } else if (adtype.equals("call")) {
                                // Call tray ads need a creative id and a phone number. Their setup
                                // follows the web tray branch step by step, with a call launch
                                // intent.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String footer = getOptional(jb, "footer");
                                String url = getOptional(jb, "url");

                                String imageUrl = getOptional(jb, "imageurl");
                                String phonenumber = getOptional(jb, "phonenumber");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                // "direct" is read before the required-field check but added to
                                // the click intent only when present.
                                String direct = getOptional(jb, "direct");

                                if (creativeId != null && phonenumber != null) {

                                    // Removal mode here also posts deferredTask and leaves
                                    // parseJson without touching notification 998, tracking or the
                                    // expiry alarm.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    // The image is optional. A missing or undecodable one leaves
                                    // the bitmap null, and the layout fallbacks below handle that.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);
                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Action "call" gives this PendingIntent its own identity,
                                    // separate from the web tray one, although both use request
                                    // code 0.
                                    notificationIntent.setAction("call");
                                    notificationIntent.putExtra("phonenumber", phonenumber);
                                    notificationIntent.putExtra("creativeid", creativeId);

                                    if (direct != null) {
                                        notificationIntent.putExtra("direct", direct);
                                    }

                                    if (url != null) {
                                        notificationIntent.putExtra("url", url);
                                    }

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    // Timestamp only: the delivery offset does not delay the
                                    // notify call below.
                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            // Same pattern arithmetic as the web tray branch: a
                                            // length of 600 gives {0, 200, 400, 200}.
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    // A 0 result sends this branch to the platform layout path, so
                                    // the call ad is still shown.
                                    int layoutToLoad = getNotifyLayoutId(this);

                                    if (layoutToLoad != 0) {

                                        int titleId = 0;
                                        int textId = 0;
                                        int iconId = 0;
                                        int footerId = 0;
                                        // The same ordered lookup: a missing "text" field leaves
                                        // the text, icon and footer ids at 0.
                                        try {
                                            Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);

                                            f = wantedClass.getField("footer");
                                            footerId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }

                                        PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                        notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        } else {
                                            notification.contentView.setImageViewResource(iconId, icon);
                                        }

                                        notification.contentView.setViewVisibility(iconId, View.VISIBLE);


                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextColor(titleId, nt.getTitleColor());
                                            notification.contentView.setViewVisibility(titleId, View.VISIBLE);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                            notification.contentView.setTextColor(textId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(textId, View.VISIBLE);
                                        }

                                        if (footer != null) {
                                            notification.contentView.setTextViewText(footerId, footer);
                                            notification.contentView.setTextColor(footerId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                        }
                                    } else {
                                        int iconId = 0;
                                        int titleId = 0;
                                        int textId = 0;

                                        try {
                                            Class<?> wantedClass = Class.forName("com.android.internal.R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            // Failures here are ignored silently, unlike the web
                                            // branch, which logs them. The ids stay 0 in both.
                                            iconId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }

                                        // This must come first, as in the web branch, because it
                                        // creates the contentView written below.
                                        notification.setLatestEventInfo(this, title, text, contentIntent);

                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        }

                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                        }
                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        // Posting under 998 replaces any tray or traybanner ad
                                        // currently shown.
                                        nm.notify(998, notification);
                                    }

                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    // Same expiry rule: schedule the removal when the expiry is
                                    // positive, otherwise cancel the earlier one.
                                    if (expirytimeSec > 0) {
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }

                            } else if (adtype.equals("sms")) {
                                // SMS tray ads need a creative id and a phone number. The steps
                                // are those of the call tray branch, plus an optional message
                                // body.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String phonenumber = getOptional(jb, "phonenumber");
                                String smsbody = getOptional(jb, "smsbody");
                                String url = getOptional(jb, "url");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                // Read after the expiry parsing, and only added to the click
                                // intent when the server sent it.
                                String direct = getOptional(jb, "direct");

                                if (creativeId != null && phonenumber != null) {
                                    // Removal mode: deferredTask runs on the main thread and
                                    // nothing else in this reply is handled.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);
                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Action "sms" gives this click intent its own PendingIntent,
                                    // so web, call and SMS tray ads do not overwrite one another's
                                    // extras.
                                    notificationIntent.setAction("sms");
                                    notificationIntent.putExtra("phonenumber", phonenumber);


                                    // The body is attached only when the server sent one.
                                    if (smsbody != null) {
                                        notificationIntent.putExtra("smsbody", smsbody);
                                    }

                                    notificationIntent.putExtra("creativeid", creativeId);

                                    if (direct != null) {
                                        notificationIntent.putExtra("direct", direct);
                                    }

                                    if (url != null) {
                                        notificationIntent.putExtra("url", url);
                                    }

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    // Without the custom layout the SMS ad falls back to the
                                    // platform layout, as in the other tray branches.
                                    int layoutToLoad = getNotifyLayoutId(this);

                                    if (layoutToLoad != 0) {

                                        int titleId = 0;
                                        int textId = 0;
                                        int iconId = 0;
                                        int footerId = 0;
                                        // The ordered id lookup matches the other tray branches. A
                                        // missing field zeroes it and every id after it.
                                        try {
                                            Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);

                                            f = wantedClass.getField("footer");
                                            footerId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }

                                        PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                        notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        } else {
                                            notification.contentView.setImageViewResource(iconId, icon);
                                        }

                                        notification.contentView.setViewVisibility(iconId, View.VISIBLE);


                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextColor(titleId, nt.getTitleColor());
                                            notification.contentView.setViewVisibility(titleId, View.VISIBLE);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                            notification.contentView.setTextColor(textId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(textId, View.VISIBLE);
                                        }

                                        if (footer != null) {
                                            notification.contentView.setTextViewText(footerId, footer);
                                            notification.contentView.setTextColor(footerId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                        }
                                    } else {
                                        int iconId = 0;
                                        int titleId = 0;
                                        int textId = 0;

                                        try {
                                            Class<?> wantedClass = Class.forName("com.android.internal.R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }

                                        // Fills the platform layout and attaches the click intent
                                        // before the optional image and text overrides.
                                        notification.setLatestEventInfo(this, title, text, contentIntent);

                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        }

                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                        }
                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        /** Pass the notification to the NotificationManager */
                                        nm.notify(998, notification);
                                    }

                                    // Tracking for the SMS tray ad is sent whether or not the
                                    // notification manager was available.
                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    // Positive expiry seconds schedule the removal. Zero or
                                    // unparsable values cancel a pending one.
                                    if (expirytimeSec > 0) {
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }

                            } else if ("intent".equals(adtype)) {
                                // Intent tray ads need a creative id and a target. The package,
                                // flags and extras array travel to the ad activity when present.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String target = getOptional(jb, "target");
                                String pkg = getOptional(jb, "package");
                                String flags = getOptional(jb, "flags");
                                // optJSONArray yields null for a missing key or a non-array value,
                                // so the extras extra is then left out.
                                JSONArray extras = jb.optJSONArray("extras");


                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }


                                // Without a creative id and a target the reply is ignored for this
                                // channel: no notification, tracking or alarm change.
                                if (creativeId != null && target != null) {
                                    // Removal mode: deferredTask runs on the main thread and the
                                    // rest of parseJson is skipped.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);
                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Action "intent" separates this PendingIntent from the other
                                    // tray types that use request code 0.
                                    notificationIntent.setAction("intent");
                                    notificationIntent.putExtra("target", target);

                                    if (extras != null) {
                                        // The array is attached as its JSON text, because Intent
                                        // extras cannot hold a JSONArray.
                                        notificationIntent.putExtra("extras", extras.toString());
                                    }
                                    if (pkg != null) {
                                        notificationIntent.putExtra("package", pkg);
                                    }

                                    if (flags != null) {
                                        notificationIntent.putExtra("flags", flags);
                                    }

                                    notificationIntent.putExtra("creativeid", creativeId);

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    // Looks up the custom notification layout by reflection
                                    int layoutToLoad = getNotifyLayoutId(this);

                                    // The custom layout gets the image, title, text and footer.
                                    // Otherwise the platform layout below gets the image, title
                                    // and text.
                                    if (layoutToLoad != 0) {

                                        int titleId = 0;
                                        int textId = 0;
                                        int iconId = 0;
                                        int footerId = 0;
                                        try {
                                            Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);

                                            f = wantedClass.getField("footer");
                                            footerId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }

                                        PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                        notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        } else {
                                            notification.contentView.setImageViewResource(iconId, icon);
                                        }

                                        notification.contentView.setViewVisibility(iconId, View.VISIBLE);


                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextViewText(titleId, title);
                                            notification.contentView.setTextColor(titleId, nt.getTitleColor());
                                            notification.contentView.setViewVisibility(titleId, View.VISIBLE);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                            notification.contentView.setTextColor(textId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(textId, View.VISIBLE);
                                        }

                                        if (footer != null) {
                                            notification.contentView.setTextViewText(footerId, footer);
                                            notification.contentView.setTextColor(footerId, nt.getTextColor());
                                            notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                        }
                                    } else {
                                        int iconId = 0;
                                        int titleId = 0;
                                        int textId = 0;

                                        try {
                                            Class<?> wantedClass = Class.forName("com.android.internal.R$id");
                                            Field f = wantedClass.getField("title");
                                            titleId = f.getInt(wantedClass);

                                            f = wantedClass.getField("text");
                                            textId = f.getInt(wantedClass);

                                            f = wantedClass.getField("icon");
                                            iconId = f.getInt(wantedClass);
                                        } catch (Exception ex) {
                                        }


                                        // Creates the standard contentView before the writes
                                        // below, as in the other default-layout paths.
                                        notification.setLatestEventInfo(this, title, text, contentIntent);

                                        if (bitmap != null) {
                                            notification.contentView.setImageViewBitmap(iconId, bitmap);
                                        }

                                        if (title != null) {
                                            notification.contentView.setTextViewText(titleId, title);
                                        }

                                        if (text != null) {
                                            notification.contentView.setTextViewText(textId, text);
                                        }
                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        // Posting under 998 replaces whatever SDK tray ad was
                                        // shown before.
                                        nm.notify(998, notification);
                                    }

                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    // Same expiry handling as every tray branch.
                                    if (expirytimeSec > 0) {
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }
                            }
                        }

                    } else if (adChannel.equals("traybanner")) {
                        // Banner tray ads differ from plain tray ads: they need the custom layout
                        // and a decoded image, and they show only the image and the footer. A
                        // missing adtype again throws into the outer catch.
                        String adtype = jb.getString("adtype");

                        if (adtype != null) {

                            if (adtype.equals("web") || adtype.equals("market")) {
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String url = getOptional(jb, "url");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                // Web and market banners need a creative id and a URL, the same
                                // requirement as in the tray channel.
                                if (creativeId != null && url != null) {
                                    // Removal mode posts deferredTask and returns before anything
                                    // is downloaded or shown.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    // The image is fetched before the layout check, so a missing
                                    // layout still costs the download.
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Action "web" with request code 0 is the same PendingIntent a
                                    // web tray ad uses, so the latest of the two sets the URL and
                                    // creative id.
                                    notificationIntent.setAction("web");
                                    notificationIntent.putExtra("url", url);
                                    notificationIntent.putExtra("creativeid", creativeId);
                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    int layoutToLoad = getNotifyLayoutId(this);

                                    // Banners have no platform-layout fallback. Without the custom
                                    // layout the method returns: nothing is notified, no tracking
                                    // is sent and the expiry alarm is left as it was.
                                    if (layoutToLoad == 0) {
                                        return;
                                    }

                                    int iconId = 0;
                                    int footerId = 0;
                                    try {
                                        Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");

                                        // Banner layouts use the ids "image" and "footer". If
                                        // "image" is missing, the footer id also stays 0 because
                                        // the lookup stops at the first failure.
                                        Field f = wantedClass.getField("image");
                                        iconId = f.getInt(wantedClass);

                                        f = wantedClass.getField("footer");
                                        footerId = f.getInt(wantedClass);
                                    } catch (Exception ex) {
                                    }

                                    PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                    notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                    // A banner needs its image. Without a decoded bitmap the
                                    // method returns before notifying or tracking.
                                    if (bitmap != null) {
                                        notification.contentView.setImageViewBitmap(iconId, bitmap);
                                    } else {
                                        return;
                                    }

                                    notification.contentView.setViewVisibility(iconId, View.VISIBLE);


                                    // The footer is the only text on a banner. Title and text from
                                    // the reply are not placed in the view, though the title is
                                    // still the ticker text.
                                    if (footer != null) {
                                        notification.contentView.setTextViewText(footerId, footer);
                                        notification.contentView.setTextColor(footerId, nt.getTextColor());
                                        notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        /** Pass the notification to the NotificationManager */
                                        nm.notify(998, notification);
                                    }

                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    // Tracking is sent only once the banner notification has been
                                    // posted, or when no notification manager exists.
                                    submitData(this, values);

                                    // The same expiry rule as the tray ads, under the shared
                                    // notification id.
                                    if (expirytimeSec > 0) {
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }

                            } else if (adtype.equals("call")) {
                                // Call banners need a creative id and a phone number. Both the
                                // image and the custom layout remain mandatory.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String url = getOptional(jb, "url");
                                String phonenumber = getOptional(jb, "phonenumber");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                String direct = getOptional(jb, "direct");

                                if (creativeId != null && phonenumber != null) {
                                    // Removal mode: deferredTask is posted and the rest of the
                                    // reply is skipped.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Action "call" with request code 0 is shared with the call
                                    // tray ad, so the newer of the two sets the extras.
                                    notificationIntent.setAction("call");
                                    notificationIntent.putExtra("phonenumber", phonenumber);
                                    notificationIntent.putExtra("creativeid", creativeId);

                                    if (direct != null) {
                                        notificationIntent.putExtra("direct", direct);
                                    }

                                    if (url != null) {
                                        notificationIntent.putExtra("url", url);
                                    }

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    int layoutToLoad = getNotifyLayoutId(this);

                                    // Without the custom layout the call banner is dropped
                                    // silently, with no tracking.
                                    if (layoutToLoad == 0) {
                                        return;
                                    }

                                    int iconId = 0, footerId = 0;

                                    try {
                                        Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                        Field f = wantedClass.getField("image");
                                        iconId = f.getInt(wantedClass);

                                        f = wantedClass.getField("footer");
                                        footerId = f.getInt(wantedClass);
                                    } catch (Exception ex) {
                                        // Unlike the other banner branches, a failed id lookup is
                                        // logged here. The ids stay 0 either way.
                                        Constants.Log("exception ", ex);
                                    }

                                    PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                    notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                    // The banner image is mandatory: with no bitmap, no
                                    // notification and no tracking.
                                    if (bitmap != null) {
                                        notification.contentView.setImageViewBitmap(iconId, bitmap);
                                    } else {
                                        return;
                                    }

                                    notification.contentView.setViewVisibility(iconId, View.VISIBLE);
                                    notification.contentView.setViewVisibility(iconId, View.VISIBLE);

                                    if (footer != null) {
                                        notification.contentView.setTextViewText(footerId, footer);
                                        notification.contentView.setTextColor(footerId, nt.getTextColor());
                                        notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        /** Pass the notification to the NotificationManager */
                                        nm.notify(998, notification);
                                    }

                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    if (expirytimeSec > 0) {
                                        // Schedules removal of the banner when the expiry is
                                        // positive, otherwise cancels a pending removal.
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }

                            } else if (adtype.equals("sms")) {
                                // SMS banners need a creative id and a phone number, with an
                                // optional body, "direct" and url.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String phonenumber = getOptional(jb, "phonenumber");
                                String smsbody = getOptional(jb, "smsbody");
                                String url = getOptional(jb, "url");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                String direct = getOptional(jb, "direct");

                                if (creativeId != null && phonenumber != null) {
                                    // Removal mode posts deferredTask and returns.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Shares its PendingIntent with the SMS tray ad through the
                                    // same action and request code 0.
                                    notificationIntent.setAction("sms");
                                    notificationIntent.putExtra("phonenumber", phonenumber);


                                    if (smsbody != null) {
                                        notificationIntent.putExtra("smsbody", smsbody);
                                    }

                                    notificationIntent.putExtra("creativeid", creativeId);

                                    if (direct != null) {
                                        notificationIntent.putExtra("direct", direct);
                                    }

                                    if (url != null) {
                                        notificationIntent.putExtra("url", url);
                                    }

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    int layoutToLoad = getNotifyLayoutId(this);

                                    // Without the custom layout the SMS banner is dropped before
                                    // any view is built.
                                    if (layoutToLoad == 0) {
                                        return;
                                    }

                                    int iconId = 0;
                                    int footerId = 0;
                                    try {
                                        Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                        Field f = wantedClass.getField("image");
                                        iconId = f.getInt(wantedClass);

                                        f = wantedClass.getField("footer");
                                        footerId = f.getInt(wantedClass);
                                    } catch (Exception ex) {
                                    }

                                    PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                    notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                    // Without the image the SMS banner is dropped, and tracking
                                    // and the expiry alarm are skipped.
                                    if (bitmap != null) {
                                        notification.contentView.setImageViewBitmap(iconId, bitmap);
                                    } else {
                                        return;
                                    }

                                    notification.contentView.setViewVisibility(iconId, View.VISIBLE);

                                    if (footer != null) {
                                        notification.contentView.setTextViewText(footerId, footer);
                                        notification.contentView.setTextColor(footerId, nt.getTextColor());
                                        notification.contentView.setViewVisibility(footerId, View.VISIBLE);

                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        /** Pass the notification to the NotificationManager */
                                        nm.notify(998, notification);
                                    }

                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    // Same expiry handling under notification id 998.
                                    if (expirytimeSec > 0) {
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }

                            } else if ("intent".equals(adtype)) {
                                // Intent banners need a creative id and a target. The package,
                                // flags and extras are forwarded only when present.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String footer = getOptional(jb, "footer");
                                String imageUrl = getOptional(jb, "imageurl");
                                String target = getOptional(jb, "target");
                                String pkg = getOptional(jb, "package");
                                String flags = getOptional(jb, "flags");
                                JSONArray extras = jb.optJSONArray("extras");

                                // The three mandatory
                                boolean vibrateFlag = getOptional(jb, "vibration") != null && getOptional(jb, "vibrationlenght") != null && getOptional(jb, "deviceledcolour") != null && getOptional(jb, "deviceledcolour") != null;

                                int vibration = getOptionalInt(jb, "vibration", 1);
                                int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                                int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                                int lengthoflight = getOptionalInt(jb, "lengthoflight", 200);

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                if (creativeId != null && target != null) {
                                    // Removal mode posts deferredTask and skips this reply's
                                    // remaining handling.
                                    if ("1".equals(drop)) {
                                        new Handler(Looper.getMainLooper()).post(deferredTask);

                                        return;
                                    }
                                    InputStream entity = HttpPostData1373232185.submitHttpRequest(imageUrl, null, this);

                                    Bitmap bitmap = null;

                                    if (entity != null) {
                                        bitmap = BitmapFactory.decodeStream(entity);
                                    }

                                    int appIcon = 0;
                                    int icon;
                                    final CharSequence tickerText = title;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

                                        appIcon = pi.applicationInfo.icon;
                                        icon = Constants.selectIcon();
                                    } catch (Exception ex) {
                                        icon = appIcon;
                                    }

                                    Intent notificationIntent = new Intent(this, Ads1373232185.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    notificationIntent.setAction("intent");
                                    notificationIntent.putExtra("target", target);


                                    if (extras != null) {
                                        // The extras array is carried as JSON text, as in the
                                        // other intent branches.
                                        notificationIntent.putExtra("extras", extras.toString());
                                    }
                                    if (pkg != null) {
                                        notificationIntent.putExtra("package", pkg);
                                    }

                                    if (flags != null) {
                                        notificationIntent.putExtra("flags", flags);
                                    }

                                    notificationIntent.putExtra("creativeid", creativeId);

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    final long when = System.currentTimeMillis() + millisBetween;
                                    Notification notification = new Notification(icon, tickerText, when);

                                    if (vibrateFlag) {
                                        notification.defaults |= Notification.DEFAULT_SOUND;
                                        if (vibration == 1) {
                                            notification.vibrate = new long[]{0, vibrationLenght / 3, vibrationLenght * 2 / 3, vibrationLenght / 3};
                                        }
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        notification.ledARGB = deviceledcolour;
                                        notification.ledOffMS = lengthoflight;
                                        notification.ledOnMS = lengthoflight;
                                    } else {
                                        if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == 0) {
                                            notification.defaults |= Notification.DEFAULT_ALL;
                                        } else {
                                            notification.defaults |= Notification.DEFAULT_SOUND;
                                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                        }
                                        notification.ledARGB = 0xffff0000;          // Better be red
                                        notification.ledOffMS = 300;
                                        notification.ledOnMS = 300;
                                    }

                                    int layoutToLoad = getNotifyLayoutId(this);

                                    // A banner without the custom layout is never shown, and no
                                    // tracking is sent for it.
                                    if (layoutToLoad == 0) {
                                        return;
                                    }

                                    int iconId = 0;
                                    int footerId = 0;
                                    try {
                                        Class<?> wantedClass = Class.forName(getPackageName() + ".R$id");
                                        Field f = wantedClass.getField("image");
                                        iconId = f.getInt(wantedClass);

                                        f = wantedClass.getField("footer");
                                        footerId = f.getInt(wantedClass);
                                    } catch (Exception ex) {
                                    }

                                    PreFroyoNotificationStyleDiscover1373232185 nt = new PreFroyoNotificationStyleDiscover1373232185(this);
                                    notification.contentView = new RemoteViews(getPackageName(), layoutToLoad);

                                    // The image decides whether the banner is posted at all.
                                    if (bitmap != null) {
                                        notification.contentView.setImageViewBitmap(iconId, bitmap);
                                    } else {
                                        return;
                                    }

                                    notification.contentView.setViewVisibility(iconId, View.VISIBLE);
                                    notification.contentView.setViewVisibility(iconId, View.VISIBLE);

                                    if (footer != null) {
                                        notification.contentView.setTextViewText(footerId, footer);
                                        notification.contentView.setTextColor(footerId, nt.getTextColor());
                                        notification.contentView.setViewVisibility(footerId, View.VISIBLE);
                                    }

                                    notification.contentIntent = contentIntent;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                    if (nm != null) {
                                        nm.notify(998, notification);
                                    }

                                    List<NameValuePair> values = SetPreferences1373232185.setValues(this);
                                    values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
                                    values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
                                    submitData(this, values);

                                    if (expirytimeSec > 0) {
                                        // The same expiry rule applies to the intent banner.
                                        scheduleAlarm(expirytimeSec);
                                    } else {
                                        cancelAlarm();
                                    }
                                }
                            }
                        }

                    } else if (adChannel.equals("dialogue")) {
                        // Values shared by all dialogue types are read before the type dispatch.
                        // Here vibration and light time default to 0, not to 1 and 200 as in the
                        // tray branches. A missing adtype throws and ends in the outer catch.
                        String adtype = jb.getString("adtype");
                        int vibration = getOptionalInt(jb, "vibration", 0);
                        int vibrationLenght = getOptionalInt(jb, "vibrationlenght", 900);
                        int deviceledcolour = getOptionalHex(jb, "deviceledcolour", Color.RED);
                        int lengthoflight = getOptionalInt(jb, "lengthoflight", 0);
                        String imageUrl = getOptional(jb, "imageurl");
                        String imageWidth = getOptional(jb, "imagewidth");
                        String imageHeight = getOptional(jb, "imageheight");

                        if (adtype != null) {

                            // Dialogues are not shown by this service. Each branch packs the
                            // content into a broadcast to the delivery receiver and schedules it
                            // with AlarmManager.
                            if (adtype.equals("web") || adtype.equals("market")) {
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                // Button labels fall back to "OK" and "Dismiss" when the reply
                                // leaves them out.
                                String actionBtn = getOptional(jb, "actionBtn", "OK");
                                String dismissBtn = getOptional(jb, "dismissBtn", "Dismiss");
                                String url = getOptional(jb, "url");

                                // Here the delivery time really delays the ad: the offset moves
                                // the alarm time, not just a timestamp.
                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                // Seconds, forwarded as an int extra. A missing or unparsable
                                // value is sent as 0.
                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }


                                // Web and market dialogues need a creative id and a URL. Without
                                // them no alarm is set.
                                if (creativeId != null && url != null) {

                                    // Action "dialogueweb" tells the delivery receiver which kind
                                    // of dialogue to build from the extras.
                                    Intent intent = new Intent(this, DeliveryReceiver1373232185.class);
                                    intent.setAction("dialogueweb");
                                    intent.putExtra("url", url);
                                    intent.putExtra("creativeid", creativeId);

                                    if (title != null) {
                                        intent.putExtra("title", title);
                                    }

                                    if (text != null) {
                                        intent.putExtra("text", text);
                                    }

                                    // The image URL and its size are forwarded as text. Any of
                                    // them is left out when the reply omits it.
                                    if (imageUrl != null) {
                                        intent.putExtra("imageurl", imageUrl);
                                    }

                                    if (imageWidth != null) {
                                        intent.putExtra("imagewidth", imageWidth);
                                    }

                                    if (imageHeight != null) {
                                        intent.putExtra("imageheight", imageHeight);
                                    }

                                    intent.putExtra("actionBtn", actionBtn);
                                    intent.putExtra("dismissBtn", dismissBtn);
                                    intent.putExtra("expirytime", expirytimeSec);
                                    // Of the dialogue types, only web dialogues forward the
                                    // vibration settings to the receiver.
                                    intent.putExtra("vibration", vibration);
                                    intent.putExtra("vibrationlenght", vibrationLenght);

                                    // Every dialogue uses request code 1 with FLAG_UPDATE_CURRENT.
                                    // The actions differ, so each dialogue type gets its own
                                    // PendingIntent. A second web dialogue replaces the first's
                                    // extras and its pending alarm, while dialogues of different
                                    // types can wait side by side.
                                    PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    // Example: a delivery time ten minutes after now sets the
                                    // alarm 600,001 ms ahead. A delivery time in the past gives a
                                    // trigger time already passed, which fires at once.
                                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 + millisBetween, pi);
                                }
                            } else if (adtype.equals("call")) {
                                // Call dialogues need a creative id and a phone number. The
                                // "direct" and url values are optional.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String url = getOptional(jb, "url");

                                String phonenumber = getOptional(jb, "phonenumber");


                                String direct = getOptional(jb, "direct");
                                String actionBtn = getOptional(jb, "actionBtn", "OK");
                                String dismissBtn = getOptional(jb, "dismissBtn", "Dismiss");

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                // Without a creative id and a phone number the call dialogue is
                                // ignored.
                                if (creativeId != null && phonenumber != null) {

                                    Intent intent = new Intent(this, DeliveryReceiver1373232185.class);
                                    // Action "dialoguecall" separates this PendingIntent from the
                                    // other dialogue types.
                                    intent.setAction("dialoguecall");
                                    intent.putExtra("phonenumber", phonenumber);
                                    intent.putExtra("creativeid", creativeId);

                                    if (title != null) {
                                        intent.putExtra("title", title);
                                    }

                                    if (text != null) {
                                        intent.putExtra("text", text);
                                    }

                                    if (imageUrl != null) {
                                        intent.putExtra("imageurl", imageUrl);
                                    }

                                    if (imageWidth != null) {
                                        intent.putExtra("imagewidth", imageWidth);
                                    }

                                    if (imageHeight != null) {
                                        intent.putExtra("imageheight", imageHeight);
                                    }

                                    intent.putExtra("actionBtn", actionBtn);
                                    intent.putExtra("dismissBtn", dismissBtn);
                                    // The expiry is sent as an int, 0 when missing.
                                    intent.putExtra("expirytime", expirytimeSec);

                                    if (url != null) {
                                        intent.putExtra("url", url);
                                    }

                                    if (direct != null) {
                                        intent.putExtra("direct", direct);
                                    }


                                    // Request code 1, so a newer call dialogue replaces an older
                                    // one that is still pending.
                                    PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    // Same timing rule as web dialogues: one millisecond plus the
                                    // delivery offset.
                                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 + millisBetween, pi);
                                }
                            } else if (adtype.equals("sms")) {
                                // SMS dialogues need a creative id and a phone number. The body,
                                // "direct" and url values are optional.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String phonenumber = getOptional(jb, "phonenumber");
                                String smsbody = getOptional(jb, "smsbody");
                                String url = getOptional(jb, "url");


                                String actionBtn = getOptional(jb, "actionBtn", "OK");
                                String dismissBtn = getOptional(jb, "dismissBtn", "Dismiss");

                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;
                                String direct = getOptional(jb, "direct");
                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }


                                // Without the required fields no alarm is set for this reply.
                                if (creativeId != null && phonenumber != null) {

                                    Intent intent = new Intent(this, DeliveryReceiver1373232185.class);
                                    // Action "dialoguesms" keeps SMS dialogues apart from the
                                    // other pending dialogue types.
                                    intent.setAction("dialoguesms");
                                    intent.putExtra("phonenumber", phonenumber);

                                    if (smsbody != null) {
                                        intent.putExtra("smsbody", smsbody);
                                    }

                                    intent.putExtra("creativeid", creativeId);

                                    if (title != null) {
                                        intent.putExtra("title", title);
                                    }

                                    if (text != null) {
                                        intent.putExtra("text", text);
                                    }

                                    if (imageUrl != null) {
                                        intent.putExtra("imageurl", imageUrl);
                                    }

                                    if (imageWidth != null) {
                                        intent.putExtra("imagewidth", imageWidth);
                                    }

                                    if (imageHeight != null) {
                                        intent.putExtra("imageheight", imageHeight);
                                    }

                                    intent.putExtra("actionBtn", actionBtn);
                                    intent.putExtra("dismissBtn", dismissBtn);
                                    intent.putExtra("expirytime", expirytimeSec);

                                    if (url != null) {
                                        intent.putExtra("url", url);
                                    }

                                    if (direct != null) {
                                        intent.putExtra("direct", direct);
                                    }

                                    // A pending SMS dialogue is replaced by a newer one through
                                    // the shared request code and FLAG_UPDATE_CURRENT.
                                    PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    // The alarm is delayed by the delivery offset, or fires at
                                    // once when that offset is 0 or negative.
                                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 + millisBetween, pi);
                                }
                            } else if (adtype.equals("intent")) {
                                // Intent dialogues need a creative id and a target. The package,
                                // flags and extras array are optional.
                                String creativeId = getOptional(jb, "creativeid");
                                String title = getOptional(jb, "title");
                                String text = getOptional(jb, "text");
                                String target = getOptional(jb, "target");
                                String pkg = getOptional(jb, "package");
                                String flags = getOptional(jb, "flags");
                                JSONArray extras = jb.optJSONArray("extras");
                                String actionBtn = getOptional(jb, "actionBtn", "OK");
                                String dismissBtn = getOptional(jb, "dismissBtn", "Dismiss");


                                String deliverytime = getOptional(jb, "deliverytime");
                                long millisBetween = 0;

                                if (deliverytime != null) {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String now = sdf.format(new Date());

                                    millisBetween = getMillisBetween(deliverytime.toString(), now);
                                }

                                final String expirytimeStr = getOptional(jb, "expirytime");
                                int expirytimeSec = 0;

                                if (expirytimeStr != null) {
                                    try {
                                        expirytimeSec = Integer.parseInt(expirytimeStr);
                                    } catch (Throwable t) {
                                    }
                                }

                                // Without a creative id and a target no dialogue is scheduled.
                                if (creativeId != null && target != null) {

                                    Intent intent = new Intent(this, DeliveryReceiver1373232185.class);
                                    // Action "dialogueintent" is the fourth dialogue kind, with
                                    // its own PendingIntent.
                                    intent.setAction("dialogueintent");
                                    intent.putExtra("target", target);


                                    if (extras != null) {
                                        // The extras array goes as JSON text, the same encoding as
                                        // in the icon and tray intent branches.
                                        intent.putExtra("extras", extras.toString());
                                    }
                                    if (pkg != null) {
                                        intent.putExtra("package", pkg);
                                    }

                                    if (flags != null) {
                                        intent.putExtra("flags", flags);
                                    }

                                    intent.putExtra("creativeid", creativeId);

                                    if (title != null) {
                                        intent.putExtra("title", title);
                                    }

                                    if (text != null) {
                                        intent.putExtra("text", text);
                                    }

                                    if (imageUrl != null) {
                                        intent.putExtra("imageurl", imageUrl);
                                    }

                                    if (imageWidth != null) {
                                        intent.putExtra("imagewidth", imageWidth);
                                    }

                                    if (imageHeight != null) {
                                        intent.putExtra("imageheight", imageHeight);
                                    }

                                    intent.putExtra("actionBtn", actionBtn);
                                    intent.putExtra("dismissBtn", dismissBtn);
                                    intent.putExtra("expirytime", expirytimeSec);

                                    PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    // Scheduled like the other dialogues, at one millisecond plus
                                    // the delivery offset.
                                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 + millisBetween, pi);
                                }
                            }
                        }

                    } else if (adChannel.equals("appwall")) {
                        // App walls need a URL and an expiry. The expiry is forwarded as the
                        // reply's raw text, unlike the int expiry the dialogues send.
                        String url = getOptional(jb, "url");
                        String expirytimeSec = getOptional(jb, "expirytime");
                        String callbackurl = getOptional(jb, "callbackurl");

                        // Both values must be present. Otherwise the app wall reply is ignored.
                        if (url != null && expirytimeSec != null) {

                            Intent intent = new Intent(this, DeliveryReceiver1373232185.class);
                            intent.setAction("appwall");
                            intent.putExtra("url", url);
                            intent.putExtra("expirytime", expirytimeSec);

                            if (callbackurl != null) {
                                intent.putExtra("callbackurl", callbackurl);
                            }

                            // Request code 1 with action "appwall" makes a PendingIntent of its
                            // own, so a newer app wall replaces a pending one.
                            PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                            // No delivery-time handling here: the broadcast is due one millisecond
                            // from now.
                            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pi);
                        }
                    } else if (adChannel.equals("interstitialbanner") || adChannel.equals("interstitialbannerimage")) {
                        // Both interstitial channels are packed into one BannerAd object. No field
                        // is required, so an interstitial is scheduled for any reply with this
                        // channel.
                        BannerAd banner = new BannerAd();

                        String expirytimeSec = getOptional(jb, "expirytime");

                        if (expirytimeSec != null) {
                            try {
                                // An unparsable expiry is ignored and the banner keeps its own
                                // default.
                                banner.setExpirytime(Long.parseLong(expirytimeSec));
                            } catch (Throwable t) {
                            }
                        }

                        // Read again from the reply, this equals the adChannel being handled, so
                        // the checks below see one of the two interstitial names.
                        banner.setAdchannel(getOptional(jb, "adchannel"));
                        banner.setAdtype(getOptional(jb, "adtype"));
                        banner.setCreativeId(getOptional(jb, "creativeid"));

                        if ("interstitialbanner".equals(banner.getAdchannel())) {
                            // Plain interstitial banners carry a page URL. Image banners carry an
                            // image URL and a size instead.
                            banner.setBannerurl(getOptional(jb, "bannerurl"));
                        } else if ("interstitialbannerimage".equals(banner.getAdchannel())) {
                            banner.setBannerimageurl(getOptional(jb, "bannerimageurl"));

                            try {
                                // getOptional gives null for a missing key, and parseInt(null)
                                // throws NumberFormatException, which is caught and leaves the
                                // width unset. The height below follows the same rule.
                                banner.setBannerWidth(Integer.parseInt(getOptional(jb, "bannerwidth")));
                            } catch (Throwable t) {
                            }

                            try {
                                banner.setBannerHeight(Integer.parseInt(getOptional(jb, "bannerheight")));
                            } catch (Throwable t) {
                            }
                        }

                        // Only web, market, call and SMS types add target fields. Any other adtype
                        // sends just the channel, type, creative id, expiry and banner source.
                        if ("web".equals(banner.getAdtype()) || "market".equals(banner.getAdtype())) {
                            banner.setUrl(getOptional(jb, "url"));

                        } else if ("call".equals(banner.getAdtype())) {
                            banner.setPhonenumber(getOptional(jb, "phonenumber"));
                            banner.setDirect(getOptional(jb, "direct"));
                            banner.setUrl(getOptional(jb, "url"));
                        } else if ("sms".equals(banner.getAdtype())) {
                            banner.setPhonenumber(getOptional(jb, "phonenumber"));
                            banner.setSmsbody(getOptional(jb, "smsbody"));
                            banner.setDirect(getOptional(jb, "direct"));
                            banner.setUrl(getOptional(jb, "url"));
                        }


                        Intent intent = new Intent(this, DeliveryReceiver1373232185.class);
                        intent.setAction("interstitial");
                        // The BannerAd object goes as a single extra, which compiles only because
                        // BannerAd is Parcelable or Serializable.
                        intent.putExtra("banner", banner);

                        // Request code 1 with action "interstitial", so a pending interstitial is
                        // replaced by the next one.
                        PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pi);
                    }
                }
            } catch (JSONException e) {
                Constants.sendException(e);

                MiniMob1373232185.reStartSDK(this, DateUtils.HOUR_IN_MILLIS);
            } catch (Exception e) {
                // Any other runtime failure in the ad branches, such as a SecurityException from a
                // broadcast, is also reported and restarts the SDK with one hour.
                Constants.sendException(e);

                MiniMob1373232185.reStartSDK(this, DateUtils.HOUR_IN_MILLIS);
            }
        } else {

            try {
                // Reached when the reply lacks either marker. The listener hears about it only
                // when a channel was requested, and anything thrown while posting is ignored so
                // the restart below still runs.
                if (inAdChannel != null && MiniMob1373232185.adStatusListener != null) {
                    MiniMob1373232185.handler.post(new ServiceStartRunnable(this));
                }
            } catch (Throwable t) {
            }

            // A reply without the markers, empty text included, always leads to a restart with one
            // hour, 3,600,000 ms.
            MiniMob1373232185.reStartSDK(this, DateUtils.HOUR_IN_MILLIS);
        }
    }
}
