/*
 * Shows a ranking page with four tabs: the first display, each tab switch and each pull-to-refresh
 * fetch the list for the selected tab on a background thread, then fill the page on the UI thread.
 * The current user's own entry and a scrolling notice line sit at the top, the first three ranks
 * go into fixed podium views, and every later rank is added as an inflated row. The selected tab
 * is the only state the fetch depends on. Its index plus one is sent as the list type, and the
 * same index picks the icon shown next to each amount.
 */
package com.sytera.vipthree.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.setCircle
import com.sytera.vipthree.getHerosList
import com.sytera.vipthree.model.HeroesData
import com.sytera.vipthree.ui.SavePhotoActivity
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView
import com.sytera.vipthree.widget.marqueeview.MarqueeView
import com.sytera.vipthree.widget.tablayout.SegmentTabLayout
import com.sytera.vipthree.widget.tablayout.listener.OnTabSelectListener
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ProHeroesFragment :LBaseFragment() {


    /**
     * Wires the share button, the tabs and the refresh view, then loads the current tab once so
     * the page is filled without any user action.
     */
    override fun initView() {

        requireView().findViewById<ImageView>(R.id.iv_nowshare).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               // Opens the photo screen only while the fragment has a context; otherwise the tap
               // does nothing.
               context?.let { SavePhotoActivity.start(it, null) }
            }
        })

        // Tab order matters: getData sends the position plus one, so the first label maps to type
        // 1 and the last to type 4.
        requireView().findViewById<SegmentTabLayout>(R.id.tablayout).setTabData(arrayOf("日收入排行", "月直推人数","月直推贷款","月直推信用卡"))
        requireView().findViewById<SegmentTabLayout>(R.id.tablayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                getData()
            }

            // Tapping the tab already shown does not reload; only a switch or a pull-to-refresh
            // does.
            override fun onTabReselect(position: Int) {

            }
        })


        // Only pull-to-refresh is used here. Load more is switched off and its callback is empty,
        // so each refresh fetches the whole list again.
        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).onEnableLoadMore(false)
        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).setListener(object : OnFreshListener {
            override fun onRefresh() {
                getData()
            }

            override fun onLoadmore() {

            }

        })

        getData()
    }

    private fun getData(){
        doAsync {
            // When no user id is stored, an empty string is sent in its place.
            var userid =   LSPUtils.get("user_id","")

            // Example: with the third tab selected, currentTab is 2 and the request asks for type
            // "3".
            val lists = getHerosList(userid,(requireView().findViewById<SegmentTabLayout>(R.id.tablayout).currentTab+1).toString())

            // A null response or a non-zero error skips every view update, so the previous ranking
            // stays on screen.
            if(lists != null && lists.error == 0){

                val list1 = arrayListOf<String>()

                // Titles are gathered off the UI thread, so the marquee only receives the finished
                // list.
                if((lists.data as? HeroesData) != null && (lists.data as? HeroesData)?.notice != null) {
                    for (item in (lists.data as? HeroesData)?.notice!!) {
                        list1.add(item.title)
                    }
                }

                // Tab 1 shows the person icon, tab 2 the wallet and tab 3 ico_xyk. Tab 0 falls to
                // the else branch and also shows the wallet.
                val imgRes = when(requireView().findViewById<SegmentTabLayout>(R.id.tablayout).currentTab)
                {
                    1 -> R.drawable.ico_person
                    2 ->R.drawable.ico_wallet
                    3 -> R.drawable.ico_xyk
                    else -> R.drawable.ico_wallet
                }

                try {
                    uiThread {
                        // A page left while the ranking loaded has no view left to fill.
                        if (view == null) return@uiThread
                        var content = requireView().findViewById<LinearLayout>(R.id.ll_content)
                        // Clearing the row container first stops repeated refreshes from stacking
                        // old rows under the new ones. Podium views are overwritten instead, so
                        // they need no clearing.
                        content?.removeAllViews()


                        //paiming
                        val  node =lists.data as? HeroesData
                        if(node != null){

                            if(node.user != null){

                                //myself
                                var iv_headimg = requireView().findViewById<ImageView>(R.id.iv_headimg)
                                // user_default is passed as the fallback drawable, the same one
                                // used for every avatar on this page.
                                setCircle(iv_headimg!!,node.user.image,R.drawable.user_default)
                                var tv_name = requireView().findViewById<TextView>(R.id.tv_name)
                                tv_name!!.text = node.user.name
                                var tv_bonus = requireView().findViewById<TextView>(R.id.tv_bonus)
                                tv_bonus!!.text = node.user.price

                                // The marquee starts only when a user entry exists. Without one,
                                // the notice titles are collected but never shown.
                                requireView().findViewById<MarqueeView>(R.id.marquee_view).startWithList(list1)
                            }


                            // The first three entries fill the fixed podium views and every later
                            // entry gets an inflated row. With fewer than three entries, the
                            // unused podium slots show empty.
                            for(item in node.rank.size until 3){
                                // Example: with two ranks, this loop runs once for slot index 2
                                // and blanks the third avatar, name and amount.
                                setCircle(requireView().findViewById(listOf(R.id.iv_img_1, R.id.iv_img_2, R.id.iv_img_3)[item]), null, R.drawable.user_default)
                                requireView().findViewById<TextView>(listOf(R.id.tv_name_1, R.id.tv_name_2, R.id.tv_name_3)[item]).text = ""
                                requireView().findViewById<TextView>(listOf(R.id.tv_price_1, R.id.tv_price_2, R.id.tv_price_3)[item]).text = ""
                            }
                            // Ranks at list positions 0 to 2 fill podium slots 1 to 3 by their
                            // position in the list, not by their rank field.
                            for(item in 0 until node.rank.size){
                                when(item){
                                    0->{
                                        //jaunjun


                                        var iv_1_img = requireView().findViewById<ImageView>(R.id.iv_img_1)
                                        setCircle(iv_1_img!!,node.rank.get(item).image,R.drawable.user_default)
                                        var tv_name1 = requireView().findViewById<TextView>(R.id.tv_name_1)
                                        tv_name1!!.text = node.rank.get(item).name
                                        var tv_price1= requireView().findViewById<TextView>(R.id.tv_price_1)
                                        tv_price1!!.text = node.rank.get(item).amount
                                        requireView().findViewById<ImageView>(R.id.iv_price_1).setImageResource(imgRes)


                                    }

                                    1->{

                                        var iv_2_img = requireView().findViewById<ImageView>(R.id.iv_img_2)
                                        setCircle(iv_2_img!!,node.rank.get(item).image,R.drawable.user_default)
                                        var tv_name2= requireView().findViewById<TextView>(R.id.tv_name_2)
                                        tv_name2!!.text = node.rank.get(item).name
                                        var tv_price2= requireView().findViewById<TextView>(R.id.tv_price_2)
                                        tv_price2!!.text = node.rank.get(item).amount
                                        requireView().findViewById<ImageView>(R.id.iv_price_2).setImageResource(imgRes)

                                    }

                                    2->{

                                        var iv_3_img = requireView().findViewById<ImageView>(R.id.iv_img_3)
                                        setCircle(iv_3_img!!,node.rank.get(item).image,R.drawable.user_default)
                                        var tv_name3= requireView().findViewById<TextView>(R.id.tv_name_3)
                                        tv_name3!!.text = node.rank.get(item).name
                                        var tv_price3= requireView().findViewById<TextView>(R.id.tv_price_3)
                                        tv_price3!!.text = node.rank.get(item).amount
                                        requireView().findViewById<ImageView>(R.id.iv_price_3).setImageResource(imgRes)

                                    }

                                    else -> {

                                        // Each row is inflated without a parent and appended to
                                        // ll_content, so rows appear in list order.
                                        var item_inflate =  layoutInflater.inflate(R.layout.item_list_heroes, null)

                                        var iv_node = item_inflate.findViewById<ImageView>(R.id.iv_image)
                                        setCircle(iv_node!!,node.rank.get(item).image,R.drawable.user_default)
                                        var tv_node_name = item_inflate.findViewById<TextView>(R.id.tv_name)
                                        tv_node_name!!.text = node.rank.get(item).name
                                        var tv_node_price = item_inflate.findViewById<TextView>(R.id.tv_price)
                                        tv_node_price!!.text = node.rank.get(item).amount
                                        var tv_node_head = item_inflate.findViewById<TextView>(R.id.tv_level)
                                        // Only these rows show the rank text from the response;
                                        // the podium places are implied by slot.
                                        tv_node_head!!.text = node.rank.get(item).rank

                                        var iv_node_img = item_inflate.findViewById<ImageView>(R.id.iv_price)
                                        iv_node_img!!.setImageResource(imgRes)
                                        requireView().findViewById<LinearLayout>(R.id.ll_content).addView(item_inflate)

                                    }
                                }

                            }


                        }





                    }

                }
                catch (e:Throwable){
                    throw e
                }


            }
            // Runs after every fetch, including null or error responses, so the refresh indicator
            // always stops. It is called from the background block right after the UI update is
            // posted, not after that update finishes.
            requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onFinishFreshAndLoad()


        }
    }


    /**
     * Supplies the layout whose views initView and getData look up.
     */
    override fun setLayout(): Int {
       return R.layout.fragment_pro_heroes
    }
}
