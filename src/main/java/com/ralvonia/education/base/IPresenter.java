package com.ralvonia.education.base;

/**
 * Base for presenters: holds the screen (view) and its data/HTTP side (method). Presenters with no
 * method part use the one-argument constructor and leave method null.
 */
public abstract class IPresenter<V extends IView, M> {

    protected V view;
    protected M method;

    public IPresenter(V view) {
        this.view = view;
    }

    public IPresenter(V view, M method) {
        this.view = view;
        this.method = method;
    }
}
