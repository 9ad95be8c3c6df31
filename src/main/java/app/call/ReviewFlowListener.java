package app.call;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import review.AppComponent;
import review.ReviewResultReceiver;
import tasks.ReviewCompleteListener;
import tasks.ReviewTask;
import tasks.TaskCompletionSource2;

public final class ReviewFlowListener implements ReviewCompleteListener
{

	public final AppComponent reviewManager;
	public final Activity activity;

	public ReviewFlowListener(AppComponent reviewManager, Activity activity)
	{
		this.reviewManager = reviewManager;
		this.activity = activity;
	}

	@Override
	public final void onComplete (ReviewTask task )
	{
		final AppComponent f_reviewManager = reviewManager;
		final Activity f_activity = activity;

		// A failed request is dropped here, so the shown flag stays unset.
		if (task.isSuccessful())
		{
			ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
			ReviewTask flow = null;

			// review
			if (reviewInfo.e()) {
				// No dialog activity is started on this branch. An already-completed task still
				// lets the flag be saved below.
				flow = new ReviewTask<>();
				flow.setResult(null);
			} else {
				Intent intent = new Intent(f_activity, PlayCoreDialogWrapperActivity.class);
				intent.putExtra("confirmation_intent", reviewInfo.b());
				int windowFlags = f_activity.getWindow().getDecorView().getWindowSystemUiVisibility();
				intent.putExtra("window_flags", windowFlags);
				final TaskCompletionSource2 completionSource = new TaskCompletionSource2();
				intent.putExtra("result_receiver",
						new ReviewResultReceiver(f_reviewManager.context, completionSource));

				// flow is the completion source's task handed to the result receiver, so it is not
				// tied to startActivity returning.
				f_activity.startActivity(intent);

				flow = completionSource.task;
			}

			// review
			flow.addOnCompleteListener(new ReviewShownSaver(f_activity));
		}
	}
}
