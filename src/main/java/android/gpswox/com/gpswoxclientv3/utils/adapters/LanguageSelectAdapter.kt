/*
 * Supplies language rows to an AdapterView through BaseAdapter. Each row has a radio button
 * labelled with the language's full name and a flag image. Inflated rows are reused, with their
 * view holder kept in the view's tag. updateSelection replaces the whole list and redraws every
 * row, so the selection flags are owned by whoever builds the list.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton

class LanguageSelectAdapter(
    private val layoutInflater: LayoutInflater,
    private var languagesList: List<AppLanguage>
) : BaseAdapter() {

    inner class ViewHolder(itemView: View) {
        val rbLanguage: RadioButton = itemView.findViewById(R.id.rbLanguage)
        val ivFlag: ImageView = itemView.findViewById(R.id.ivFlag)
    }

    override fun getCount(): Int {
        return languagesList.size
    }

    /**
     * Returns the position itself rather than the AppLanguage, so callers must look up the
     * language in their own list.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_language, parent, false)!!
        }

        // A reused row normally already carries its holder. A new view, or one whose tag holds
        // something else, gets a fresh holder, which is then stored back.
        var holder = view.tag as? ViewHolder

        if (holder == null)
            holder = ViewHolder(view)
        view.tag = holder


        view?.let {
            val language = languagesList[position]
            holder.rbLanguage.text = language.languageFullName
            // The checked state is set on every call, so a reused row does not keep the previous
            // language's selection.
            holder.rbLanguage.isChecked = language.isSelected
            holder.ivFlag.setImageResource(language.languageImage)
        }

        return view
    }

    fun updateSelection(newList: List<AppLanguage>) {
        this.languagesList = newList
        notifyDataSetChanged()
    }

}
