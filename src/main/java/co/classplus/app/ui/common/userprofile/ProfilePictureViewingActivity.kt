/*
 * Reads the name and image extras in onCreate, sets the name as the title and hands the image to
 * ImageLoader.
 */
package co.classplus.app.ui.common.userprofile

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.deeplink.ImageLoader
import co.iron.psvql.R

/** A user's picture ("USER_PROFILE_IMAGE") full screen, under the name ("USER_NAME"). */
class ProfilePictureViewingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture)
        // Missing extras are passed on as null.
        title = intent.getStringExtra("USER_NAME")
        ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_profile_picture), intent.getStringExtra("USER_PROFILE_IMAGE"))
    }
}
