/*
 * Callback for a two-button choice, passing 1 for yes and 0 for no.
 */
package com.telrovan.witbrowser;

public interface ChoiceListener {
	//0 no 1 yes
	public void onChoice(int choice);
}
