/*
 * Shows a list of stored accounts, each with a code recomputed as a 180-second timer runs, and
 * lets the user copy, rename or remove entries through dialogs or an edit mode. Accounts live in
 * four parallel lists: ids, keys and newFlags mirror the comma-joined strings in
 * SharedPreferences, and accounts holds the Account objects the list adapters display. onResume
 * rebuilds all of them from preferences and starts the refresh task, while onPause saves and
 * empties them. Codes come from HMAC-SHA1 keyed by each Base32 secret and are recomputed on every
 * updateTimer call.
 */
package com.ixtefen.android.authenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtefen.android.authenticator.adapter.Account;
import com.ixtefen.android.authenticator.adapter.EditRecordAdapter;
import com.ixtefen.android.authenticator.adapter.RecordAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GarenaAuthenticatorActivity extends Activity
{
	private Activity activity;
	/**
	 * Set by updateTimer: true from second 174 of each 180-second cycle until the cycle restarts
	 * below 150.
	 */
	public boolean almostExpired;
	private MenuItem addAccountItem;
	RecordAdapter accountAdapter;
	/**
	 * Filled and cleared in place and never reassigned; both adapters are given this list, and
	 * code here calls notifyDataSetChanged after changing it.
	 */
	public ArrayList accounts;
	Handler handler;
	/**
	 * ids, keys and newFlags run parallel to accounts: index i in each refers to the same account,
	 * so a removal has to hit all four.
	 */
	public ArrayList ids;
	public ArrayList keys;
	public ListView listView;
	boolean dialogShowing;
	boolean editMode;
	private EditRecordAdapter editAdapter;
	private MenuItem editItem;
	private ArrayList newFlags;
	TextView notifyBar;
	private SharedPreferences prefs;
	/**
	 * Set to 5 by showNewRecordHints whenever a loaded record is flagged new.
	 */
	int pendingHint;
	private MenuItem howItWorksItem;
	/**
	 * Holds the ActivityRefreshTask made in onResume; onPause sets it to null.
	 */
	Runnable refreshTask;
	private TextView otpView;
	private TextView titleView;

    public GarenaAuthenticatorActivity()
    {
        prefs = null;
        ids = new ArrayList();
        keys = new ArrayList();
        newFlags = new ArrayList();
        accounts = new ArrayList();
    }

    /**
     * Decodes the Base32 secret, keys an HMAC-SHA1 Mac with the bytes and asks a TotpGenerator
     * built with 6 and 180 for the current code; the 180 matches the cycle updateTimer draws.
     * refreshCodes turns the result into each account's pin.
     */
    private CharSequence computeOtp(String secret)
    {
        String code = "Error";
        try
        {
            byte keyBytes[] = Base32.decode(secret);
            Mac mac = Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(keyBytes, ""));
            code = new TotpGenerator(mac, 6, 180).currentCode();
        }
        catch (Exception exception)
        {
            // an unusable key leaves "Error" as the shown code
        }
        return code;
    }

    void showOptionsDialog(int i)
    {
        // Opening the options for a new account clears its flag in both accounts and newFlags and
        // saves at once, so the record loads as not new next time.
        if (((Account)accounts.get(i)).isNew)
        {
            clearNewFlag(i);
            newFlags.set(i, Boolean.valueOf(false));
            saveToPrefs();
        }
        dialogShowing = true;
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(true);
        TextView removeView = (TextView)view.findViewById(R.id.remove);
        TextView renameView = (TextView)view.findViewById(R.id.rename);
        TextView copyView = (TextView)view.findViewById(R.id.copy);
        // The three rows get tags 1, 2 and 3 and separate listeners holding the same index and
        // dialog, with no text field; the dismiss listener gets false where the rename and remove
        // dialogs pass true.
        removeView.setTag(Integer.valueOf(1));
        renameView.setTag(Integer.valueOf(2));
        copyView.setTag(Integer.valueOf(3));
        removeView.setOnClickListener(new DialogButtonListener(this, i, alertdialog, null));
        renameView.setOnClickListener(new DialogButtonListener(this, i, alertdialog, null));
        copyView.setOnClickListener(new DialogButtonListener(this, i, alertdialog, null));
        alertdialog.setOnDismissListener(new DialogDismissListener(this, i, false));
        alertdialog.show();
    }

    /**
     * Colors the timer circle by how far the current 180-second cycle has run and redraws the code
     * row's left icon as the circle with a dark arc over it. Each call also recomputes every code
     * through refreshCodes.
     */
    final void updateTimer()
    {
    	// Seconds since the epoch modulo 180: a clock at 1000 seconds gives 1000 % 180 = 100,
    	// which falls through to the last branch.
    	int elapsed = (int)((System.currentTimeMillis() / 1000) % 180L);
    	final Drawable strokedCircle = this.getResources().getDrawable(R.drawable.stroked_circle);
    	GradientDrawable gradientdrawable = (GradientDrawable)strokedCircle;
    			
    	// Bands run from the end downward: 174 to 179 is red and sets almostExpired, then 168,
    	// 162, 156 and 150 each open a six-second band, and anything below 150 gets the default
    	// color. Text color changes only in the first and last branches, so it stays red from 174
    	// until the cycle wraps.
    	if (elapsed >= 174)
        {
    		almostExpired = true;
            gradientdrawable.setColor(Color.RED);
            otpView.setTextColor(Color.RED);
        } else 
        if (elapsed >= 168)
        {
            gradientdrawable.setColor(0xffff2200);
        } else
        if (elapsed >= 162)
        {
            gradientdrawable.setColor(0xffff4400);
        } else
        if (elapsed >= 156)
        {
        	gradientdrawable.setColor(0xffff6600);
        } else
        if (elapsed >= 150)
        {
        	gradientdrawable.setColor(0xffff8800);
        } else
        {
        	gradientdrawable.setColor(0xffffdd00);
        	otpView.setTextColor(Color.BLACK);
        	almostExpired = false;
        }
    	
        refreshCodes();
        
        // The arc starts at -90 degrees, the top, and sweeps 2 degrees per elapsed second: at 100
        // seconds it covers 200 degrees.
        ArcShape arcshape = new ArcShape(-90F, elapsed * 360F / 180F);
        ShapeDrawable shapedrawable = new ShapeDrawable(arcshape);
	    shapedrawable.getPaint().setColor(Color.parseColor("#333333"));
	    shapedrawable.getPaint().setStrokeWidth(1.0F);
	    Drawable drawable[] = new Drawable[] {
	    	strokedCircle, shapedrawable
	    };
	    LayerDrawable layerdrawable = new LayerDrawable(drawable);
	    int size = (int)otpView.getTextSize();
	    // The arc's bounds are set after the layer's, since setting the layer's bounds resizes its
	    // children; the arc ends up one pixel inside the circle on each side.
	    layerdrawable.setBounds(0, 0, size, size);
	    shapedrawable.setBounds(1, 1, size - 1, size - 1);
	    // setCompoundDrawables draws with the bounds already set on the drawable, which the lines
	    // above provide.
	    otpView.setCompoundDrawables(layerdrawable, null, null, null);
    }

    /**
     * Prefills the field with the current name and puts the cursor at its end. Done and cancel
     * carry tags 4 and 5 and both listeners receive the EditText; the dialog ignores outside
     * touches and opens with the soft keyboard visible.
     */
    void showRenameDialog(int i)
    {
        View view = getLayoutInflater().inflate(R.layout.rename, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(view);
        Button doneButton = (Button)view.findViewById(R.id.rename_done);
        Button cancelButton = (Button)view.findViewById(R.id.rename_cancel);
        EditText edittext = (EditText)view.findViewById(R.id.rename_field);
        edittext.setText(((Account)accounts.get(i)).name);
        edittext.setSelection(((Account)accounts.get(i)).name.length());
        doneButton.setTag(Integer.valueOf(4));
        cancelButton.setTag(Integer.valueOf(5));
        AlertDialog alertdialog = builder.create();
        doneButton.setOnClickListener(new DialogButtonListener(this, i, alertdialog, edittext));
        cancelButton.setOnClickListener(new DialogButtonListener(this, i, alertdialog, edittext));
        alertdialog.setCanceledOnTouchOutside(false);
        setDialogSoftInputMode(true, alertdialog);
        alertdialog.setOnDismissListener(new DialogDismissListener(this, i, true));
        alertdialog.show();
        edittext.requestFocus();
        dialogShowing = true;
    }

    void showNotification(String message)
    {
        // Only a call made while the bar is hidden makes it visible and posts a CountdownTask one
        // second later; calls while it is shown just replace the text, so repeated messages do not
        // post extra countdowns.
        if (!notifyBar.isShown())
        {
            notifyBar.setVisibility(View.VISIBLE);
            notifyBar.setText(message);
            handler.postDelayed(new CountdownTask(this), 1000L);
        }
        notifyBar.setText(message);
    }

    /**
     * Recomputes every account's pin from its password, then notifies the adapter that matches
     * editMode, which is the one currently set on listView.
     */
    private void refreshCodes()
    {
        for (int i = 0; i < accounts.size(); i++)
        {
            ((Account)accounts.get(i)).pin = computeOtp(((Account)accounts.get(i)).password).toString();
        }

          if(!editMode){

				accountAdapter.notifyDataSetChanged();
		  }
		  else{

				editAdapter.notifyDataSetChanged();
				  }
    }

    /**
     * Confirm and cancel carry tags 7 and 8; like the rename dialog it ignores outside touches and
     * passes true to its dismiss listener.
     */
    final void showRemoveDialog(int i)
    {
        View view = getLayoutInflater().inflate(R.layout.remove_dialog, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(view);
        Button confirmButton = (Button)view.findViewById(R.id.remove_dialog_confirm);
        Button cancelButton = (Button)view.findViewById(R.id.remove_dialog_cancel);
        confirmButton.setTag(Integer.valueOf(7));
        cancelButton.setTag(Integer.valueOf(8));
        AlertDialog alertdialog = builder.create();
        confirmButton.setOnClickListener(new DialogButtonListener(this, i, alertdialog, null));
        cancelButton.setOnClickListener(new DialogButtonListener(this, i, alertdialog, null));
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.setOnDismissListener(new DialogDismissListener(this, i, true));
        alertdialog.show();
        dialogShowing = true;
    }

    /**
     * Binds a fresh RecordAdapter, reloads ids, keys and newFlags from preferences, then rebuilds
     * accounts in place with one Account per stored name. Callers check hasNoAccounts first,
     * because an empty idArray still splits into one empty entry and would yield a nameless
     * account.
     */
    private void loadAccounts()
    {
        accountAdapter = new RecordAdapter(this, accounts);
        listView.setAdapter(accountAdapter);
        loadFromPrefs();
        accounts.clear();
        for (int i = 0; i < ids.size(); i++)
        {
            Account account = new Account();
            account.name = (String)ids.get(i);
            account.password = (String)keys.get(i);
            account.isNew = ((Boolean)newFlags.get(i)).booleanValue();
            accounts.add(account);
        }

        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Clears only the Account's flag; showOptionsDialog also updates newFlags and saves.
     */
    private void clearNewFlag(int i)
    {
        ((Account)accounts.get(i)).isNew = false;
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Turns on edit mode and rebuilds the options menu, which onPrepareOptionsMenu then hides. New
     * flags are cleared on the Account objects only, not in newFlags, and the row click and
     * long-click listeners stay removed until exitEditMode sets them again.
     */
    private void enterEditMode()
    {
        editMode = true;
        invalidateOptionsMenu();
        editAdapter = new EditRecordAdapter(this, accounts);
        clearAllNewFlags();
        listView.setAdapter(editAdapter);
        titleView.setText(getString(R.string.edit_account));
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
    }

    /**
     * Copies the pin last computed by refreshCodes, not a fresh one, through the android.text
     * clipboard service.
     */
    final void copyCode(int i)
    {
        ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setText(((Account)accounts.get(i)).pin);
    }

    /**
     * The three stored strings are comma-joined lists read by position, so no key may contain a
     * comma, and names are stored with '%' as "%25" and ',' as "%2C". idArray sets the count.
     * keyArray and isNew need at least as many entries, or indexing throws.
     */
    private void loadFromPrefs()
    {
        // The three lists are rebuilt from scratch so they match the stored strings position by
        // position.
        ids.clear();
        keys.clear();
        newFlags.clear();
        String idArray[] = prefs.getString("idArray", "").split(",");
        String newArray[] = prefs.getString("isNew", "").split(",");
        String keyArray[] = prefs.getString("keyArray", "").split(",");
        for (int i = 0; i < idArray.length; i++)
        {
            // Decoding reverses storedName's order: stored "a%252Cb" has no "%2C" match, since its
            // % is followed by 25, and then "%25" becomes "%", giving back the name "a%2Cb".
            ids.add(idArray[i].replace("%2C", ",").replace("%25", "%"));
            keys.add(keyArray[i]);
            if (newArray[i].equals("true"))
            {
                // Adding at i is the same as appending here, since the list was cleared and grows
                // by one each pass.
                newFlags.add(i, Boolean.valueOf(true));
            } else
            {
                newFlags.add(i, Boolean.valueOf(false));
            }
        }

    }

    /** A name as idArray stores it: '%' as "%25" and ',' as "%2C", which loadFromPrefs reverses. */
    static String storedName(String name)
    {
        return name.replace("%", "%25").replace(",", "%2C");
    }

    /**
     * Removes index i from all four parallel lists together, refreshes the active adapter and
     * saves, so preferences hold the shorter list. When that leaves nothing stored, exitEditMode
     * runs, finds no accounts and opens WelcomeActivity.
     */
    final void removeAccount(int i)
    {
        ids.remove(i);
        keys.remove(i);
        newFlags.remove(i);
        accounts.remove(i);
        if (!editMode){

        	accountAdapter.notifyDataSetChanged();
        	}
        else{
        editAdapter.notifyDataSetChanged();
        }
        saveToPrefs();
        if (hasNoAccounts())
        {
            exitEditMode();
        }
    }

    /**
     * Reads preferences, not the in-memory lists, so it reflects the last save or migration; it is
     * also true for a single stored account whose name is empty.
     */
    private boolean hasNoAccounts()
    {
        return prefs.getString("idArray", "").equals("");
    }

    /**
     * Writes accounts as three comma-joined strings: names a and b give "a,b" (each as storedName
     * writes it), and flags give "true,false". Separators fall only between entries, also after
     * edit mode has removed accounts but not yet their newFlags. commit() writes synchronously.
     */
    final void saveToPrefs()
    {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        StringBuilder idBuilder = new StringBuilder();
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder newBuilder = new StringBuilder();
        for (int i = 0; i < accounts.size(); i++)
        {
            idBuilder.append(storedName(((Account)accounts.get(i)).name));
            keyBuilder.append(((Account)accounts.get(i)).password);
            newBuilder.append(((Account)accounts.get(i)).isNew ? "true" : "false");
            if (i != accounts.size() - 1)
            {
                idBuilder.append(",");
                keyBuilder.append(",");
                newBuilder.append(",");
            }
        }

        editor.putString("idArray", idBuilder.toString());
        editor.putString("keyArray", keyBuilder.toString());
        editor.putString("isNew", newBuilder.toString());
        editor.commit();
    }

    /**
     * Clears flags on the Account objects only; since saveToPrefs reads these, a save that follows
     * stores every record as not new.
     */
    private void clearAllNewFlags()
    {
        for (int i = 0; i < accounts.size(); i++)
        {
            ((Account)accounts.get(i)).isNew = false;
        }
    }

    /**
     * Each true flag sets pendingHint to 5 and shows the same hint text, so several new records
     * produce the same message as one.
     */
    private void showNewRecordHints()
    {
        Iterator iterator = newFlags.iterator();
        while (iterator.hasNext())
        {
            if (((Boolean)iterator.next()).booleanValue())
            {
                pendingHint = 5;
                showNotification(getString(R.string.new_record_hint));
            }
        }
    }

    /**
     * Saves first, so accounts removed in edit mode are gone from preferences before hasNoAccounts
     * reads them. With none left it opens WelcomeActivity and finishes; otherwise loadAccounts
     * reloads the list and switches listView back to a RecordAdapter, codes are recomputed, click
     * listeners restored and the soft keyboard hidden.
     */
    public void exitEditMode()
    {
        editMode = false;
        invalidateOptionsMenu();
        saveToPrefs();
        titleView.setText(getString(R.string.garena_authenticator));
        if (hasNoAccounts())
        {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else
        {
            loadAccounts();
            refreshCodes();
            listView.setOnItemClickListener(new ItemClickListener(this));
            listView.setOnItemLongClickListener(new ItemLongClickListener(this));
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void setDialogSoftInputMode(boolean showKeyboard, AlertDialog alertdialog)
    {
        // True asks for the keyboard to show when the dialog's window gets focus; false keeps it
        // hidden.
        if (showKeyboard)
        {
            alertdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else
        {
            alertdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves edit mode first; only outside edit mode does the activity handle back
        // normally.
        if (editMode)
        {
            exitEditMode();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        // The file name and mode must match GarenaAuthenticatorApp, which writes the same keys
        // during migration.
        prefs = getSharedPreferences("garena_authenticator", MODE_PRIVATE);
        handler = new Handler();
        listView = (ListView)findViewById(R.id.listView);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        otpView = (TextView)findViewById(R.id.main_edit_otp);
        titleView = (TextView)findViewById(R.id.main_title);
        notifyBar = (TextView)findViewById(R.id.notifybar);
        // The title size comes from the app's screen-based getTextSize(true); activity is kept for
        // the dialog builders.
        titleView.setTextSize(((GarenaAuthenticatorApp)getApplication()).getTextSize(true));
        activity = this;
        editMode = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuitem)
    {
        // Three items are handled here, and every selection is still passed on to the superclass.
        switch (menuitem.getItemId())
        {
        case R.id.how_it_works: 
            startActivity(new Intent(this, TutorialActivity.class));
            break;

        case R.id.add_account: 
            startActivity(new Intent(this, SetAccountActivity.class));
            break;

        case R.id.edit: 
            enterEditMode();
            break;
        }


        return super.onMenuItemSelected(i, menuitem);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Records stop being new once the activity pauses: flags are cleared and saved, then all
        // four lists are emptied, so onResume has to reload them before use.
        clearAllNewFlags();
        saveToPrefs();
        ids.clear();
        newFlags.clear();
        accounts.clear();
        keys.clear();
        editMode = false;
        refreshTask = null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The three items show only while preferences hold accounts; returning !editMode keeps the
        // menu from being shown at all during edit mode.
        boolean hasAccounts = !hasNoAccounts();
        howItWorksItem = menu.findItem(R.id.how_it_works);
        if (howItWorksItem != null)
        {
            howItWorksItem.setVisible(hasAccounts);
        }
        editItem = menu.findItem(R.id.edit);
        if (editItem != null)
        {
            editItem.setVisible(hasAccounts);
        }
        addAccountItem = menu.findItem(R.id.add_account);
        if (addAccountItem != null)
        {
            addAccountItem.setVisible(hasAccounts);
        }
        return !editMode;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the activity: without stored accounts it goes to
        // WelcomeActivity, otherwise it reloads from preferences.
        if (hasNoAccounts())
        {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else
        {
            loadAccounts();
            // The bar is hidden before showNewRecordHints so showNotification finds it hidden and
            // posts its countdown.
            notifyBar.setVisibility(View.INVISIBLE);
            showNewRecordHints();
            editMode = false;
            titleView.setText(getString(R.string.garena_authenticator));
            listView.setOnItemClickListener(new ItemClickListener(this));
            listView.setOnItemLongClickListener(new ItemLongClickListener(this));
            otpView.setVisibility(View.VISIBLE);
            refreshCodes();
            refreshTask = new ActivityRefreshTask(this);
            // The new refresh task is run once straight away on this thread.
            refreshTask.run();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
}
