package com.rsa.rsagroceryshop.async;

import retrofit.RetrofitError;

/**
 * The outcome of one service call: the parsed reply, or the RetrofitError that stopped it.
 */
public class Result<T> {
    private final T value;
    private final RetrofitError error;

    public Result(T value, RetrofitError error) {
        this.value = value;
        this.error = error;
    }

    public T getValue() {
        return value;
    }

    public RetrofitError getError() {
        return error;
    }
}
