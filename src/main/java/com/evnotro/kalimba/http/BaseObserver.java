package com.evnotro.kalimba.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Turns a response into onHandleSuccess(body) when it succeeded with a body, and into
 * onHandleFailure(message) for any other response or an error.
 */
public abstract class BaseObserver<T> implements Observer<Response<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onHandleSuccess(body);
        } else {
            onHandleFailure(response.code() + " " + response.message());
        }
    }

    @Override
    public void onError(Throwable e) {
        onHandleFailure(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onHandleSuccess(T t);

    public abstract void onHandleFailure(String errorMsg);
}
