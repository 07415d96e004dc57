package ads.delegate

interface PurchaseObserver {
    fun onUpdate() {}
    fun onReset() {}
    fun onClear() {}
}
