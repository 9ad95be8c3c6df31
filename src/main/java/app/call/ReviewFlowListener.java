/*
 * Continues the in-app review after the review request completes. A successful request launches
 * the review flow with the returned ReviewInfo, and ReviewShownSaver runs when that flow ends.
 */
package app.call;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo>
{

	public final ReviewManager reviewManager;
	public final Activity activity;

	public ReviewFlowListener(ReviewManager reviewManager, Activity activity)
	{
		this.reviewManager = reviewManager;
		this.activity = activity;
	}

	@Override
	public final void onComplete (Task<ReviewInfo> task )
	{
		// A failed request does nothing, leaving the review-shown flag unset.
		if (task.isSuccessful())
		{
			// review
			reviewManager.launchReviewFlow(activity, task.getResult())
					.addOnCompleteListener(new ReviewShownSaver(activity));
		}
	}
}
