/*
 * Shows a fingerprint dialog, runs FingerprintManagerCompat authentication and reports each
 * outcome to a FingerPrintUtilsListener. The companion build applies a Builder block that sets the
 * retry count, and creating the Builder also sets the shared manager on API 23 and up. startDialog
 * inflates the dialog when none exists, wires its two close controls and starts authentication.
 * The callbacks update the dialog's views and count down numberOfFingerPrint. clearDialog cancels
 * the signal and drops the dialog, so the next start inflates a fresh dialog with the count reset.
 */
package com.sytera.vipthree.utils

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LDialog

/**
 *@desc 指纹识别功能工具类
 */
class FingerPrintUtils private constructor(
    val context: Context,
    val mFingerPrintUtilsListener: FingerPrintUtilsListener,
    var numberOfFingerPrint: Int
) {

    //校验方法回调接口
    interface FingerPrintUtilsListener {
        fun fingerPrintVerifyFailed()
        fun fingerPrintVerifyError(errString: String)
        fun fingerPrintVerifySuccessful()
    }

    companion object{

        /**
         * Shared by all instances and assigned only in Builder's init on API 23 or higher. It must
         * be set before fingerPrintVerifyStart reads it.
         */
        lateinit var fingerprintManagerCompat: FingerprintManagerCompat

        fun build(
            context: Context,
            listener: FingerPrintUtilsListener,
            block:Builder.()-> Unit
        ): FingerPrintUtils {
            return Builder(context).apply(block).build(listener)
        }
    }

    class Builder(val context: Context) {

        /**
         * Defaults to 3 failed attempts; the private setter means it changes only through
         * setFingerPrintRetryNum.
         */
        var fingerPrintRetryNum = 3
            private set

        init {
            //判断指纹识别前置条件
            if (Build.VERSION.SDK_INT >= 23) {
                fingerprintManagerCompat = FingerprintManagerCompat.from(context)
            }
        }


        fun setFingerPrintRetryNum(fingerPrintRetryNum: Int): Builder {
            apply {
                this.fingerPrintRetryNum = fingerPrintRetryNum
            }
            return this
        }

        fun build(
            listener: FingerPrintUtilsListener
        ): FingerPrintUtils {
            return FingerPrintUtils(context, listener, fingerPrintRetryNum)
        }
    }

    internal val TAG = "yirong"
    //配置的重试次数，每次打开对话框和认证成功后计数从它重新开始
    private val fingerPrintRetryNum = numberOfFingerPrint
    internal var cancellationSignal = CancellationSignal()
    //指纹验证Dialog
    private var dialog: Dialog? = null
    private var dialogView: View? = null

    fun startDialog(
        block: () -> Unit
    ) {
        // A new dialog is inflated and the count restored only on a first start or after
        // clearDialog nulled the view. Reshowing an existing dialog keeps the remaining attempts.
        if (dialogView == null) {
            dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_validation_fingerprint, null)
            dialog = LDialog.customDialog2(context,dialogView!!, false)
            numberOfFingerPrint = fingerPrintRetryNum
        }
        dialog?.show()
        dialogView?.let {
            // The text control also runs the caller's block; the image control below only tears
            // the dialog down, and clearDialog cancels the signal in both cases.
            it.findViewById<TextView>(R.id.dialog_vf_close_tv)?.setOnClickListener {

                //主动取消指纹认证
                cancellationSignal.cancel()
                block.invoke()
                clearDialog()
            }

        }

        dialogView?.let {
            it.findViewById<ImageView>(R.id.dialog_validation_fingerprint_close_iv)
                ?.setOnClickListener {
                    clearDialog()
                }
        }

        fingerPrintVerifyStart()

    }


    //进行指纹校验
    private fun fingerPrintVerifyStart() {
        if (cancellationSignal == null) {
            cancellationSignal = CancellationSignal()
        }
        // A signal already cancelled by clearDialog or by running out of attempts is replaced, so
        // the new authentication does not start already cancelled.
        if (cancellationSignal.isCanceled) {
            cancellationSignal = CancellationSignal()
        }
        dialogView?.run {
            // Runs only while a dialog view exists, and the callbacks look up views on it. A null
            // crypto object, flags 0 and a null handler are passed.
            fingerprintManagerCompat.authenticate(
                null,
                0,
                cancellationSignal,
                object : FingerprintManagerCompat.AuthenticationCallback() {
                    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                        super.onAuthenticationError(errMsgId, errString)
                        Log.e(TAG, "errMsgId:$errMsgId \n errString:$errString")
                        mFingerPrintUtilsListener.fingerPrintVerifyError(errString.toString())
                        // Every error reaches the listener, but only codes 7 and 9 close the
                        // dialog.
                        if (errMsgId == 7 || errMsgId == 9) {
                            clearDialog()
                        }
                    }

                    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                        super.onAuthenticationSucceeded(result)
                        Log.e(TAG, "onAuthenticationSucceeded()执行")
                        numberOfFingerPrint = fingerPrintRetryNum
                        findViewById<ImageView>(R.id.dialog_vf_coutent_iv)
                            .setImageResource(R.drawable.chenggong)
                        //认证成功回调
                        mFingerPrintUtilsListener.fingerPrintVerifySuccessful()
                        clearDialog()
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        Log.e(TAG, "onAuthenticationFailed()执行")
                        // With a count of 3, failures take it to 2, 1, then 0. At 0 the signal is
                        // cancelled, the first group and retry text are hidden and the second
                        // group is shown. The failed callback fires on every failure, including
                        // the last.
                        numberOfFingerPrint--
                        val dialogVfRetryTv =
                            findViewById<TextView>(R.id.dialog_vf_retry_tv)
                        dialogVfRetryTv.visibility = View.VISIBLE
                        if (numberOfFingerPrint == 0) {
                            //主动取消指纹认证
                            cancellationSignal.cancel()
                            findViewById<Group>(R.id.dialog_validation_fingerprin_g1).visibility=View.GONE
                            findViewById<TextView>(R.id.dialog_vf_retry_tv).visibility=View.GONE
                            findViewById<Group>(R.id.dialog_validation_fingerprin_g2).visibility=View.VISIBLE

                        }
                        //认证失败回调
                        mFingerPrintUtilsListener.fingerPrintVerifyFailed()
                    }
                }, null
            )
        }
    }

    /**
     * Nulling both fields makes the next startDialog inflate a new dialog and reset the count.
     */
    internal fun clearDialog() {
        cancellationSignal.cancel()
        dialog?.dismiss()
        dialogView = null
        dialog = null

    }


}
