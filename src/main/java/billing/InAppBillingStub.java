/*
 * Turns an IBinder into an InAppBillingService: a null binder gives null, an in-process object of
 * the right type is returned as it is, and anything else is wrapped in an InAppBillingProxy.
 */
package billing;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InAppBillingStub extends BaseStub implements InAppBillingService {
    public static InAppBillingService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
        return queryLocalInterface instanceof InAppBillingService ? (InAppBillingService) queryLocalInterface : new InAppBillingProxy(iBinder);
    }
}
