/*
 * Base for client-side binder proxies: it builds request parcels headed with an interface token
 * and sends them through the wrapped IBinder. Subclasses call newParcel, write their arguments,
 * then call transactAndRead and must recycle the reply they get back.
 */
package billing;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        // Every request is headed with this fixed interface name, which writeInterfaceToken puts
        // first so the receiving stub can check it.
        this.descriptor = "com.android.vending.billing.IInAppBillingService";
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The request parcel is always recycled here. The reply is recycled only on a
     * RuntimeException; otherwise the caller owns it. readException rethrows an exception the
     * remote side wrote into the reply.
     */
    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
