/*
 * Declares callbacks for the start, begin, finish and load errors of a web page, with three int
 * constants defined alongside them.
 */
package com.arcsoft.privarex.share;

public interface ShareDialogListener {
    public final int UNPROCCESS = 0;
    public final int PROCCESSED = 1;
    public final int DIALOG_PROCCESS = 2;

    public void onPageFinished(String url);

    public int onPageBegin(String url);

    public boolean onPageStart(String url);

    public void onReceivedError(int errorCode, String description, String failingUrl);
}
