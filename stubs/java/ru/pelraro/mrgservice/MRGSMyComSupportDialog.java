/*
 * Stand-in for the game-services SDK's support dialog. The support site is out of reach, so show()
 * opens a dialog with the error title, message and button it was given.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.AlertDialog;

public class MRGSMyComSupportDialog {

    private final Activity activity;
    private String errorTitle;
    private String errorMessage;
    private String errorButton;

    public MRGSMyComSupportDialog(Activity activity, String appKey) {
        this.activity = activity;
    }

    /** The permission dialogs come up only when a file is attached, which the error page offers not. */
    public void setRequestRationalDialogParams(String title, String message, int theme) {
    }

    public void setRequestSettingsDialogParams(String title, String message, String cancelToast, int theme) {
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorButton(String errorButton) {
        this.errorButton = errorButton;
    }

    public void setFullscreen(boolean fullscreen) {
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(errorTitle)
                .setMessage(errorMessage)
                .setPositiveButton(errorButton, null)
                .show();
    }
}
