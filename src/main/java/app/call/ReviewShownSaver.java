/*
 * Marks the review dialog as shown once the launched review flow completes.
 */
package app.call;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * レビューダイアログ表示済みフラグを保存する
 */
public final class ReviewShownSaver implements OnCompleteListener<Void>
{
	public final Activity activity;

	public ReviewShownSaver ( Activity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onComplete (Task<Void> task )
	{
		// Writes the flag whether or not the task succeeded; the file and key must match those
		// read by onCallButtonPressed.
		activity.getSharedPreferences("does_review_dialog_shown", Context.MODE_PRIVATE).edit()
				.putBoolean("keyname_does_review_dialog_shown", true).commit();
	}
}
