/*
 * Shows a bottom sheet where the user picks a country from a supplied list, with a search box and
 * a row for the current country. showCountryPicker builds and wires the layout and calls
 * setContentView, so it must run before the sheet is shown. A tap on a list row (through the
 * adapter's onCountrySelected callback) or on the current-country row dismisses the sheet and then
 * passes the chosen CountryResponse to the CountryPickerListener. setupSearch links the search
 * toggles, which switch between a full-width search field and the label plus current-country row.
 */
package app.ui.auth.bottomsheet

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.signup.CountryListAdapter
import co.classplus.app.data.model.signups.CountryResponse
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * selectedCountry is a var because showCountryPicker may replace it with a fallback value, and
 * countryResponses is handed to the adapter as given.
 */
class CountryPickerSheet(context: Context,
                         private var selectedCountry: CountryResponse,
                         private val countryResponses: ArrayList<CountryResponse>,
                         private val countryBottomSheetListner: CountryPickerListener) :
        BottomSheetDialog(context), CountryListAdapter.CountryAdapterListener {

    interface CountryPickerListener {
        fun onCountryChosen(countryResponse: CountryResponse)
    }

    /**
     * CountryListAdapter calls this for a tapped row, and the sheet is dismissed before the
     * listener is notified.
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        dismiss()
        countryBottomSheetListner.onCountryChosen(countryResponse)
    }

    /**
     * Acts only while the search view is collapsed, so a second tap on the label does nothing.
     * Setting isIconified to false expands the field, which also fires the search-click listener
     * set in setupSearch.
     */
    private fun openSearch(searchView: SearchView, tvSearch: TextView, view: View?) {
        if (searchView.isIconified) {
            tvSearch.visibility = View.GONE
            searchView.isIconified = false
        }
    }

    /**
     * Restores the compact row when the search is closed. Returning false lets SearchView run its
     * own close handling, which clears the query and collapses the field.
     */
    private fun collapseSearchView(searchView: SearchView, tvSearch: TextView, llCurrentCountry: LinearLayout): Boolean {
        val layoutParams = searchView.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        tvSearch.visibility = View.VISIBLE
        llCurrentCountry.visibility = View.VISIBLE
        return false
    }

    /**
     * Gives the open search field the full row width and hides the label and the current-country
     * row to make room.
     */
    private fun expandSearchView(searchView: SearchView, tvSearch: TextView, llCurrentCountry: LinearLayout, view: View?) {
        val layoutParams = searchView.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        tvSearch.visibility = View.GONE
        llCurrentCountry.visibility = View.GONE
    }

    fun showCountryPicker() {
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_country_picker, null)
        val rvCountries = view.findViewById<RecyclerView>(R.id.rv_country)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val searchView = view.findViewById<SearchView>(R.id.search_view)
        val tvSearch = view.findViewById<TextView>(R.id.tv_search)
        val tvCurrentCountry = view.findViewById<TextView>(R.id.tv_country_name)
        val llCurrentCountry = view.findViewById<LinearLayout>(R.id.ll_current_country)
        // Fall back to a default country when the selected one is incomplete
        if (selectedCountry.countryFlag.isNullOrEmpty() || selectedCountry.countryname.isNullOrEmpty() || selectedCountry.countryISO.isNullOrEmpty()) {
            selectedCountry = CountryResponse().apply {
                countryname = "India"
                countryFlag = "\uD83C\uDDEE\uD83C\uDDF3"
                countryISO = "+91"
                courtryCode = "IN"
            }
        }
        // Shows the flag, three spaces, the name and the ISO field in brackets. With the fallback
        // values the name part reads India (+91).
        StringBuilder().apply {
            append(selectedCountry.countryFlag)
            append("   ")
            append(selectedCountry.countryname)
            append(" (")
            append(selectedCountry.countryISO)
            append(")")
            tvCurrentCountry.text = this
        }
        // search_plate is the query background inside SearchView, and it is painted white here.
        val plate = searchView.findViewById<View>(R.id.search_plate)
        plate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // Returns selectedCountry, which after the fallback above may be the default rather than
        // the country passed in.
        tvCurrentCountry.setOnClickListener { v ->
            dismiss()
            countryBottomSheetListner.onCountryChosen(selectedCountry)
        }
        val adapter = CountryListAdapter(context, countryResponses, countryResponses, this)
        setupSearch(searchView, tvSearch, adapter, llCurrentCountry)
        rvCountries.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvCountries.adapter = adapter
        setContentView(view)
        ivClose.setOnClickListener { dismiss() }
        // With nested scrolling off, the list does not pass its scroll events to the enclosing
        // bottom sheet.
        rvCountries.isNestedScrollingEnabled = false
    }

    /**
     * A tap on the icon expands the field, closing collapses it and a tap on the label opens it.
     * Query text goes to a CountrySearchListener that holds the same adapter the list uses.
     */
    fun setupSearch(searchView: SearchView, tvSearch: TextView, adapter: CountryListAdapter, llCurrentCountry: LinearLayout) {
        searchView.setOnSearchClickListener { view -> expandSearchView(searchView, tvSearch, llCurrentCountry, view) }
        searchView.setOnCloseListener { collapseSearchView(searchView, tvSearch, llCurrentCountry) }
        tvSearch.setOnClickListener { view -> openSearch(searchView, tvSearch, view) }
        searchView.setOnQueryTextListener(CountrySearchListener(adapter))
    }
}
