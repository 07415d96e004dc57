/*
 * Starting reports one "ads init" event to YandexMetrica and does nothing else.
 */
package app.ads.init

import android.content.Context
import com.yandex.metrica.YandexMetrica

class AdsStarter {
    fun start(context: Context) {
        YandexMetrica.reportEvent("ads init")
    }
}
