package com.galdavia.network.model.response;

/**
 * Base class of every response model (ValueObject extends SimpleObservable&lt;ValueObject&gt;), typed
 * by the model it describes. No code in the app registers or notifies observers on a response, so
 * it carries no state of its own: Jackson and Java serialization see only the subclass fields.
 */
public abstract class SimpleObservable<T> {

    protected SimpleObservable() {
    }
}
