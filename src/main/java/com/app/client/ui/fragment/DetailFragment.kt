package com.app.client.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.base.BaseFragment
import com.talretra.client.R
import com.talretra.client.bean.XiMaListeningDetailInfo

/** The column's introduction. */
class DetailFragment : BaseFragment() {

    private var detail: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_detail

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_detail).text = detail
    }

    /** May come before the page's view exists; the text is kept until then. */
    fun showDetail(info: XiMaListeningDetailInfo) {
        detail = info.columns.firstOrNull()?.intro
        view?.findViewById<TextView>(R.id.tv_detail)?.text = detail
    }
}
