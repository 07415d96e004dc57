/*
 * Binder interface for the in-app billing service; InAppBillingProxy implements each method as a
 * remote call whose int and string arguments go into a request parcel. Any method can throw
 * RemoteException when the binder call fails.
 */
package billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface InAppBillingService extends IInterface {
    Bundle getBuyIntentToReplaceSkus(int i, String str, String str2, String str3, String str4, Bundle bundle) throws RemoteException;

    Bundle getBuyIntentWithExtras(int i, String str, String str2, Bundle bundle, Bundle bundle2) throws RemoteException;

    Bundle getBuyIntent(int i, String str, String str2, String str3, String str4) throws RemoteException;

    Bundle getPurchaseHistoryExtras(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException;

    Bundle getPurchases(int i, String str, String str2, String str3) throws RemoteException;

    Bundle getPurchasesExtra(int i, String str, String str2, Bundle bundle) throws RemoteException;

    Bundle getSkuDetails(int i, String str, String str2, Bundle bundle) throws RemoteException;

    Bundle getSkuDetailsBundle(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException;

    /**
     * The only method returning a bare int; every other method returns a Bundle.
     */
    int isBillingSupported(int i, String str, String str2) throws RemoteException;
}
