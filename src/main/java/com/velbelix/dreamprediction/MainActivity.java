/*
 * Runs the home screen. On creation it shows a notice dialog that cannot be cancelled, starts
 * analytics, ad and usage SDKs, prepares a folder on external storage, sometimes offers a rating
 * prompt, and then wires up a 7-column letter grid, a word box and a floating action menu. Most
 * navigation first calls bannerShow.showPopupBanner and starts the target activity only from its
 * onAdClosed callback, so bannerShow must exist before any handler runs. Taps are logged through
 * the static onLogOutFirebaseAnalytics and a Facebook AppEventsLogger. Lifecycle methods pair
 * Flurry sessions with onStart/onStop and the CCU service with onResume/onPause, and Back asks
 * before finishing.
 */
package com.velbelix.dreamprediction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velbelix.dreamprediction.adapter.MenuLetterMainAdapter;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.commonclass.Utils;
import com.velbelix.dreamprediction.info.LetterInfo;
import com.sollemex.bannersdk.NoticeAds;
import com.sollemex.ccusdk.SolleMexCcuSDK;
import com.sollemex.installsdk.SolleMexInstallSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the UDID and the rating flags. It is created in onCreate before bannerShow, the CCU
     * URL and notice ads read the UDID from it.
     */
    private AppPreference mAppPreference;
    /**
     * Passed to showRateAppDialog and stored by saveRateAppDayForCheck as the rating check day.
     */
    private String strDate;
    private NoticeAds noticeAds;
    /**
     * Created in onCreate and then started and paused from onResume and onPause, so it must be set
     * before the first onResume.
     */
    private SolleMexCcuSDK solleMexCcuSDK = null;
    private RelativeLayout RlBanner;
    private EditText mEtInputWord;
    private Button BtnWord;
    /**
     * The menu icon's open/close animation is replaced in createCustomAnimation, and each item
     * handler closes the menu before acting.
     */
    FloatingActionMenu materialDesignFAM;
    com.github.clans.fab.FloatingActionButton floatingActionButton1, floatingActionButton2, floatingActionButton3, floatingActionButton4,
            floatingActionButton5, floatingActionButton6, floatingActionButton7;
    private static String TAG = "MainActivity";
    /**
     * Alphabet of the ten decimal digits, used by showRateAppDialog to draw a two-character number
     * from "00" to "99".
     */
    private static final String RANDOM_CODE = "0123456789";
    private ImageView imgMenu;
    /**
     * Same object as this; the click handlers pass it to onLogOutFirebaseAnalytics.
     */
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    BannerShow bannerShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Pans the window so the focused word field stays visible above the soft keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mAppPreference = new AppPreference(MainActivity.this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        context = this;
        // Order matters: mAppPreference must exist before its UDID is read here, and bannerShow
        // must exist before the dialog, setSolleMexSDK() and initViews() use it.
        bannerShow = new BannerShow(MainActivity.this, mAppPreference.getUDID());
        alertDialogShowBanner();

        FlurryAgent.setLogEnabled(true);
        // Uses the KEYFLURRY field; being a field initializer, it is already set here although it
        // is declared further down.
        FlurryAgent.init(this, KEYFLURRY);

        solleMexCcuSDK = new SolleMexCcuSDK(this); // Init CCU SDK
        solleMexCcuSDK.setDebug(false); // Debug mode off
        // The reporting URL path is built from the UDID, the app's package name and a fixed
        // platform/app suffix, so each device and app reports under its own path.
        solleMexCcuSDK.setCcuUrl("http://www.vendor-host.example:8888/add_ccu_all_json/" + mAppPreference.getUDID() +
                "/" + getPackageName() + "/" + "Android/dreamprediction" );// CCU API URL

        Utils.checkPermission(this);
        Log.e("permission", " Version < 6.0");
        // Tries to create the app folder now; if storage permission is granted only later,
        // onRequestPermissionsResult runs both directory methods again.
        createDirApp();
        createDirCache();
        // The stored flag is true until the user answers the rating dialog with OK or No, so only
        // users who chose Later, or never saw it, are eligible for another random prompt.
        if (mAppPreference.getCheckRateAppIsRated()) {
            showRateAppDialog(strDate);
        }
        setBannerInstall();
        // Must run after setContentView, because it looks up the notice ad view, and after
        // bannerShow is built, because it requests the small banner.
        setSolleMexSDK();
        initViews();
    }

    /**
     * Shows a custom dialog that cannot be cancelled, so Back and outside taps do nothing. Only
     * its positive button closes it, and that tap then asks bannerShow for popup banner 1 right
     * away with a callback that does nothing.
     */
    private void alertDialogShowBanner() {
        final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(MainActivity.this);

        Button button_positive;

        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
        View view = layoutInflater.inflate(R.layout.dialog_alert, null, false);
        dialog.setView(view);
        button_positive = (Button) view.findViewById(R.id.positive_button_alert);

        // The dialog is created before the listener is set so the anonymous listener can capture
        // alertDialog and dismiss it.
        final android.app.AlertDialog alertDialog = dialog.create();
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                bannerShow.showPopupBannerNow(1, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                    }
                });

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Configures the install SDK with the reporting URL, this app's package name and a banner ID,
     * switches off sending contacts and account data, and then starts its service. The setters
     * come before startService so the service starts with these values.
     */
    private void setBannerInstall() {

        SolleMexInstallSDK solleMexInstallSDK = new SolleMexInstallSDK(this); // Init Install SDK
        solleMexInstallSDK.setUrlInstall("http://vendor-host.example/appbannersdk/serverweb/sdk_app_install.php"); // Install API URL
        solleMexInstallSDK.setPacketNameInstall(getPackageName()); // Package name to report
        solleMexInstallSDK.setAppBannerID("YOUR_APP_BANNER_ID"); // AppBannerID

        solleMexInstallSDK.setSendContact(false); // Do not send contacts
        solleMexInstallSDK.setGetAccount(false); // Do not send account
        solleMexInstallSDK.startService(); // Start Install SDK service

    }

    /**
     * Builds the letter grid and binds the version label, the word field and its button, the
     * settings icon and the seven floating menu items. It must run after setContentView and after
     * bannerShow exists, because every handler set here may use them.
     */
    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        // The grid's size does not depend on its contents, so RecyclerView can skip re-measuring
        // itself when items change.
        recyclerView.setHasFixedSize(true);

        // Seven columns: the 33 entries from setDataLetter fill four full rows of 7 (28) and a
        // fifth row of 5.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 7));

        // Final so the click callback can index into the same list the adapter shows; a position
        // from the adapter selects the matching LetterInfo.
        final ArrayList<LetterInfo> letters = setDataLetter();
        MenuLetterMainAdapter itemsAdapterNew = new MenuLetterMainAdapter(this, letters, new MenuLetterMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                onLogOutFirebaseAnalytics(context, getString(R.string.see_predict_letter));
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                logger.logEvent("Dreampriction Leter Predition");
                // The letter screen opens only inside onAdClosed, so navigation waits until
                // bannerShow calls back after popup 3.
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, LetterAnsActivity.class);
                        // strName, strNumner and type "letter" tell LetterAnsActivity that this
                        // came from the grid; the word button sends type "word" and an empty
                        // number.
                        intent.putExtra("letter", letters.get(position).strName);
                        intent.putExtra("number", letters.get(position).strNumner);
                        intent.putExtra("type", "letter");

                        startActivity(intent);
                    }
                });
            }
        });
        recyclerView.setAdapter(itemsAdapterNew);


        TextView mTvVersion = (TextView) findViewById(R.id.mTvVersion);
        mTvVersion.setText("V. " + Consts.getAppVersion(MainActivity.this));
        mEtInputWord = (EditText) findViewById(R.id.mEtInputWord);
        BtnWord = (Button) findViewById(R.id.BtnWord);
        BtnWord.setOnClickListener(this);
        imgMenu = (ImageView) findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(this);

        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        floatingActionButton1 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
        floatingActionButton2 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);
        floatingActionButton3 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item3);
        floatingActionButton4 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item4);
        floatingActionButton5 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item5);
        floatingActionButton6 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item6);
        floatingActionButton7 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item7);

        // A tap outside the expanded menu closes it without picking an item.
        materialDesignFAM.setClosedOnTouchOutside(true);
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogOutFirebaseAnalytics(context, getString(R.string.menu_1));
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                logger.logEvent("Dreampriction Lottery");
                // Items 1 and 2 close the menu with animation (true); items 3 to 7 close it
                // without animation (false).
                materialDesignFAM.close(true);
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, LuckyNumberActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogOutFirebaseAnalytics(context, getString(R.string.menu_2));
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                logger.logEvent("Dreampriction DateWarn");
                materialDesignFAM.close(true);
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                        // Items 2, 3 and 4 all open WebviewActivity and differ only in the Consts
                        // link and the title string passed as extras.
                        intent.putExtra("link", Consts.LinkDreamDay2);
                        intent.putExtra("title", getString(R.string.menu_2));

                        startActivity(intent);
                    }
                });
            }
        });
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogOutFirebaseAnalytics(context, getString(R.string.menu_3));
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                logger.logEvent("Dreampriction DateWarn");
                materialDesignFAM.close(false);
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                        intent.putExtra("link", Consts.LinkDreamDay3);
                        intent.putExtra("title", getString(R.string.menu_3));

                        startActivity(intent);
                    }
                });
            }
        });
        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogOutFirebaseAnalytics(context, getString(R.string.menu_4));
                AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.this);
                logger.logEvent("Dreampriction Edit Nightmare");
                materialDesignFAM.close(false);
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                        intent.putExtra("link", Consts.LinkDreamDay4);
                        intent.putExtra("title", getString(R.string.menu_4));

                        startActivity(intent);
                    }
                });
            }
        });
        floatingActionButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens directly, with no popup banner and no analytics event, the same
                // as the imgMenu icon in onClick.
                materialDesignFAM.close(false);
                Intent intent = new Intent(MainActivity.this, SettingAcrivity.class);
                startActivity(intent);
            }
        });

        // Items 6 and 7 show the popup banner before navigating but log no analytics event, unlike
        // items 1 to 4.
        floatingActionButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(false);
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, AnimalActivity.class);
                        startActivity(intent);
                    }
                });


            }
        });

        floatingActionButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(false);
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, NumberActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        // Replaces the default icon toggle animation; it needs materialDesignFAM, so it must
        // follow the findViewById above.
        createCustomAnimation();


        RlBanner = (RelativeLayout) findViewById(R.id.RlBanner);

    }

    /**
     * Builds the menu icon's toggle animation: the icon shrinks from 1.0 to 0.2 on both axes in 50
     * ms, then grows back from 0.2 to 1.0 in 150 ms, about 200 ms in all, with the drawable
     * swapped between the two halves.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        // The X and Y animators target the same icon view, so its scale stays uniform.
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(materialDesignFAM.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(materialDesignFAM.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(materialDesignFAM.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(materialDesignFAM.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The listener sits on scaleInX alone, so the swap fires once, at the start of the grow
        // phase when the icon is smallest, hiding the image change.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // ic_menu is shown if isOpened reports true at that moment and ic_close otherwise,
                // so the picture follows the menu state as the library reports it mid-toggle.
                materialDesignFAM.getMenuIconView().setImageResource(materialDesignFAM.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) orders the phases: grow starts only when shrink has ended, at 50 ms.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // An overshoot tension of 2 lets the grow phase pass 1.0 slightly before settling; the set
        // interpolator applies to every child animator.
        set.setInterpolator(new OvershootInterpolator(2));

        materialDesignFAM.setIconToggleAnimatorSet(set);
    }

    // Builds a random string of the given length from the characters in alphabet
    private String getRandomString(int len, String alphabet) {
        // A new Random is made on each call. len 0 returns an empty string, and an empty alphabet
        // would make nextInt(0) throw IllegalArgumentException.
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < len; i++)
            stringBuilder.append(alphabet.charAt(random.nextInt(alphabet.length())));

        return stringBuilder.toString();
    }

    /**
     * Shows the rating dialog at random. The two-digit string takes one of 100 equally likely
     * values, and 10 of them ("10", "20" ... "90" and "99") pass, so about one call in ten opens
     * it. For example, "40" shows the dialog and "41" does nothing.
     */
    public void showRateAppDialog(String strDate) {
        // Random 2-digit number; the dialog shows only for a few values
        String number = getRandomString(2, RANDOM_CODE);

        if (number.equals("10") || number.equals("20") || number.equals("30") || number.equals("40") ||
                number.equals("50") || number.equals("60") || number.equals("70") || number.equals("80") ||
                number.equals("90") || number.equals("99")) {
            mAppPreference.saveRateAppDayForCheck(strDate);
            customAlertDialogRating(strDate);
        }

    }

    /**
     * Records the check date and shows a rating dialog that cannot be cancelled. OK and No set the
     * rated flag to false, which stops later random prompts in onCreate; Later sets it to true,
     * which keeps the user eligible.
     */
    public void customAlertDialogRating(String date) {
        try {
            mAppPreference.saveRateAppDayForCheck(date);
            AlertDialog.Builder builder;
            // The ContextThemeWrapper applies the DialogRate style to the dialog without changing
            // the activity theme.
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogRate));
            builder.setTitle(R.string.string_rating_title)
                    .setMessage(R.string.string_rating_message)
                    .setPositiveButton(R.string.string_rating_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mAppPreference.saveCheckRateAppIsRated(false);

                            try {
                                // Opens the store link from resources with ACTION_VIEW; if no
                                // activity handles it, the catch block retries through a chooser.
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getResources().getString(R.string.link_app_url)));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                // The system chooser says so when no app can open the link.
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getResources().getString(R.string.link_app_url)));
                                startActivity(Intent.createChooser(i, null));
                            }

                        }
                    })
                    .setNeutralButton(R.string.string_rating_later, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mAppPreference.saveCheckRateAppIsRated(true);

                        }
                    })
                    .setNegativeButton(R.string.string_rating_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mAppPreference.saveCheckRateAppIsRated(false);

                        }
                    });
            builder.setCancelable(false);
            builder.create();
            // builder.show() already creates and shows the dialog; its return value gives access
            // to the platform message view so it can be restyled.
            AlertDialog alert = builder.show();
            // android.R.id.message is the standard AlertDialog message TextView, present because
            // setMessage was called. It is centred and given a minimum height of 120 pixels.
            TextView tvMessage = (TextView) alert.findViewById(android.R.id.message);
            tvMessage.setGravity(Gravity.CENTER);
            tvMessage.setMinHeight(120);
            alert.show();

        } catch (Exception e) {
        }
    }

    /**
     * Logs an OpenApp event, initializes the Facebook SDK and logs two app events, then sets up
     * the notice ad strip and requests the small banner. onCreate calls it after bannerShow exists
     * and the layout is set.
     */
    public void setSolleMexSDK() {
        onLogOutFirebaseAnalytics(context, "OpenApp");

        // The SDK is initialized before newLogger so the logger below is created against an
        // initialized SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("DreamPrediction");
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);

        noticeAds = (NoticeAds) findViewById(R.id.noticeAds);
        noticeAds.setBackgroundColor(Color.parseColor("#6015ba")); // NoticeAds background color
        noticeAds.setTextColor(Color.WHITE); // NoticeAds text color

        // The strip's visibility follows the load result: shown on success, removed from layout
        // with GONE on failure. Until a callback arrives it keeps its visibility from the layout
        // file.
        noticeAds.setNoticeAdsListener(new NoticeAds.NoticeAdsListener() {
            @Override
            public void onSuccess(String message) { // Notice ads loaded
                noticeAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(String message) { // Notice ads failed to load
                noticeAds.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClick(String message) {
            }

            @Override
            public void onClose() {
            }
        });

        // The ads request is keyed by the same UDID used for bannerShow and the CCU URL.
        noticeAds.loadAds(mAppPreference.getUDID()); // Load notice ads

        bannerShow.getShowBannerSmall(0);
    }

    /**
     * Returns 33 LetterInfo entries in grid order, each a resource name paired with a three-digit
     * code string.
     */
    private ArrayList<LetterInfo> setDataLetter() {
        ArrayList<LetterInfo> letterInfos = new ArrayList<>();

        letterInfos.add(new LetterInfo(getString(R.string.Letter_1), "001"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_2), "002"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_3), "003"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_4), "004"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_5), "005"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_6), "006"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_7), "007"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_8), "008"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_9), "009"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_10), "010"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_11), "011"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_12), "012"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_13), "013"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_14), "014"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_15), "015"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_16), "016"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_17), "017"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_18), "018"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_19), "019"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_20), "020"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_21), "021"));
        // Letter_33 is placed after Letter_21, so grid position 21 (zero-based) carries "033" and
        // position 22 carries "022"; codes are not the position plus one after this point.
        letterInfos.add(new LetterInfo(getString(R.string.Letter_33), "033"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_22), "022"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_23), "023"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_24), "024"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_25), "025"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_26), "026"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_27), "027"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_28), "028"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_29), "029"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_30), "030"));

        letterInfos.add(new LetterInfo(getString(R.string.Letter_31), "031"));
        letterInfos.add(new LetterInfo(getString(R.string.Letter_32), "032"));


        return letterInfos;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 123 is handled; results for any other code fall through and are
        // ignored.
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked, so the outcome depends on the first
                    // requested permission alone.
                    Log.d("Permissions", "Permission Granted: ");
                    // Repeats the folder creation done in onCreate, which may have run before
                    // access was granted.
                    createDirApp();
                    createDirCache();

                } else {
                    Log.d("Permissions", "Permission Denied: ");
                }
                return;
            }

        }
    }


    /**
     * Static so other screens can log menu taps without an instance. It logs a SELECT_CONTENT
     * event whose bundle carries the label twice, under "value" and under ITEM_NAME, with content
     * type "menu_option". getInstance is called on every log.
     */
    public static void onLogOutFirebaseAnalytics(Context mContext, String strMenu) {
        Bundle bundle = new Bundle();
        bundle.putString("value", strMenu);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, strMenu);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "menu_option");
        FirebaseAnalytics.getInstance(mContext).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onClick(View v) {
        // Handles the two views that set this activity as their listener: the settings icon and
        // the word button.
        if (v.getId() == R.id.imgMenu) {
            Intent intent = new Intent(MainActivity.this, SettingAcrivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.BtnWord) {
            // The text is trimmed before the check, so input made only of spaces also shows the
            // null_word toast and does not navigate.
            if (mEtInputWord.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.null_word), Toast.LENGTH_SHORT).show();
            } else {
                onLogOutFirebaseAnalytics(context, getString(R.string.see_predict_word));
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("Dreampriction WordAns");
                bannerShow.showPopupBanner(3, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MainActivity.this, LetterAnsActivity.class);
                        // The text is read again inside the callback, so any edit made while the
                        // popup was shown is what LetterAnsActivity receives; type "word" and an
                        // empty number mark it as free text.
                        intent.putExtra("letter", mEtInputWord.getText().toString().trim());
                        intent.putExtra("number", "");
                        intent.putExtra("type", "word");
                        startActivity(intent);
                    }
                });
            }


        }
    }


    /**
     * Creates a folder named after the package under Android/data on external storage if it does
     * not exist yet. Exceptions, such as one from missing storage access, are caught and logged.
     */
    private void createDirApp() {
        try {
            String myDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/data/" + getPackageName();
            File myFolder = new File(myDirPath);
            if (!myFolder.exists()) {
                // mkdir creates only the last path segment, so the parent Android/data directory
                // must already exist.
                myFolder.mkdir();
            }

            Log.d("CREATE DIRECTORY", "CREATE DIRECTORY SUCCESS: " + myDirPath);
        } catch (Exception e) {
            Log.d("CREATE DIRECTORY", "CREATE DIRECTORY FAIELD");
        }

    }

    /**
     * Builds the same path as createDirApp and runs the same existence check and mkdir.
     */
    private void createDirCache() {
        try {
            String myDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/data/" + getPackageName();
            File myFolder = new File(myDirPath);
            if (!myFolder.exists()) {
                myFolder.mkdir();
            }
            Log.d("CREATE DIRECTORY", "CREATE DIRECTORY SUCCESS: " + myDirPath);
        } catch (Exception e) {
            Log.d("CREATE DIRECTORY", "CREATE DIRECTORY FAIELD");
        }
    }


    // Hides the soft keyboard when the user taps outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before dispatch because handling the touch can move focus to another
        // view.
        View view = getCurrentFocus();
        // The event is dispatched first and its result is returned unchanged, so hiding the
        // keyboard never consumes or alters the touch.
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            // Focus is read again after dispatch, so the bounds test below uses the view that
            // holds focus now.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts screen coordinates into the view's parent coordinates to compare against
            // getLeft/getRight. Example: a field with left 40 drawn at screen x 100, tapped at raw
            // x 90, gives 90 + 40 - 100 = 30, which is less than 40, so the tap counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];


            // Acts only when the finger lifts, so the keyboard stays up during drags and hides
            // once per tap outside the field.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }

        return ret;
    }


    /**
     * Asks before closing: Yes finishes the activity and No only dismisses the dialog. The dialog
     * cannot be cancelled, so Back cannot dismiss it, and failures while building it are caught
     * and dropped.
     */
    public void alertDialogExit() {
        try {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.text_out_app))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    })
                    .setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setCancelable(false);
            builder.create();
            AlertDialog alert = builder.show();
            // The standard message view is centred and given a minimum height of 120 pixels, the
            // same styling as the rating dialog.
            TextView tvMessage = (TextView) alert.findViewById(android.R.id.message);
            tvMessage.setGravity(Gravity.CENTER);
            tvMessage.setMinHeight(120);
            alert.show();

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish does not run and only the exit
        // dialog's Yes closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertDialogExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Flurry API key string, read by FlurryAgent.init and onStartSession.
     */
    private final String KEYFLURRY = "YOUR_FLURRY_API_KEY";

    @Override
    protected void onStart() {
        super.onStart();
        // 2 * 1000 = 2000 ms: a session restarted within two seconds of onEndSession counts as the
        // same Flurry session.
        FlurryAgent.setContinueSessionMillis(2 * 1000);
        // Paired with onEndSession in onStop, so each visible period opens and closes exactly one
        // session call.
        FlurryAgent.onStartSession(this, KEYFLURRY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // solleMexCcuSDK is created in onCreate, which always runs before onResume, so it is
        // never null here.
        solleMexCcuSDK.startService(); // Start CCU service
    }

    @Override
    protected void onPause() {
        Log.e("onPause", "onPause");
        // Paused before super.onPause, mirroring the start in onResume, so the service runs only
        // while the activity is in the foreground.
        solleMexCcuSDK.pauseService(); // Pause CCU service

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session begun in onStart.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
