/*
 * Lists cities by name so the user can pick one.
 */
package com.talretra.client.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talretra.client.R
import com.talretra.client.bean.City

class CityChooseRvAdapter(data: MutableList<City>) : BaseQuickAdapter<City, BaseViewHolder>(R.layout.item_city_choose, data) {

    init {
        // Registering tv_city_name sends taps on the name to the adapter's item-child click
        // listener, not its item click listener.
        addChildClickViewIds(R.id.tv_city_name)
    }

    override fun convert(holder: BaseViewHolder, item: City) {
        holder.setText(R.id.tv_city_name, item.location)
    }
}
