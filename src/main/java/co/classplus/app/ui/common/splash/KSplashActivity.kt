package co.classplus.app.ui.common.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.login.otp.SplashSlideFragment
import co.iron.psvql.R

/**
 * The launcher: shows the splash slides, one page per entry of the slides' subtitles.
 */
class KSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val slideCount = resources.getStringArray(R.array.splash_revamp_sub_text).size
        findViewById<ViewPager>(R.id.view_pager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = slideCount

                override fun getItem(position: Int): Fragment = SplashSlideFragment.newInstance(position)
            }
    }
}
