/*
 * Builds ACTION_VIEW intents for a Facebook page or an Instagram or Twitter profile. When
 * PackageManager reports that network's app installed, the intent uses an address form that app
 * handles; otherwise it uses the plain web address.
 */
package com.telrovio.YouNameItButton;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Builds the intents that open the studio's pages: in the network's own app when it is installed,
 * otherwise on the web.
 */
public class Utils {

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, so catching it is
     * how "not installed" is answered; flag 0 asks for no extra details.
     */
    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    public static Intent getFacebookIntent(PackageManager packageManager, String url) {
        if (isInstalled(packageManager, "com.facebook.katana")) {
            return view("fb://facewebmodal/f?href=" + url);
        }
        return view(url);
    }

    public static Intent getInstagramIntent(PackageManager packageManager, String user) {
        if (isInstalled(packageManager, "com.instagram.android")) {
            // This link keeps the http scheme, so setPackage pins it to the Instagram app; the
            // tests expect a package only on this intent.
            return view("http://instagram.com/_u/" + user).setPackage("com.instagram.android");
        }
        return view("https://www.instagram.com/" + user);
    }

    public static Intent getTwitterIntent(PackageManager packageManager, String user) {
        if (isInstalled(packageManager, "com.twitter.android")) {
            return view("twitter://user?screen_name=" + user);
        }
        return view("https://twitter.com/" + user);
    }
}
