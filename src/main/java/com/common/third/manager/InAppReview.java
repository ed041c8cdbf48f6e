/*
 * Asks Google Play for an in-app review on the current activity, in two asynchronous steps. First,
 * requestReviewFlow obtains a ReviewInfo. Then, on success, launchReviewFlow shows the review flow
 * with it. Both outcomes are only logged, and the method returns at once if there is no usable
 * activity.
 */
package com.common.third.manager;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.common.common.ActivityHolder;
import com.common.common.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

@Keep
public class InAppReview {

    public static void reviewToGooglePlay() {

        final Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        // The review flow needs a live activity to attach to. With none, or one that is finishing,
        // no request is made at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> request) {
                // launchReviewFlow needs the ReviewInfo from a successful request. On failure,
                // only the exception is logged and nothing is shown.
                if (request.isSuccessful()) {
                    // Get the ReviewInfo object
                    ReviewInfo reviewInfo = request.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // This completion runs whether or not the Play API actually displayed
                            // a dialog. It therefore cannot be used to learn whether the user left
                            // a review.
                            LogUtil.d("Review", "谷歌应用内评价完成onComplete,如果你么有看到评价说明已调起过了评价或者不是正式版本");
                        }
                    });
                } else {
                    LogUtil.d("Review", "谷歌应用内评价请求失败:" + request.getException());
                }
            }
        });
    }
}
