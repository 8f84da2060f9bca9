/*
 * Submitting runs the same path as typing, and both return true so the SearchView treats the query
 * as handled and takes no default action; a null query counts as empty.
 */
package app.ui.auth.bottomsheet

import androidx.appcompat.widget.SearchView
import app.signup.CountryListAdapter

/**
 * Filters the country list as the query is typed; an empty query shows every country again.
 */
class CountrySearchListener(private val adapter: CountryListAdapter) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText.isNullOrEmpty()) adapter.showAllCountries() else adapter.filter.filter(newText)
        return true
    }
}
