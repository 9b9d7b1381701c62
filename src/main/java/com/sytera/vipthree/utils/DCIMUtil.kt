/*
 * Saves images to the public DCIM/Camera folder, either one in-memory bitmap or a list of image
 * URLs that are downloaded first. Both overloads ask for write-storage permission through
 * AndPermission and do the file work in a doAsync background block. They send a media-scanner
 * broadcast for each file so the gallery lists it, and they post toasts back with uiThread. A
 * denied permission only shows a toast.
 */
package com.sytera.vipthree.utils

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View

import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LHttp
import com.sytera.vipthree.base.LToast
import com.yanzhenjie.permission.AndPermission

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object DCIMUtil {
    fun saveToDcim(
        view: View,
        bitmap:Bitmap
    ){
        AndPermission.with(view.context).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted {
                    doAsync {
                        //保存路径在 DCIM/Camera 以时间戳区分图片名称
                        val dcim =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        val dir = File(dcim.absolutePath + "/Camera")
                        if (!dir.exists())
                            dir.mkdirs()
                        //不是目录时再创建一次
                        if(!dir.isDirectory){
                            dir.mkdirs()
                        }
                        // The millisecond timestamp in the TK_<millis>.jpg name keeps repeated
                        // saves apart.
                        val destName = "TK_${System.currentTimeMillis()}.jpg"
                        val file = File(dir, destName)
                        file.createNewFile()
                        //写数据
                        val fos = FileOutputStream(file)
                        val bos = BufferedOutputStream(fos)
                        // Quality 100 is the highest JPEG setting. The stream is flushed and
                        // closed before the scanner broadcast, so the scanner sees the complete
                        // file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)

                        //更新图库 发送广播通知系统去扫描media库
                        bos.flush()
                        bos.close()
                        val intent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data= Uri.fromFile(file)
                        view.context.sendBroadcast(intent)

                        uiThread {
                           LToast.show("图片已保存到相册")
                        }

                    }

                }
                .onDenied {
                     LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
                }
                .start()
        // This toast shows right after the permission request starts, before the grant answer and
        // before the background write ends.
        LToast.show("正在保存中，请稍候...")
    }

    fun saveToDcim(
            view: View,
            list: List<String>
    ){
        // An empty list returns early with a toast and makes no permission request.
        if (list.isEmpty()){
            LToast.show("无图片可保存")
            return
        }
        AndPermission.with(view.context)
            .runtime()
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted {
                (view.context as LBaseActivity).showLoading("正在保存中...")
                // The loading dialog opens before the background work and closes in finally, so it
                // is hidden on success and on error. view.context must be an LBaseActivity for
                // both casts.
                doAsync {
                    try {
                        val camera =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        val destDir = File(camera.absolutePath + "/Camera")
                        if (!destDir.exists())
                            destDir.mkdirs()
                        if(! destDir.isDirectory){
                            destDir.mkdirs()
                        }

                        // Files are handled one at a time. An exception on any URL ends the loop
                        // and shows the error toast, and files already written stay.
                        for (s in list){
                            //以链接最后一段作为文件名
                            val destName = s.substring(
                                    s.lastIndexOf("/"),
                                    s.length
                            )
                            // The name keeps the slash found by lastIndexOf, so ".../img/a.jpg"
                            // gives "/a.jpg". An existing file with that name is overwritten.
                            val file = File(destDir, destName)
                            // The whole response body is read into memory on this background
                            // thread before writing. A null body throws and goes to the catch.
                            val byteArray = LHttp.down(s).body()!!.bytes()
                            val fos = FileOutputStream(file)
                            val bos = BufferedOutputStream(fos)
                            bos.write(byteArray)
                            bos.flush()
                            bos.close()
                            val intent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data= Uri.fromFile(file)
                            view.context.sendBroadcast(intent)
                        }

                        uiThread {
                            LToast.show("图片已保存到相册")
                        }

                    }catch (e:Exception){
                        uiThread {
                            LToast.show("保存出错，请重试")
                        }
                    }finally {
                        uiThread {
                            (view.context as LBaseActivity).hideLoading()
                        }

                    }

                }


            }
            .onDenied {
                LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
            }
            .start()
    }
}
