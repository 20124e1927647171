package com.rsa.rsagroceryshop.async;

import android.os.AsyncTask;

import retrofit.RetrofitError;

/**
 * Runs one service call in doInBackground and hands its Result to onSuccess (the reply) or
 * onFailure (the error) on the main thread. Tasks run one after another on AsyncTask's serial
 * executor.
 */
public abstract class BaseRestAsyncTask<P, T> extends AsyncTask<P, Void, Result<T>> {

    @Override
    protected void onPostExecute(Result<T> result) {
        if (result.getError() != null) {
            onFailure(result.getError());
        } else {
            onSuccess(result.getValue());
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(RetrofitError error);
}
