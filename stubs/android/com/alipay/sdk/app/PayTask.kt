// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask; the wallet is not rebuilt). It answers unpaid
// (user cancelled), unless a test called PayTask.setTestPaid(true): then it does what a paid order leads to, telling
// the order's notify_url that out_trade_no was paid, and answers 9000.
package com.alipay.sdk.app

import android.app.Activity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder

class PayTask(activity: Activity) {

    /** Pays [orderInfo] (an order string with out_trade_no and notify_url); blocks, so call it off the main thread. */
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> {
        if (!testPaid) return result("6001", "用户取消支付")
        val order = URLDecoder.decode(orderInfo, "UTF-8")
        val tradeNo = field(order, "out_trade_no") ?: return result("4000", "订单支付失败")
        val notifyUrl = field(order, "notify_url") ?: return result("4000", "订单支付失败")
        return try {
            val connection = URL(notifyUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use {
                it.write("out_trade_no=${URLEncoder.encode(tradeNo, "UTF-8")}&trade_status=TRADE_SUCCESS".toByteArray())
            }
            val code = connection.responseCode
            connection.disconnect()
            if (code == 200) result("9000", "") else result("6002", "网络连接出错")
        } catch (e: IOException) {
            result("6002", "网络连接出错")
        }
    }

    private fun field(order: String, name: String) = Regex("$name\"?[=:]\"?([^&\",}]+)").find(order)?.groupValues?.get(1)

    private fun result(status: String, memo: String) = mapOf("resultStatus" to status, "memo" to memo, "result" to "")

    companion object {
        @Volatile
        private var testPaid = false

        /** Tests only: makes the next payments succeed (true) or be cancelled (false, the default). */
        @JvmStatic
        fun setTestPaid(paid: Boolean) {
            testPaid = paid
        }
    }
}
