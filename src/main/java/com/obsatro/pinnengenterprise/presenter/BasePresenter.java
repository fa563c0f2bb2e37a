package com.obsatro.pinnengenterprise.presenter;

/** A presenter with its view and model. */
public class BasePresenter<V, M> {
    protected V view;
    protected M model;

    public void setModel(M model) {
        // Every callback checks view for null, so answers arriving after detach are dropped.
        this.model = model;
    }

    public void onViewAttached(V view) {
        this.view = view;
    }

    public void onViewDetached() {
        view = null;
    }
}
