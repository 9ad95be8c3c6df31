/*
 * Holds the number, label and flag captured when the confirmation dialog is built, and on a click
 * dials through callNumberWithLog with the flag negated.
 */
package app.call;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

//コンテキストに強参照
public class ConfirmClickListener implements DialogInterface.OnClickListener
{
	public final FragmentActivity fragment;
	public final String number;
	public final String label;
	/**
	 * showCallConfirmDialog stores its isIPPhone argument here.
	 */
	public final boolean inNetwork;

	public ConfirmClickListener (FragmentActivity fragment, String number, String label, boolean inNetwork)
	{
		this.fragment = fragment;
		this.number = number;
		this.label = label;
		this.inNetwork = inNetwork;
	}

	@Override
	public void onClick (DialogInterface dialog, int which )
	{
		CallActions.callNumberWithLog(fragment, number, label, !inNetwork);
	}
}
