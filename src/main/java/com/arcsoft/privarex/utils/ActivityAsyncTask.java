/*
 * Ties a background task's lifetime to its activity's progress circle, showing it before the work
 * starts and hiding it when the task finishes or is cancelled.
 */
package com.arcsoft.privarex.utils;

/**
 * A BackgroundTask run for an activity, whose progress circle is shown while the task works.
 */
public abstract class ActivityAsyncTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {
    private final BaseActivity activity;

    protected ActivityAsyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressCircle();
    }

    @Override
    protected void onPostExecute(Result result) {
        // Subclasses that override onPostExecute must call super, or the circle stays shown.
        activity.hideProgressCircle();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.hideProgressCircle();
    }
}
