/*
 * Holds one filter group as Gson reads it, together with the user's choices. Chosen options are
 * keyed by id, and range bounds sit beside the chosen min and max. clone gives a copy whose
 * choices can be edited or thrown away without changing this group.
 */
package generic.filters

import co.classplus.app.data.model.base.NameId
import com.google.gson.annotations.SerializedName

/**
 * One filter group: its options ("check", "radio" or "range", a range option named "min,max"), how
 * many options it has in all (limit), and what is chosen in it.
 */
class FilterModel(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("type") var type: String = "check",
    @SerializedName("limit") var limit: Int = 0,
    @SerializedName("items") var items: ArrayList<NameId>? = null
) {
    var selectedIds = HashMap<Int, NameId>()
    var selectedOptions: ArrayList<NameId>? = arrayListOf()
    var minValue = 0
    var maxValue = 0
    var selectedMin = 0
    var selectedMax = 0

    /** A copy whose lists and chosen ids can change without touching this one. */
    fun clone(): FilterModel = FilterModel(id, title, type, limit, items?.let { ArrayList(it) }).also {
        // Only the containers are new. The NameId objects inside are shared, so changing an
        // option's fields shows in both copies.
        it.selectedIds = HashMap(selectedIds)
        it.selectedOptions = selectedOptions?.let { list -> ArrayList(list) }
        it.minValue = minValue
        it.maxValue = maxValue
        it.selectedMin = selectedMin
        it.selectedMax = selectedMax
    }
}
