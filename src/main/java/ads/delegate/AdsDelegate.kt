package ads.delegate

interface AdsDelegate {
    fun onUpdate() {}
    fun onReset() {}
    fun onClear() {}
}
