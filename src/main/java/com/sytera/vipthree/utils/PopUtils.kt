/*
 * Builds three filter popups on top of BasePopup: a day-range or month picker, a settlement-state
 * chooser and a product screening panel. Each one reports its result to a caller-supplied callback
 * from the popup's dismiss listener, so the callback runs however the popup closes. The chosen
 * values live in fields of this object, so they carry over from one call to the next. The month
 * picker reuses DatePickerDialog and calls hideDay, which searches the dialog's view tree for its
 * DatePicker and hides the day field.
 */
package com.sytera.vipthree.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.YjcpSelectAdp
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.ListLoanByCustomerData
import com.sytera.vipthree.model.TypeItem
import com.sytera.vipthree.widget.popwindow.BasePopup
import com.sytera.vipthree.widget.popwindow.WPopParams
import java.lang.reflect.Field
import java.util.Calendar

object PopUtils {

    /**
     * Holds the last confirmed selection across calls. It is only set by the OK button, and the
     * dismiss listener passes whatever it holds, including a value from an earlier call.
     */
    private var time = ""
    fun showDatePop(aty: Activity, action: (time: String) -> Unit) {
        val viewMap = LayoutInflater.from(aty).inflate(R.layout.pop_mydt_khlb_date_layout, null)
        val wPopParams = WPopParams(viewMap, aty, isOutsideTouchable = false, useAnim = true,
            width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT)
        val basePopup = BasePopup(wPopParams)
        basePopup.showAtDirection(BasePopup.DIRECTION_BOTTOM)
        // Cancel, OK and any other dismissal all end up here, so the callback fires only when some
        // value has been confirmed at least once.
        basePopup.mPopup.setOnDismissListener {
            if (time.isNotBlank()) {
                action(time)
            }
        }
        val tvCancel = basePopup.contentView.findViewById<TextView>(R.id.tv_cancel)
        val tvOk = basePopup.contentView.findViewById<TextView>(R.id.tv_ok)
        val llSwitch = basePopup.contentView.findViewById<LinearLayout>(R.id.ll_switch)
        val tvSwitchLabel = basePopup.contentView.findViewById<TextView>(R.id.tv_switch_label)
        val tvBegin = basePopup.contentView.findViewById<TextView>(R.id.tv_begin)
        val tvEnd = basePopup.contentView.findViewById<TextView>(R.id.tv_end)
        val tvDateMonth = basePopup.contentView.findViewById<TextView>(R.id.tv_date_month)
        val llDateDay = basePopup.contentView.findViewById<LinearLayout>(R.id.ll_date_day)
        llSwitch.setOnClickListener {
            // The label text doubles as the mode flag. While it reads the day-mode text, the
            // begin/end row is shown; otherwise the month field is shown. The OK handler reads the
            // same text to decide which value to build.
            if (tvSwitchLabel.text.toString() == "按日选择") {
                tvSwitchLabel.text = "按月选择"
                tvDateMonth.visibility = View.VISIBLE
                llDateDay.visibility = View.GONE
            } else {
                tvSwitchLabel.text = "按日选择"
                tvDateMonth.visibility = View.GONE
                llDateDay.visibility = View.VISIBLE
            }
        }

        tvDateMonth.setOnClickListener {view ->
            val calendar = Calendar.getInstance()
            val dialog = DatePickerDialog(view.context,
                AlertDialog.THEME_HOLO_LIGHT,
                DatePickerDialog.OnDateSetListener { _, year, month, _ ->
                    tvDateMonth.text = "$year-" + (if (month < 9) "0" else "") + (month+1)
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH))
            dialog.show()
                // Runs after show() so that the dialog's decor view already contains the
                // DatePicker that hideDay searches for.
                hideDay(dialog)// 调用隐藏DatePickerDialog的日
        }

        tvCancel.setOnClickListener { basePopup.dismiss() }
        tvOk.setOnClickListener {
            // On a validation failure the early return leaves time unchanged and the popup stays
            // open. In day mode the result is the two dates joined by a comma, "begin,end"; in
            // month mode it is the month text.
            time = if (tvSwitchLabel.text.toString() == "按日选择") {
                if (tvBegin.text.toString().isBlank()) {
                    return@setOnClickListener LToast.show("请选择正确的时间区间")
                }
                if (tvEnd.text.toString().isBlank()) {
                    return@setOnClickListener LToast.show("请选择正确的时间区间")
                }
                tvBegin.text.toString() + "," + tvEnd.text.toString()
            } else {
                if (tvDateMonth.text.toString().isBlank()) {
                    return@setOnClickListener LToast.show("请选择正确的月份")
                }
                tvDateMonth.text.toString()
            }
            basePopup.dismiss()
        }

        tvBegin.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(aty,AlertDialog.THEME_HOLO_LIGHT, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                tvBegin.text = "$year-" + (if (month < 9) "0" else "") + (month+1) + "-" + (if (day < 10) "0" else "") + day
            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        tvEnd.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(aty,AlertDialog.THEME_HOLO_LIGHT, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                tvEnd.text = "$year-" + (if (month < 9) "0" else "") + (month+1) + "-" + (if (day < 10) "0" else "") + day
            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * The last confirmed settlement state: -1 means all, 0 to 2 match the no, success and nopass
     * buttons. It persists between popups so the previous choice is pre-checked.
     */
    private var settlementType = -1
    fun showSettlementStatePop(aty: Activity, view: View, action: (state: Int) -> Unit) {
        val viewMap = LayoutInflater.from(aty).inflate(R.layout.pop_mydt_khlb_state_layout, null)
        val wPopParams = WPopParams(viewMap, aty, isOutsideTouchable = false, useAnim = true,
            width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT)
        val basePopup = BasePopup(wPopParams)
        basePopup.showAsDropDown(view)
        val rgSettlement = basePopup.contentView.findViewById<RadioGroup>(R.id.rg_settlement_state)
        val tvSettlementResets = basePopup.contentView.findViewById<TextView>(R.id.tv_settlement_resets)
        val tvSettlementOk = basePopup.contentView.findViewById<TextView>(R.id.tv_settlement_ok)
        val rbSettlementAll = basePopup.contentView.findViewById<RadioButton>(R.id.rb_settlement_all)
        (rgSettlement.getChildAt(settlementType + 1) as RadioButton).isChecked = true
        tvSettlementOk.setOnClickListener {
            // If no listed button is checked, settlementType keeps its previous value.
            when {
                rgSettlement.checkedRadioButtonId == R.id.rb_settlement_all -> {
                    settlementType = -1
                }
                rgSettlement.checkedRadioButtonId == R.id.rb_settlement_no -> {
                    settlementType = 0
                }
                rgSettlement.checkedRadioButtonId == R.id.rb_settlement_success -> {
                    settlementType = 1
                }
                rgSettlement.checkedRadioButtonId == R.id.rb_settlement_nopass -> {
                    settlementType = 2
                }
            }
            basePopup.dismiss()
        }
        tvSettlementResets.setOnClickListener {
            rbSettlementAll.isChecked = true
            settlementType = -1
            basePopup.dismiss()
        }
        // Every dismissal reports the current settlementType, so closing without OK or reset
        // returns the earlier value.
        basePopup.mPopup.setOnDismissListener {
            action(settlementType)
        }
    }

    /**
     * The adapter and typeList are shared across calls. typeList is refilled in place and the
     * adapter is notified, so the adapter always reads this same list object.
     */
    private var mAdapter: YjcpSelectAdp? = null
    private val typeList = ArrayList<TypeItem>()
    private var proScreeningPop: BasePopup? = null
    /**
     * The comma-separated ids reported by the screening popup. The OK and reset handlers set it,
     * and the ON_DESTROY observer clears it.
     */
    private var proIds = ""
    @SuppressLint("SetTextI18n")
    fun showProScreeningPop(aty: Activity, view: View, data: ListLoanByCustomerData, action: (ids: String) -> Unit) {
        // The popup is built once for aty and reused, so its checked radio state survives between
        // calls; it and its ids are dropped when aty is destroyed, and the next screen builds its
        // own. The listeners below are bound again on every call so they capture the current data
        // and aty.
        proScreeningPop = proScreeningPop ?: run {
            (aty as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) { proScreeningPop = null; mAdapter = null; proIds = "" }
            })
            val viewMap = LayoutInflater.from(aty).inflate(R.layout.pop_mydt_khlb_layout, null)
            val wPopParams = WPopParams(viewMap, aty, isOutsideTouchable = false, useAnim = true,
                width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT)
            BasePopup(wPopParams)
        }
        proScreeningPop?.showAsDropDown(view)
        // The !! cannot fail here because proScreeningPop was assigned just above.
        val rgType = proScreeningPop!!.contentView.findViewById<RadioGroup>(R.id.rg_type)
        val rbLoan = proScreeningPop!!.contentView.findViewById<RadioButton>(R.id.rb_loan)
        val rbCreditcard = proScreeningPop!!.contentView.findViewById<RadioButton>(R.id.rb_creditcard)
        val rgState = proScreeningPop!!.contentView.findViewById<RadioGroup>(R.id.rg_state)
        val rbStateAll = proScreeningPop!!.contentView.findViewById<RadioButton>(R.id.rb_state_all)
        val rbStateUp = proScreeningPop!!.contentView.findViewById<RadioButton>(R.id.rb_state_up)
        val rbStateDown = proScreeningPop!!.contentView.findViewById<RadioButton>(R.id.rb_state_down)
        val recyclerView = proScreeningPop!!.contentView.findViewById<RecyclerView>(R.id.recyclver)
        val tvReset = proScreeningPop!!.contentView.findViewById<TextView>(R.id.tv_reset)
        val tvOk = proScreeningPop!!.contentView.findViewById<TextView>(R.id.tv_ok)
        recyclerView.layoutManager = GridLayoutManager(aty, 4)
        // A new adapter is made on every call, but it wraps the same typeList, so rows left in the
        // list from an earlier call appear until it is refilled.
        mAdapter = YjcpSelectAdp(typeList)
        recyclerView.adapter = mAdapter
        // Switching type sets 4 columns for loans and 3 for credit cards, shows the state group,
        // and refills the list only if up or down is already checked. The else branch covers the
        // -1 that clearCheck delivers on reset.
        rgType.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                rbLoan.id -> {
                    recyclerView.layoutManager = GridLayoutManager(aty, 4)
                    rgState.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE

                    when (rgState.checkedRadioButtonId) {
                        rbStateUp.id -> {
                            recyclerView.visibility = View.VISIBLE
                            typeList.clear()
                            typeList.addAll(data.loan.online)
                            mAdapter?.notifyDataSetChanged()
                        }
                        rbStateDown.id -> {
                            recyclerView.visibility = View.VISIBLE
                            typeList.clear()
                            typeList.addAll(data.loan.downline)
                            mAdapter?.notifyDataSetChanged()
                        }
                        else -> {
                            recyclerView.visibility = View.GONE
                        }
                    }
                }
                rbCreditcard.id -> {
                    recyclerView.layoutManager = GridLayoutManager(aty, 3)
                    rgState.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE

                    when (rgState.checkedRadioButtonId) {
                        rbStateUp.id -> {
                            recyclerView.visibility = View.VISIBLE
                            typeList.clear()
                            typeList.addAll(data.credit_card.online)
                            mAdapter?.notifyDataSetChanged()
                        }
                        rbStateDown.id -> {
                            recyclerView.visibility = View.VISIBLE
                            typeList.clear()
                            typeList.addAll(data.credit_card.downline)
                            mAdapter?.notifyDataSetChanged()
                        }
                        else -> {
                            recyclerView.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    rgState.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                }
            }
        }
        // The type is read from rbLoan alone, so any state other than loan fills from the
        // credit-card lists. A checkId of -1 from clearCheck lands in the else branch and hides
        // both the list and the state group.
        rgState.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                rbStateUp.id -> {
                    recyclerView.visibility = View.VISIBLE
                    typeList.clear()
                    if (rbLoan.isChecked) {
                        typeList.addAll(data.loan.online)
                    } else {
                        typeList.addAll(data.credit_card.online)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
                rbStateDown.id -> {
                    recyclerView.visibility = View.VISIBLE
                    typeList.clear()
                    if (rbLoan.isChecked) {
                        typeList.addAll(data.loan.downline)
                    } else {
                        typeList.addAll(data.credit_card.downline)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
                rbStateAll.id -> {
                    recyclerView.visibility = View.GONE
                }
                else -> {
                    recyclerView.visibility = View.GONE
                    rgState.visibility = View.GONE
                }
            }
        }

        // With the all-state button checked, no ids are sent. Otherwise the ids of checked items
        // are collected from all four lists, whatever type or state is shown. For example, loan
        // online id 3 plus credit-card downline id 7 give "3,7,".
        tvOk.setOnClickListener {
            if (rbStateAll.isChecked) {
                proIds = ""
            } else {
                val ids = StringBuilder()
                data.loan.online.forEach {
                    if (it.isCheck) {
                        ids.append(it.id).append(",")
                    }
                }
                data.loan.downline.forEach {
                    if (it.isCheck) {
                        ids.append(it.id).append(",")
                    }
                }
                data.credit_card.online.forEach {
                    if (it.isCheck) {
                        ids.append(it.id).append(",")
                    }
                }
                data.credit_card.downline.forEach {
                    if (it.isCheck) {
                        ids.append(it.id).append(",")
                    }
                }
                // Only the trailing comma is dropped, so "3,7," becomes "3,7". If nothing is
                // checked, proIds is empty.
                if (ids.isNotEmpty()) {
                    proIds = ids.deleteCharAt(ids.length - 1).toString()
                } else {
                    proIds = ""
                }
            }
            proScreeningPop!!.dismiss()
        }

        // clearCheck fires both group listeners with -1, which hide the state group and list. The
        // isCheck flags are also cleared on the caller's data objects, so the reset outlives this
        // popup.
        tvReset.setOnClickListener {
            rgType.clearCheck()
            rgState.clearCheck()
            rgState.visibility = View.GONE
            recyclerView.visibility = View.GONE
            data.loan.online.forEach {
                it.isCheck = false
            }
            data.loan.downline.forEach {
                it.isCheck = false
            }
            data.credit_card.online.forEach {
                it.isCheck = false
            }
            data.credit_card.downline.forEach {
                it.isCheck = false
            }
            proIds = ""
            proScreeningPop!!.dismiss()
        }

        // Set again on each call, replacing the earlier listener so the current action receives
        // proIds.
        proScreeningPop!!.mPopup.setOnDismissListener {
            action(proIds)
        }

        // A position of -1 means no valid row was hit. Otherwise the position indexes the same
        // data list that typeList was filled from, so toggling isCheck there changes the tapped
        // item. The list is then refilled so the adapter shows the new flag.
        mAdapter?.setOnItemClickListener(recyclerView) {
            if (it == -1) return@setOnItemClickListener
            if (rbLoan.isChecked) {
                if (rbStateDown.isChecked) {
                    data.loan.downline[it].isCheck = !data.loan.downline[it].isCheck
                } else if (rbStateUp.isChecked) {
                    data.loan.online[it].isCheck = !data.loan.online[it].isCheck
                }
            } else {
                if (rbStateDown.isChecked) {
                    data.credit_card.downline[it].isCheck = !data.credit_card.downline[it].isCheck
                } else if (rbStateUp.isChecked) {
                    data.credit_card.online[it].isCheck = !data.credit_card.online[it].isCheck
                }
            }

            // The refill follows the state selection, matching the list the tapped position was
            // taken from.
            if (rbStateUp.isChecked) {
                recyclerView.visibility = View.VISIBLE
                typeList.clear()
                if (rbLoan.isChecked) {
                    typeList.addAll(data.loan.online)
                } else {
                    typeList.addAll(data.credit_card.online)
                }
                mAdapter?.notifyDataSetChanged()
            } else if (rbStateDown.isChecked) {
                recyclerView.visibility = View.VISIBLE
                typeList.clear()
                if (rbLoan.isChecked) {
                    typeList.addAll(data.loan.downline)
                } else {
                    typeList.addAll(data.credit_card.downline)
                }
                mAdapter?.notifyDataSetChanged()
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 找到DatePicker
     */
    private fun findDatePicker(group: ViewGroup?): DatePicker? {
        // Depth-first search that returns the first DatePicker found, or null when the group is
        // null or none is found.
        if (null != group) {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (child is DatePicker) {
                    return child
                } else if (child is ViewGroup) {
                    val result = findDatePicker(child)
                    // When a nested group holds no DatePicker, continue moves on to the next
                    // sibling instead of returning null early.
                    return result ?: continue
                }
            }
        }
        return null
    }

    /**
     * 调用隐藏DatePickerDialog的日
     */
    internal fun hideDay(dp: DatePickerDialog) {
        // The window exists once the dialog has been created, and its decor view is the root
        // searched for the DatePicker.
        val view = dp.window!!.decorView as ViewGroup
        val mDatePicker = findDatePicker(view)

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Looks up the framework's own "day" view id. A result of 0 means no such id
                // exists, and nothing is hidden.
                val daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android")
                if (daySpinnerId != 0) {
                    // If no DatePicker was found, this !! throws, the outer catch prints the stack
                    // trace, and the day field stays visible.
                    val daySpinner = mDatePicker!!.findViewById<View>(daySpinnerId)

                    if (daySpinner != null) {
                        daySpinner.visibility = View.GONE
                    }
                }
            } else { // 低版本通过反射隐藏日字段
                // Before API 21 the picker's fields are scanned by reflection. declaredFields
                // lists only fields declared on the picker's own runtime class, not its
                // superclasses.
                val mSpinners : Array<Field> = mDatePicker!!::class.java.declaredFields
                for(spinner in mSpinners){
                    // Either field name is accepted as the day control; for any other field the
                    // loop moves on.
                    if ((spinner.name == "mDaySpinner") || ( spinner.name == "mDayPicker") ){
                        // The field is private, so access checks are switched off before reading
                        // it.
                        spinner.isAccessible = true
                        // If reading the field fails, dayPicker stays a plain Any, and the cast
                        // below throws a ClassCastException that the outer catch handles.
                        var dayPicker: Any = Any()
                        try {
                            dayPicker = spinner.get(mDatePicker)
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                        (dayPicker as View).visibility = View.GONE
                    }else{
                        continue
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure here only prints the stack trace, so the dialog still shows, with its
            // day field visible.
            e.printStackTrace()
        }
    }

}
