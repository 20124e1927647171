/*
 * Shows the app's modal message dialogs and, for the terms, drives the service calls behind them.
 * createDialog builds each dialog from a layout with the message in txtDialogMessage, the public
 * methods wire its buttons, and show displays it unless the screen is finishing. The terms flow
 * chains two calls: GetTermsList fills the dialog, and its Accept button calls saveAcceptTerms,
 * which closes it only when the reply's ErrorCode is "1". Service failures from either call become
 * an info dialog through showFailure.
 */
package com.rsa.rsagroceryshop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rsa.rsagroceryshop.LoginActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.GetTermsList;
import com.rsa.rsagroceryshop.models.RequestSaveAcceptTerms;
import com.rsa.rsagroceryshop.models.ResponseSaveAcceptTerms;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

/**
 * The app's message dialogs, in the look of the screens' own (AlertDialogCustom with the bounce
 * animation).
 */
public class AlertUtil {

    /**
     * Builds without showing; the layout must hold a TextView with id txtDialogMessage, or setting
     * the message throws.
     */
    private static Dialog createDialog(Context context, int layout, String message) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind to 20 percent; FLAG_DIM_BEHIND below makes the amount take
        // effect.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(layout);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches cannot close it, so every button needs a listener that
        // dismisses.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txtDialogMessage)).setText(message);
        return dialog;
    }

    private static void show(Context context, Dialog dialog) {
        // Non-Activity contexts always show; an Activity that is finishing gets no dialog, since
        // showing one on a closing window fails.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /** A listener that only closes the dialog, for its OK, No and Later buttons. */
    private static View.OnClickListener dismissOnClick(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    /**
     * A message with an OK button that only closes it.
     */
    public static void showInfoDialog(Context context, String message) {
        Dialog dialog = createDialog(context, R.layout.custom_dialog_errore, message);
        dialog.findViewById(R.id.btnOk).setOnClickListener(dismissOnClick(dialog));
        show(context, dialog);
    }

    /**
     * Asks to log out; yes forgets the signed-in member and opens the login screen as the only
     * screen of a new task.
     */
    public static void showConfirmDialogWithLogoutActivity(Context context, String message) {
        Dialog dialog = createDialog(context, R.layout.custom_dialog_confirmation, message);
        TextView btnSave = dialog.findViewById(R.id.btnSave);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        // Replaces the layout's button labels for this yes/no question.
        btnSave.setText("Yes");
        btnCancel.setText("No");
        btnCancel.setOnClickListener(dismissOnClick(dialog));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before leaving, then forgets the member: setUser(null) stores
                // JSON null, so getUser returns an empty ResponseLogin, and the cart badge count
                // goes back to 0.
                dialog.dismiss();
                PrefUtils.setUser(context, null);
                Utility.TOTAL_CART_ITEMS = 0;
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every earlier screen, so Back cannot return to
                // a signed-in screen; NEW_TASK also lets a non-Activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
        show(context, dialog);
    }

    /**
     * The terms the member has to accept before using the coupons: loads them (GetTerms) and
     * shows them under the message; Accept posts SaveAcceptTerms and closes the dialog.
     */
    public static void viewTermsAndConditionDialog(Context context, String message) {
        new BaseRestAsyncTask<Void, GetTermsList>() {
            @Override
            protected Result<GetTermsList> doInBackground(Void... voids) {
                return PetesFreshApiService.getInstance().GetTermsList(PrefUtils.getPrefUserToken(context));
            }

            @Override
            public void onFailure(RetrofitError error) {
                showFailure(context, error);
            }

            @Override
            public void onSuccess(GetTermsList terms) {
                // Any ErrorCode but "1", in any case, shows ErrorDetails instead of the terms; the
                // reply must contain ErrorMessage and ErrorCode.
                if (!terms.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    showInfoDialog(context, terms.getErrorMessage().getErrorDetails());
                    return;
                }
                Dialog dialog = createDialog(context, R.layout.custom_dialog_confirmation,
                        message + "\n\n" + terms.getTermsAndConditions());
                TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
                // Long terms are capped at 15 visible lines and scroll inside the text view.
                txtDialogMessage.setMaxLines(15);
                txtDialogMessage.setMovementMethod(new ScrollingMovementMethod());
                TextView btnSave = dialog.findViewById(R.id.btnSave);
                TextView btnCancel = dialog.findViewById(R.id.btnCancel);
                btnSave.setText("Accept");
                btnCancel.setText("Later");
                // Later only closes; nothing is sent to the service.
                btnCancel.setOnClickListener(dismissOnClick(dialog));
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open while the save runs; saveAcceptTerms dismisses it
                        // only on success.
                        saveAcceptTerms(context, dialog);
                    }
                });
                show(context, dialog);
            }
        }.execute();
    }

    /**
     * Sends only the signed-in member's token; the dialog passed in is the one to close.
     */
    private static void saveAcceptTerms(Context context, Dialog dialog) {
        RequestSaveAcceptTerms request = new RequestSaveAcceptTerms();
        request.setUserToken(PrefUtils.getPrefUserToken(context));
        new BaseRestAsyncTask<Void, ResponseSaveAcceptTerms>() {
            @Override
            protected Result<ResponseSaveAcceptTerms> doInBackground(Void... voids) {
                return PetesFreshApiService.getInstance().SaveAcceptTerms(request);
            }

            @Override
            public void onFailure(RetrofitError error) {
                showFailure(context, error);
            }

            @Override
            public void onSuccess(ResponseSaveAcceptTerms response) {
                if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    dialog.dismiss();
                } else {
                    // On a refusal the terms dialog stays open and the error shows over it, so
                    // Accept can be tried again.
                    showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                }
            }
        }.execute();
    }

    private static void showFailure(Context context, RetrofitError error) {
        // Utility.showError picks the text: e.g. a reply with status 500 gives "Server error 500.
        // Please try again later."; a null text shows nothing.
        String strError = Utility.showError(error, context);
        if (strError != null) {
            showInfoDialog(context, strError);
        }
    }
}
