package com.sytera.vipthree.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of every tab and page: inflates setLayout(), then runs initView() and initialized() once
 * the view exists.
 */
abstract class LBaseFragment : Fragment() {

    abstract fun setLayout(): Int

    open fun initView() {}

    open fun initialized() {}

    /**
     * attachToRoot is false because the fragment manager adds the view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These run here rather than in onCreateView, so initView can look up views of the
        // finished layout.
        initView()
        initialized()
    }

    fun dp2px(dp: Int): Int = LDialog.dp2px(requireContext(), dp)
}
