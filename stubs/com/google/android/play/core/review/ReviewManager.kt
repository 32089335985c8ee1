// Stand-in for Play in-app review: every request is granted and each flow completes at once.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewInfo

class ReviewManager {
  fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

  /**
   * The activity is ignored; no review dialog appears.
   */
  fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> = Tasks.forResult(null)
}

object ReviewManagerFactory {
  @JvmStatic
  fun create(context: Context) = ReviewManager()
}
