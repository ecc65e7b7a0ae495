/*
 * Runs the app's single screen, where one image button plays a bundled MP3 from assets and a
 * second press stops it, with the button's activated state following playback. onCreate also sets
 * up analytics, banner and interstitial ads, and a rate-the-app dialog controlled by a launch
 * counter and a never-ask flag, both stored as strings in private shared preferences. The player
 * field is shared by the click handler, onResume and onDestroy, which restore the activated look
 * and release the player. The remaining public methods handle clicks that open share and
 * social-profile intents.
 */
package com.telrovio.YouNameItButton;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {

    /**
     * Null until the first play; a new player is made on each start, and a stopped one stays here
     * until the next press releases and replaces it, or the screen is destroyed.
     */
    MediaPlayer mp;
    ImageButton imgBtn;
    /**
     * Set to the activity itself in onCreate; the button handler uses it to open assets, and the
     * share handler uses it to get the package name.
     */
    Context context;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Name of the private preferences file that holds the string keys "UseCount" and "NeverAsk".
     */
    public static final String PREFS_NAME = "preferences";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The ads SDK is initialised here, before the AdManager is created and before the banner
        // request at the end of onCreate.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.interstitial_ad_unit_id));
        AdManager ad= new AdManager();
        ad.createAd(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "OpenedApp");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OpenedApp");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EnteredActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.i("Activity", "Entered Main Activity");

        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Both preference values are stored as strings, so the count is parsed back into a number;
        // a stored value that is not a number would throw here.
        Integer useCount= Integer.parseInt(settings.getString("UseCount", "0"));
        final String neverAskAgain= settings.getString("NeverAsk", "false");
        // The dialog appears only when never-ask is not "true" and the count has reached 3. For
        // example, the first three launches raise the count from 0 to 1, 2 and 3, and the fourth
        // launch reads 3 and shows the dialog. Once never-ask is "true", the counter stops
        // changing.
        if (neverAskAgain.equals("true") || useCount<3){
            if (!neverAskAgain.equals("true")) {
                useCount++;
                SharedPreferences.Editor editor = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("UseCount", useCount.toString());
                editor.apply();
            }
        } else {
            // The dialog uses its own layout, so its three controls are looked up on the dialog
            // rather than on the activity.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.rate_dialog);
            Button btnRate = dialog.findViewById(R.id.rateOK);
            TextView btnNeverAsk = dialog.findViewById(R.id.rateDeny);
            TextView btnRateLater = dialog.findViewById(R.id.rateLater);

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store app's market scheme first; if no activity can handle it, the
                    // catch opens the same listing over http.
                    Uri uri = Uri.parse("market://details?id=" + v.getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack after the user leaves
                    // it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ClickedRateBtn");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ClickedRateBtn");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RateDialog");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    Log.i("RateDialog", "Got to GooglePlay! for rate, maybe?");
                }
            });
            btnRateLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting the count to 0 means the next three launches count up to 3 again,
                    // and the dialog returns on the fourth.
                    Integer useCount = 0;
                    SharedPreferences settings = MainActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("UseCount", useCount.toString());
                    editor.apply();
                    // Asking later must not mark the dialog as "never ask"
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChoosedAskLater");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ChoosedAskLater");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RateDialog");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    Log.i("RateDialog", "Choosed Ask Later");
                }
            });
            btnNeverAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing is enough here, because the dismiss listener below records the
                    // never-ask choice.
                    dialog.dismiss();
                }
            });
            // This listener runs on every dismissal while it is attached. So closing the dialog
            // any way other than "later", such as the never-ask link or the back key, stores
            // "NeverAsk" as "true".
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedPreferences settings = MainActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("NeverAsk", "true");
                    editor.apply();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChoosedNeverAsk");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ChoosedNeverAsk");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "RateDialog");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    Log.i("RateDialog", "Choosed Never Ask Again ");
                }
            });
            dialog.show();
            Log.i("RateDialog", "Rate Dialog Showed");
        }

        imgBtn = findViewById(R.id.imgBtnJC);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while sound is playing stops it and leaves the stopped player in the
                // field. Any other press, including the first one when mp is null, builds a new
                // player.
                if (mp != null && mp.isPlaying()) {
                    if (mp.isPlaying()) {
                        v.setActivated(false);
                        mp.stop();
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "StoppedAudio");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "StoppedAudio");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HyenaButton");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        Log.i("HyenaButton", "Stopped the Fun! :'( ");
                    }
                } else {
                    if (mp != null) {
                        // The previous player, whether stopped or finished, is released before its
                        // reference is overwritten, so its native resources are not kept.
                        mp.release();
                    }
                    mp = new MediaPlayer();
                    try {
                        String songName = "YouNameIt.mp3";
                        // openFd returns a descriptor into the APK, so the start offset and length
                        // are needed to play only this file's bytes. This works only for assets
                        // stored uncompressed.
                        AssetFileDescriptor afd = context.getAssets().openFd(songName);
                        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    // Clears the pressed look when the track ends by itself, so
                                    // the next press takes the start branch because isPlaying is
                                    // then false.
                                    imgBtn.setActivated(false);
                                } catch (Exception ex){
                                    Log.wtf("BitmapError", "Here's the OutOfMemoryException... "+ ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // prepare runs synchronously on the UI thread until the asset is ready. A
                        // failure here or in setDataSource jumps to the outer catch, and the
                        // button is left unactivated.
                        mp.prepare();
                        mp.start();
                        // The interstitial is shown only if it has loaded. Any exception is caught
                        // here, so an ad problem cannot undo playback that has already started.
                        try{
                            AdManager adM= new AdManager();
                            InterstitialAd ad=adM.getAd();
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ClickedButton");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ClickedButton");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "YouNameItButton");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        Log.i("YouNameItButton", "Greens, Beans, Potatoes, Tomatoes... YOU NAME IT!!");
                        // The button is marked activated only after start succeeds, so a failed
                        // load leaves it in its idle look.
                        v.setActivated(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        AdView mAdView = findViewById(R.id.ads_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        try {
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("Ads", e.getMessage());
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Restores the activated look when the screen comes back while sound is still playing, for
        // example after the activity was paused and resumed.
        if(mp!=null && mp.isPlaying()) {
            imgBtn.setActivated(true);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the player whether it is playing, stopped or finished; mp is still null if the
        // button was never pressed.
        if (mp != null) {
            mp.release();
        }
    }

    public void BtnShare_Click (View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares a plain-text message that ends with a store link built from this app's package
        // name; the system lets the user pick the target app.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "GREENS, BEANS, POTATOES, TOMATOES... YOU NAME IT!!: https://play.google.com/store/apps/details?id="+context.getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void BtnFollowFB_Click (View view) {
        // Each follow handler passes the package manager and a profile URL or handle to a Utils
        // helper, then starts whatever intent that helper returns.
        final Intent intent = Utils.getFacebookIntent(getPackageManager(), "https://www.facebook.com/examplestudio");
        startActivity(intent);
    }

    public void BtnFollowIG_Click (View view) {
        final Intent intent = Utils.getInstagramIntent(getPackageManager(), "examplestudio");
        startActivity(intent);
    }

    public void BtnFollowTwitter_Click (View view) {
        final Intent intent = Utils.getTwitterIntent(getPackageManager(), "examplestudio");
        startActivity(intent);
    }
}
