/*
 * Builds RxJava 1 Observers for a presenter's requests, passing each item to a caller callback and
 * sending completion and errors either to the presenter's view or to more caller callbacks. With
 * only a next callback the view handles both completion and errors; with next and error callbacks
 * the view handles completion only; with all three callbacks the view is never touched. The view
 * is used only when it exists and reports itself active, so results that arrive after the screen
 * is gone change nothing on it.
 */
package com.jaldalin.constellation.model.utils;

import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.presenter.BasePresenter;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public class RxObserverFactory<T> {
    /**
     * Read through getView on every event rather than once, so each event sees the view's current
     * state.
     */
    private BasePresenter presenter;

    public RxObserverFactory(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public Observer<T> BuildObserver(final OnObsererNext<T> next) {
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onCompleted() {
                // Completion shows success and then calls onCompleted, so the view can end its
                // loading state.
                if (presenter.getView() != null && presenter.getView().isActive()) {
                    presenter.getView().showSuccess();
                    presenter.getView().onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The message can be null; it is logged and shown as it is.
                LogUtil.e(getClass().getSimpleName(), e.getMessage());
                if (presenter.getView() != null && presenter.getView().isActive()) {
                    // An HttpException whose status is not 200 is shown as no network; one with
                    // status 200, or any other throwable, is shown as a failure with its message.
                    // Each branch calls onCompleted so the loading state ends either way.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() != 200) {
                            presenter.getView().showNoNetWork();
                            presenter.getView().onCompleted();
                        } else {
                            presenter.getView().showFaild(e.getMessage());
                            presenter.getView().onCompleted();
                        }
                    } else {
                        presenter.getView().showFaild(e.getMessage());
                        presenter.getView().onCompleted();
                    }
                }
            }

            @Override
            public void onNext(T o) {
                // Items are passed on without checking the view; the callback must do that itself.
                next.doOnNext(o);
            }
        };
        return observer;
    }

    public Observer<T> BuildObserver(final OnObsererNext<T> next, final OnObsererError error) {
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onCompleted() {
                if (presenter.getView() != null && presenter.getView().isActive()) {
                    presenter.getView().showSuccess();
                    presenter.getView().onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                // In this form the view is not told about errors, and onCompleted is not called on
                // it after an error.
                error.doOnError(e);
            }

            @Override
            public void onNext(T o) {
                next.doOnNext(o);
            }
        };
        return observer;
    }

    public Observer<T> BuildObserver(final OnObsererNext<T> next, final OnObsererError error, final OnObsererCompleted completed) {
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onCompleted() {
                // No view checks here; the completed callback decides everything.
                completed.doOnCompleted();
            }

            @Override
            public void onError(Throwable e) {
                error.doOnError(e);
            }

            @Override
            public void onNext(T o) {
                next.doOnNext(o);
            }
        };
        return observer;
    }

    /**
     * Each callback interface has a single method, so it can be written as a lambda.
     */
    public interface OnObsererNext<T> {
        void doOnNext(T t);
    }

    public interface OnObsererError {
        void doOnError(Throwable e);
    }

    public interface OnObsererCompleted {
        void doOnCompleted();
    }
}
