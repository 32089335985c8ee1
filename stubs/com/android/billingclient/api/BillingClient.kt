// Stand-in for Play Billing; it answers unpaid: each flow launches, then the listener gets
// USER_CANCELED on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class Purchase(val sku: String, val purchaseState: Int) {
  object PurchaseState { const val PURCHASED = 1 }
}

fun interface PurchasesUpdatedListener {
  fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

class BillingFlowParams {
  class Builder {
    fun setSku(sku: String) = this
    fun build() = BillingFlowParams()
  }

  companion object {
    @JvmStatic fun newBuilder() = Builder()
  }
}

class BillingClient(private val listener: PurchasesUpdatedListener) {
  object BillingResponseCode {
    const val OK = 0
    const val USER_CANCELED = 1
  }

  class Builder {
    fun setListener(listener: PurchasesUpdatedListener) = BillingClient(listener)
  }

  /**
   * Here setListener returns the client and build() sits on the client; in Play Billing,
   * setListener returns the Builder and the Builder's build() creates the client.
   */
  fun build() = this

  fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
    Handler(Looper.getMainLooper()).post {
      listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
    }
    return BillingResult(BillingResponseCode.OK)
  }

  companion object {
    @JvmStatic fun newBuilder(context: Context) = Builder()
  }
}
