package com.melvero.enjoy.lib.utils;

import android.os.Binder;

/**
 * Binder handed to the clients bound to a local service, gives them the running service.
 */
public class LocalBinder<T> extends Binder {

    private final T service;

    public LocalBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
