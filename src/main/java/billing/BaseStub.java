/*
 * A Binder base for an object published under one fixed interface descriptor; subclasses supply
 * the calls.
 */
package billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of the billing binder interface: answers queryLocalInterface with itself.
 */
public abstract class BaseStub extends Binder implements IInterface {
    protected BaseStub() {
        // Binder.queryLocalInterface returns this object only for this exact descriptor string and
        // null for any other.
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
