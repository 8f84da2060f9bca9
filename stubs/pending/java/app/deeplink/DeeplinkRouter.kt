// Stands in for app/deeplink/DeeplinkRouter.kt (first commit) until issue 5 brings that file into the build: only the members the batch screens call; drop this folder and its pom line then.
package app.deeplink

import android.content.Context
import android.content.Intent
import co.classplus.app.data.model.common.deeplink.DeeplinkModel

object DeeplinkRouter {

    fun buildIntent(context: Context, deeplinkModel: DeeplinkModel, userType: Int? = null): Intent? = null

    fun handleDeeplink(context: Context, deeplinkModel: DeeplinkModel, userType: Int? = null) {}
}
