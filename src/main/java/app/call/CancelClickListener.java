/*
 * Dialog button listener that cancels its dialog when clicked.
 */
package app.call;

import android.content.DialogInterface;

//ダイアログを閉じるだけ
public class CancelClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick (DialogInterface dialog, int which )
	{
		dialog.cancel();
	}
}
