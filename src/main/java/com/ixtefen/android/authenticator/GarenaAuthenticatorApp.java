/*
 * Runs once per process start: records the version name and screen size, then checks whether the
 * installed version code differs from the one saved in preferences and, if so, moves a legacy
 * single-account entry into the list format GarenaAuthenticatorActivity reads. getTextSize turns
 * the stored screen size into text sizes for activities.
 */
package com.ixtefen.android.authenticator;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

public class GarenaAuthenticatorApp extends Application
{

    public int screenHeight;
    public int screenWidth;
    public boolean ready;
    public String versionName;

    public GarenaAuthenticatorApp()
    {
        ready = false;
    }

    private void loadDeviceInfo()
    {
        // getPackageInfo runs first, so if it throws, the screen size is never read, both fields
        // stay 0 and getTextSize falls back to 11.
        try
        {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Display display = ((WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            versionName = "Unknown";
        }
    }

    /**
     * Picks a size from the shorter screen side in pixels, and forTitle adds 8 for titles. A
     * 720x1280 screen gives 18, or 26 with forTitle. A 480x800 screen gives 13, and anything below
     * 320 gives 11.
     */
    public int getTextSize(boolean forTitle)
    {
        int baseSize;
        int extra;
        int shortSide;
        if(screenWidth > screenHeight)
        {
            shortSide = screenHeight;
        } else
        {
            shortSide = screenWidth;
        }

        // For example, a 600-pixel short side fails the first test and passes the second, giving
        // 15.
        if (shortSide >= 700)
        {
            baseSize = 18;
        } else
        if(shortSide < 700 && shortSide >= 500)
        {
            baseSize = 15;
        } else
        if(shortSide < 500 && shortSide >= 320)
        {
            baseSize = 13;
        } else
        {
            baseSize = 11;
        }

        if (forTitle)
        {
            extra = 8;
        } else
        {
            extra = 0;
        }

        return baseSize + extra;
    }

    /**
     * A missing currentVersion reads as -1, so a first launch with a normal version code runs the
     * migration; after that it runs again only when the version code changes, because the new code
     * is saved after migrating.
     */
    public void checkVersionUpgrade()
    {
        SharedPreferences sharedpreferences = getSharedPreferences("garena_authenticator", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        int storedVersion = sharedpreferences.getInt("currentVersion", -1);
        try
        {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (versionCode != storedVersion)
            {
                migrateLegacyAccount();
                editor.putInt("currentVersion", versionCode);
                editor.commit();
            }
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
    }

    /**
     * Moves a single stored USER/SECRET pair into the list format as one account flagged new,
     * replacing any existing list. The name is stored as GarenaAuthenticatorActivity.storedName
     * writes it. The old keys are blanked so a later run skips it.
     */
    public void migrateLegacyAccount()
    {
        SharedPreferences sharedpreferences = getSharedPreferences("garena_authenticator", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        String user = sharedpreferences.getString("USER", "");
        String secret = sharedpreferences.getString("SECRET", "");
        // With no stored USER nothing is written, so an existing list stays as it is; a migrated
        // secret goes into keyArray unchanged.
        if (!TextUtils.isEmpty(user))
        {
            editor.putString("idArray", GarenaAuthenticatorActivity.storedName(user));
            editor.putString("keyArray", secret);
            editor.putString("isNew", "true");
            editor.putString("USER", "");
            editor.putString("SECRET", "");
            editor.commit();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the screen fields are set
        // when GarenaAuthenticatorActivity.onCreate asks getTextSize for the title size.
        loadDeviceInfo();
        checkVersionUpgrade();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

}
