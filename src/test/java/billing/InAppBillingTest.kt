/*
 * Checks InAppBillingStub.asInterface and the binder proxy it returns against a fake remote
 * Binder. Each proxy call is unmarshalled in onTransact, recorded as text and checked to leave no
 * unread bytes. It is then answered with a Bundle, a null, an int or an exception, so the proxy's
 * reply parsing is covered too.
 */
package billing

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class InAppBillingTest {
    /**
     * Parameter layout after the leading int for each transaction code. An s is a string; a b is a
     * nullable Bundle sent as an int flag (0 meaning null) followed by the bundle. Code 901 thus
     * reads an int, two strings and two bundles.
     */
    private val shapes = mapOf(901 to "ssbb", 3 to "ssss", 11 to "sssb", 9 to "sssb", 1 to "ss",
        8 to "ssssb", 902 to "ssb", 4 to "sss", 2 to "ssb")

    /**
     * Fake service end; answer and fail choose the reply for later calls.
     */
    private inner class Remote : Binder() {
        val calls = mutableListOf<String>()
        var answer: Bundle? = Bundle().apply { putString("r", "ok") }
        var fail = false

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Rejects a call whose interface token is not the billing service descriptor.
            data.enforceInterface("com.android.vending.billing.IInAppBillingService")
            // Records "code int,args" with each bundle reduced to its x value or null, e.g. "901
            // 10,a,b,1,null".
            calls += "$code " + (listOf(data.readInt()) + shapes[code]!!.map {
                if (it == 's') data.readString() else if (data.readInt() == 0) null
                else Bundle.CREATOR.createFromParcel(data).getString("x")
            }).joinToString(",")
            // No bytes may be left over, so the proxy must write exactly the layout in shapes.
            assertEquals(0, data.dataAvail())
            // An exception reply makes the proxy throw SecurityException("denied") to the caller.
            if (fail) return reply!!.writeException(SecurityException("denied")).let { true }
            reply!!.writeNoException()
            // Code 1 answers a bare int. The others answer a 0 flag for null, or a 1 followed by
            // the Bundle.
            if (code == 1) reply.writeInt(5) else if (answer == null) reply.writeInt(0)
            else { reply.writeInt(1); answer!!.writeToParcel(reply, 0) }
            return true
        }
    }

    @Test
    fun asInterfacePassesNullAndLocalServicesAndProxiesOtherBinders() {
        // asInterface returns null for null, the attached local object for a binder that has one,
        // and a proxy for any other binder.
        assertNull(InAppBillingStub.asInterface(null))
        val local = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(InAppBillingService::class.java)) { _, _, _ -> null } as InAppBillingService
        val binder = Binder().apply { attachInterface(local, "com.android.vending.billing.IInAppBillingService") }
        assertSame(local, InAppBillingStub.asInterface(binder))
        assertTrue(InAppBillingStub.asInterface(Remote()) is InAppBillingProxy)
    }

    @Test
    fun proxyWritesTokenArgsAndCodeAndReadsReply() {
        val r = Remote()
        val s = InAppBillingStub.asInterface(r)
        val b = Bundle().apply { putString("x", "1") }
        val got = listOf(s.getBuyIntentWithExtras(7, "a", "b", b, null), s.getBuyIntent(7, "a", "b", "c", "d"),
            s.getPurchaseHistoryExtras(7, "a", "b", "c", b), s.getSkuDetailsBundle(7, "a", "b", "c", b),
            s.getBuyIntentToReplaceSkus(7, "a", "b", "c", "d", b), s.getPurchasesExtra(7, "a", "b", b),
            s.getPurchases(7, "a", "b", "c"), s.getSkuDetails(7, "a", "b", b))
        assertEquals(5, s.isBillingSupported(7, "a", "b"))
        // One entry per call in call order, with isBillingSupported last, each built by onTransact
        // from what the proxy marshalled.
        assertEquals(listOf("901 10,a,b,1,null", "3 3,a,b,c,null", "11 9,a,b,c,1", "9 6,a,b,c,1",
            "8 7,a,b,c,null,1", "902 9,a,b,1", "4 3,a,b,c", "2 3,a,b,1", "1 7,a,b"), r.calls)
        assertEquals(List(8) { "ok" }, got.map { it.getString("r") })
        // With a 0 flag the proxy returns null; with fail set, the remote exception reaches the
        // caller.
        r.answer = null
        assertNull(s.getPurchases(3, "a", "b", null))
        r.fail = true
        assertEquals("denied", assertThrows(SecurityException::class.java) { s.getSkuDetails(3, "a", "b", b) }.message)
    }
}
