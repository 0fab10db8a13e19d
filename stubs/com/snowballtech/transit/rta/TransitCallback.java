// Stand-in for the transit SDK's result callback (com.snowballtech.transit.rta); called on the main thread.
package com.snowballtech.transit.rta;

public interface TransitCallback<T> {
    void onSuccess(T result);

    void onFail(TransitException e);
}
