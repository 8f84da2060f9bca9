/*
 * Inflates activity_bare and copies the activity's title into bare_title once, in onCreate, so a
 * title set later does not reach that view.
 */
package app.ui.bare

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.iron.psvql.R

/**
 * A screen the links open that has no content here yet: it shows its title (its manifest label).
 */
open class BareActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bare)
        findViewById<TextView>(R.id.bare_title).text = title
    }
}
