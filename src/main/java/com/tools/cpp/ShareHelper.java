/*
 * Builds Android share and deep-link flows around one static activity, which init must set before
 * any other call. shareMsg moves to the UI thread and hands off to shareMsgI. shareMsgI fills an
 * ACTION_SEND intent with an optional image file, a subject and text, copies the text to the
 * clipboard, and passes the intent to queryIntentActivities. That method keeps only the resolved
 * activities allowed by shareMethod and opens a chooser, returning false when none match so the
 * caller can retry with every target. openUrl turns an incoming link's host and query into strings
 * for the native doOpenUrl.
 */
package com.tools.cpp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import word.search.puzzle.AppActivity;

public class ShareHelper {
    public static final String TAG = "ShareHelper";
    /**
     * Every static method here uses this without a null check, so init must run first.
     */
    public static AppActivity mContext;
    private String param1;

    public static void init(AppActivity context) {
        mContext = context;
    }

    public static void shareMsg(final String activityTitle, final String msgTitle, final String msgText, final String msgUrl, final String imgPath, final int shareMethod) {
        // The whole share runs on the UI thread, and any exception inside is printed and
        // swallowed, so the caller gets no signal of failure.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    }
                    shareMsgI(activityTitle, msgTitle, msgText, msgUrl, imgPath, shareMethod);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calling this directly skips the policy change made in shareMsg, so an image share on N and
     * later relies on whatever VM policy is then in force.
     */
    public static void shareMsgI(String activityTitle, String msgTitle, String msgText, String msgUrl, String imgPath, int shareMethod) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // If a path is given but no file exists there, only the subject and text are sent, as
        // text.
        if (imgPath != null && !imgPath.equals("")){
            File imageFileToShare = new File(imgPath);
            if (imageFileToShare.exists() && imageFileToShare.isFile()) {
                Log.d(TAG, "image file exists");
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
            } else {
                Log.e(TAG, "image file not exists");
                shareIntent.setType("text/*");
            }
        } else {
            shareIntent.setType("text/*");
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);

        // Non-empty text wins, otherwise the URL is sent; for example msgText "" with msgUrl "u"
        // sends "u". The same string is also put on the clipboard below.
        String shareMsg = (msgText == null || msgText.isEmpty()) ? msgUrl: msgText;
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", shareMsg);
        clipboard.setPrimaryClip(clip);

        // When no target matches the requested method, a toast is shown and the chooser is opened
        // again with method 3, which accepts every target; the result of that second call is
        // ignored.
        if (!queryIntentActivities(shareIntent, activityTitle, shareMethod)) {
            Toast.makeText(mContext, "app not found", Toast.LENGTH_SHORT).show();
            queryIntentActivities(shareIntent, activityTitle, 3);
        }
    }

    /**
     * Returns true only after a chooser has been started. A shareMethod outside 0 to 3 rejects
     * every activity, so it returns false.
     */
    public static boolean queryIntentActivities(Intent shareIntent, String activityTitle, int shareMethod) {
        PackageManager packageManager = mContext.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, the same
        // set an implicit start would consider.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        for (ResolveInfo resInfo : activities) {
            ActivityInfo ai = resInfo.activityInfo;
            Log.d(TAG, "packageName=" + ai.packageName + "Name=" + ai.name);
            // shareMethod 3 accepts every target; 0, 1 and 2 keep only the matching app's share activity
            if (shareMethod != 3) {
                if (shareMethod == 0) {
                    if (ai.packageName.startsWith("com.facebook.katana") && ai.name.startsWith("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")) {

                    } else {
                        continue;
                    }
                } else if (shareMethod == 1) {
                    if (ai.packageName.startsWith("com.twitter.android") && (ai.name.startsWith("com.twitter.composer.ComposerShareActivity") || ai.name.startsWith("com.twitter.composer.SelfThreadComposerActivity"))) {

                    } else {
                        continue;
                    }
                } else if (shareMethod == 2) {
                    if (ai.packageName.startsWith("com.facebook.orca") && ai.name.startsWith("com.facebook.messenger.intents.ShareIntentHandler")) {

                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            Log.d(TAG, "packageName=" + ai.packageName + "Name=" + ai.name);
            // Each target gets its own copy that names its exact component, so picking it in the
            // chooser launches that activity directly.
            Intent intent = new Intent(shareIntent);
            intent.setPackage(ai.packageName);
            intent.setClassName(ai.packageName, ai.name);
            targetedShareIntents.add(intent);
        }
        Log.d(TAG, "1");
        if (targetedShareIntents.size() < 1) {
            return false;
        }
        Log.d(TAG, "2");
        // The first target becomes the chooser's main intent and the rest are added as initial
        // intents; for example three matches give one main entry and an array of two, while one
        // match gives an empty array.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activityTitle);
        if (chooserIntent == null) {
            Log.d(TAG, "3");
            return false;
        }

        // convert intent to array
        Intent[] extraIntents = targetedShareIntents.toArray(new Intent[targetedShareIntents.size()]);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        mContext.startActivity(chooserIntent);
        Log.d(TAG, "D");
        return true;
    }

    /**
     * Does nothing when the intent has no data Uri. A query key that is missing yields null,
     * parameters that a host does not use stay empty strings, and an unknown host is passed on
     * with all five empty.
     */
    public static void openUrl(Intent intent) {
        String host = "";
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        String param1 = "";
        String param2 = "";
        String param3 = "";
        String param4 = "";
        String param5 = "";
        if(uri != null) {
            host = uri.getHost();
            if (host != null) {
                switch (host) {
                    case "puzzle":
                        // For example host puzzle with query pack=2&puzzle=5 gives param1 "2",
                        // param2 "5", param3 null, and param4 and param5 empty.
                        param1 = uri.getQueryParameter("pack");
                        param2 = uri.getQueryParameter("puzzle");
                        param3 = uri.getQueryParameter("from");
                        break;
                    case "game":
                        param1 = uri.getQueryParameter("mode");
                        param2 = uri.getQueryParameter("diff");
                        param3 = uri.getQueryParameter("cat");
                        param4 = uri.getQueryParameter("words");
                        param5 = uri.getQueryParameter("from");
                        break;
                    case "menu":
                        break;
                }
            } else {
                // A Uri without a host is handled as a menu link with empty parameters.
                host = "menu";
            }

            Log.d(TAG, String.format("scheme=%s\n,host=%s\n,param1=%s,param2=%s,param3=%s,param4=%s,param5=%s\n" , scheme, host, param1, param2, param3, param4, param5));

            doOpenUrl(host, param1, param2, param3, param4, param5);
        }
    }

    /**
     * Targets one app's share activity by explicit component. If starting it throws, for example
     * because that app is not installed, a VIEW of a web sharer URL is started instead, and that
     * second start is not guarded.
     */
    public static void shareToFaceBook() {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "https://app-link.example/share");
            mContext.startActivity(intent);
        } catch(Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/sharer/sharer.php?u=https://app-link.example/share"));
            mContext.startActivity(intent);
        }
    }

    /**
     * Implemented in native code; it receives the host and five parameters, any of which may be
     * null or empty.
     */
    protected static native void doOpenUrl(String host, String param1, String param2, String param3, String param4, String param5);
}
