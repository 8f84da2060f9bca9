/*
 * Shows a country list made of header rows and country rows in a RecyclerView and narrows it by
 * typed text. Two lists are kept: countryListSearch is the full source and countryList is what is
 * displayed and indexed by position. The filter rebuilds countryList from matches in
 * countryListSearch and showAllCountries puts the full list back, each followed by a full refresh.
 * A click on a country row hands its CountryResponse to CountryAdapterListener.
 */
package app.signup

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DateUtils2
import app.store.util.isDigits
import co.classplus.app.data.model.signups.CountryResponse
import co.iron.psvql.R

class CountryListAdapter(
    context: Context,
    countryList : ArrayList<CountryResponse>,
    countryListSearch : ArrayList<CountryResponse>,
    countryListListner: CountryAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable{
    /**
     * Displayed rows; the item count, binding and click lookups all read this list, so a filtered
     * position maps to the filtered item.
     */
    private var countryList : ArrayList<CountryResponse> = countryList
    /**
     * Source the filter searches; filtering never replaces it.
     */
    private var countryListSearch : ArrayList<CountryResponse> = countryListSearch
    private var listener : CountryAdapterListener = countryListListner
    private var inflater = LayoutInflater.from(context)
    private var context: Context = context


    companion object {
        const val VIEW_TYPE_DEFAULT = 1
        const val VIEW_TYPE_HEADER = 2
    }

    /**
     * A row with isHeader set gets the header layout, any other row the country layout.
     */
    override fun getItemViewType(position: Int) =
        if (countryList[position].isHeader) VIEW_TYPE_HEADER
        else VIEW_TYPE_DEFAULT

    fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as HeaderViewHolder).let {
            val countryResponse = countryList[position]
                it.initialView.text =countryResponse.countryname
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            VIEW_TYPE_DEFAULT -> bindCountryViewHolder(holder, position)
            VIEW_TYPE_HEADER -> bindHeaderViewHolder(holder, position)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Each branch inflates a fresh holder from the parent's context; any other view type throws
     * IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){
            VIEW_TYPE_DEFAULT -> return CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false))
            VIEW_TYPE_HEADER -> return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country_header, parent, false))
            else -> throw IllegalArgumentException()
        }
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * A null query returns no values. Otherwise every source entry, headers included, is
             * tested with DateUtils2.matchesQuery: against countryISO when isDigits holds for the
             * query, against countryname otherwise. An empty source yields an empty list.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {

                val filteredCountryList = FilterResults()
                val tempList: ArrayList<CountryResponse> = ArrayList()

                // digits are matched against the ISO code, other text against the country name
                if(charSequence != null){
                    if (countryListSearch.size > 0)

                        for (user in countryListSearch) {
                            if(charSequence.isDigits()){
                                if(DateUtils2.matchesQuery(user.countryISO, charSequence.toString())){
                                    tempList.add(user)
                                }
                            }else{
                                if(DateUtils2.matchesQuery(user.countryname, charSequence.toString())){
                                    tempList.add(user)
                                }
                            }
                        }
                    filteredCountryList.values = tempList
                }
                return filteredCountryList
            }

            /**
             * Android's Filter calls this on the main thread after performFiltering runs in the
             * background; the matches replace countryList and the whole list is redrawn.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                if (results.values != null) {
                    countryList = results.values as ArrayList<CountryResponse>
                    notifyDataSetChanged()
                }
            }
        }
    }


    override fun getItemCount() = countryList.size

    @SuppressLint("SetTextI18n")
    fun bindCountryViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // With countryname "Chad" and countryISO "235" the row reads the flag, three spaces, then
        // "Chad (235)".
        val countryResponse = countryList[position]
        val viewHolder = holder as CountryViewHolder

        // A row missing a name or an ISO code is hidden. A complete row is made visible again,
        // so a recycled holder does not stay hidden.
        if(!TextUtils.isEmpty(countryResponse.countryname)&&!TextUtils.isEmpty(countryResponse.countryISO)){
            viewHolder.countryNameView.visibility = View.VISIBLE
            viewHolder.countryNameView.text = countryResponse.countryFlag+"   "+countryResponse.countryname+" ("+countryResponse.countryISO+")"
        }else{
            viewHolder.countryNameView.visibility= View.GONE

        }
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        val countryNameView : TextView = itemView.findViewById(R.id.tv_country_name)


        init {
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view : View){
            // NO_POSITION arises while the holder is detached or its item was removed; the click
            // is dropped then.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCountrySelected(countryList[adapterPosition])

        }

    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        val initialView : TextView = itemView.findViewById(R.id.tv_countryInitial)

    }

    /**
     * Afterwards countryList and countryListSearch are the same list object; the next filter
     * result replaces the reference rather than editing that list.
     */
    fun showAllCountries() {
        countryList = countryListSearch
        notifyDataSetChanged()
    }
    interface CountryAdapterListener {
        fun onCountrySelected(country: CountryResponse)
    }

}
