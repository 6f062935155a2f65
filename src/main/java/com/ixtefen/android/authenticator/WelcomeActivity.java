/*
 * First-run screen showing an HTML welcome message with tappable links. The add-account button
 * opens SetAccountActivity and closes this screen, while the how-it-works link opens the tutorial
 * and keeps it. Every pause stores WELCOMED as "true" in the garena_authenticator preferences.
 */
package com.ixtefen.android.authenticator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	private TextView welcomeText;
	private TextView howItWorksLink;
	private Button addAccountButton;

	@Override
	public void onClick(View v) {
		if (v == addAccountButton) {
			Intent addAccountIntent = new Intent(this, SetAccountActivity.class);
			this.startActivity(addAccountIntent);
			// Finishing here means that pressing back on the add screen does not return to the
			// welcome.
			this.finish();
		}else if (v == howItWorksLink) {
			      Intent helpIntent = new Intent(this, TutorialActivity.class);
			      this.startActivity(helpIntent);
			      

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		welcomeText = (TextView) this.findViewById(R.id.welcome_textview);
		howItWorksLink = (TextView) this.findViewById(R.id.how_it_works);
		
		addAccountButton = (Button) this.findViewById(R.id.add_account_button);
	    // LinkMovementMethod makes the links in the HTML text respond to taps.
	    welcomeText.setMovementMethod(LinkMovementMethod.getInstance());

		welcomeText.setText(Html.fromHtml(getString(R.string.welcome_message)));
		
		welcomeText.setTextSize(((GarenaAuthenticatorApp)getApplication()).getTextSize(false));
		howItWorksLink.setTextSize(((GarenaAuthenticatorApp)getApplication()).getTextSize(false));
		// The button text is 3 larger than the body size from the application.
		addAccountButton.setTextSize(((GarenaAuthenticatorApp)getApplication()).getTextSize(false) + 3);

		addAccountButton.setOnClickListener(this);
		howItWorksLink.setOnClickListener(this);

	}

	@Override
	public void onPause(){
		super.onPause();
		SharedPreferences prefs = getSharedPreferences("garena_authenticator", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Written on every pause, so even opening the tutorial marks the user as welcomed.
		editor.putString("WELCOMED","true");
		editor.commit();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

}
