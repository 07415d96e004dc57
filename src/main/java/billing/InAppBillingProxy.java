/*
 * Client proxy for the in-app billing binder interface. Each method writes an int, its strings and
 * any bundles into a fresh request, sends it with a fixed transaction code, and reads back a
 * Bundle or, for isBillingSupported, an int. Bundles go through ParcelHelper both ways. Each
 * method recycles the reply after reading it, while BinderProxy recycles the request.
 */
package billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InAppBillingProxy extends BinderProxy implements InAppBillingService {
    /**
     * Package-private, so callers get instances through InAppBillingStub.asInterface.
     */
    InAppBillingProxy(IBinder iBinder) {
        super(iBinder, "com.android.vending.billing.IInAppBillingService");

    }

    @Override
    public final Bundle getBuyIntentWithExtras(int i, String str, String str2, Bundle bundle, Bundle bundle2) throws RemoteException {
        Parcel newParcel = newParcel();
        // The leading int is the constant 10 here, not the i parameter; the order of the writes
        // must match what the service reads.
        newParcel.writeInt(10);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        ParcelHelper.writeParcelable(newParcel, bundle);
        ParcelHelper.writeParcelable(newParcel, bundle2);
        // The transaction code selects the remote method. The reply's Bundle is read with
        // Bundle.CREATOR, and the reply is recycled here because transactAndRead hands ownership
        // to this method.
        Parcel transactAndRead = transactAndRead(901, newParcel);
        Bundle bundle3 = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle3;
    }

    @Override
    public final Bundle getBuyIntent(int i, String str, String str2, String str3, String str4) throws RemoteException {
        Parcel newParcel = newParcel();
        newParcel.writeInt(3);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        newParcel.writeString(str3);
        // The fourth string slot is written as null whatever str4 holds.
        newParcel.writeString(null);
        Parcel transactAndRead = transactAndRead(3, newParcel);
        Bundle bundle = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle;
    }

    @Override
    public final Bundle getPurchaseHistoryExtras(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException {
        Parcel newParcel = newParcel();
        // The leading int is the constant 9, as in getPurchasesExtra.
        newParcel.writeInt(9);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        newParcel.writeString(str3);
        ParcelHelper.writeParcelable(newParcel, bundle);
        Parcel transactAndRead = transactAndRead(11, newParcel);
        Bundle bundle2 = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle2;
    }

    @Override
    public final Bundle getSkuDetailsBundle(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException {
        Parcel newParcel = newParcel();
        newParcel.writeInt(6);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        newParcel.writeString(str3);
        ParcelHelper.writeParcelable(newParcel, bundle);
        Parcel transactAndRead = transactAndRead(9, newParcel);
        Bundle bundle2 = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle2;
    }

    @Override
    public final int isBillingSupported(int i, String str, String str2) throws RemoteException {
        Parcel newParcel = newParcel();
        // Only this method and getBuyIntentToReplaceSkus forward i as the leading int; the rest
        // send constants.
        newParcel.writeInt(i);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        Parcel transactAndRead = transactAndRead(1, newParcel);
        // The reply carries a plain int, read after transactAndRead has consumed the exception
        // header.
        int readInt = transactAndRead.readInt();
        transactAndRead.recycle();
        return readInt;
    }

    @Override
    public final Bundle getBuyIntentToReplaceSkus(int i, String str, String str2, String str3, String str4, Bundle bundle) throws RemoteException {
        Parcel newParcel = newParcel();
        newParcel.writeInt(i);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        newParcel.writeString(str3);
        // As in getBuyIntent, the fourth string slot is null regardless of str4, and the bundle
        // follows it.
        newParcel.writeString(null);
        ParcelHelper.writeParcelable(newParcel, bundle);
        Parcel transactAndRead = transactAndRead(8, newParcel);
        Bundle bundle2 = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle2;
    }

    @Override
    public final Bundle getPurchasesExtra(int i, String str, String str2, Bundle bundle) throws RemoteException {
        Parcel newParcel = newParcel();
        newParcel.writeInt(9);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        ParcelHelper.writeParcelable(newParcel, bundle);
        Parcel transactAndRead = transactAndRead(902, newParcel);
        Bundle bundle2 = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle2;
    }

    @Override
    public final Bundle getPurchases(int i, String str, String str2, String str3) throws RemoteException {
        Parcel newParcel = newParcel();
        // getPurchases, getBuyIntent and getSkuDetails all send 3 as the leading int.
        newParcel.writeInt(3);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        newParcel.writeString(str3);
        Parcel transactAndRead = transactAndRead(4, newParcel);
        Bundle bundle = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle;
    }

    @Override
    public final Bundle getSkuDetails(int i, String str, String str2, Bundle bundle) throws RemoteException {
        Parcel newParcel = newParcel();
        newParcel.writeInt(3);
        newParcel.writeString(str);
        newParcel.writeString(str2);
        ParcelHelper.writeParcelable(newParcel, bundle);
        Parcel transactAndRead = transactAndRead(2, newParcel);
        Bundle bundle2 = ParcelHelper.readParcelable(transactAndRead, Bundle.CREATOR);
        transactAndRead.recycle();
        return bundle2;
    }
}
