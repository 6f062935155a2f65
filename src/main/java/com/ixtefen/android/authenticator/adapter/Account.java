/*
 * Holds one account row's name, secret, new flag, shown PIN text and selection state.
 */
package com.ixtefen.android.authenticator.adapter;

public class Account {
	
	public String name;
	public String password;
	public boolean isNew;
	
	public String pin;
	public boolean selected;
	
	public Account(){
		// New accounts show this placeholder PIN text.
		pin = "-- PIN --";
		selected = false;
	}
}
