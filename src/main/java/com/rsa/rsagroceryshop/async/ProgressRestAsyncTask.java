/*
 * Subclasses implement doInBackground and onReply. onPreExecute builds the dialog on the main
 * thread before doInBackground starts. The progressbarfull field ties that setup to the dismiss
 * done later by onSuccess or onFailure. Because BaseRestAsyncTask calls exactly one of these two,
 * the dialog is closed once per run.
 */
package com.rsa.rsagroceryshop.async;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.Utility;

import retrofit.RetrofitError;

/**
 * A request with the full-screen progress dialog: shown while it runs, dismissed by either
 * callback; a failed call shows Utility.showError's text. The reply goes to onReply.
 */
public abstract class ProgressRestAsyncTask<T> extends BaseRestAsyncTask<Void, T> {

    protected final Context context;
    /**
     * Set in onPreExecute and set back to null after a dismiss that does not throw, so a later
     * dismiss() call does nothing.
     */
    Dialog progressbarfull;

    protected ProgressRestAsyncTask(Context context) {
        this.context = context;
    }

    protected abstract void onReply(T response);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressbarfull = new Dialog(context);
        progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added.
        progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressbarfull.setContentView(R.layout.full_process_dialog);
        progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses cannot close it, so only dismiss() removes it.
        progressbarfull.setCancelable(false);
        progressbarfull.show();
    }

    private void dismiss() {
        if (progressbarfull != null) {
            // Any Exception or Error from dismiss is only printed, so the rest of onFailure or
            // onSuccess still runs. After a throw the field stays set.
            try {
                progressbarfull.dismiss();
                progressbarfull = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(RetrofitError error) {
        error.printStackTrace();
        dismiss();
        String strError = Utility.showError(error, context);
        // showError can return null, and then no info dialog appears.
        if (strError != null) {
            AlertUtil.showInfoDialog(context, strError);
        }
    }

    @Override
    public void onSuccess(T response) {
        // The dialog is already closed when onReply runs.
        dismiss();
        onReply(response);
    }
}
