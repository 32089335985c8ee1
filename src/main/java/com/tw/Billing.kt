/*
 * The listener built in init reports every purchase update against the productId that buyProduct
 * last stored. So init must run first, and only one flow is tracked at a time: a second buy before
 * the first answer relabels that answer with the new id.
 */
package com.tw

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase

/**
 * Launches billing flows and reports each flow's outcome as (productId, purchased).
 */
class Billing {
  private lateinit var client: BillingClient
  private var productId = ""

  fun init(context: Context, onPurchaseUpdate: (String, Boolean) -> Unit) {
    client = BillingClient.newBuilder(context).setListener { result, purchases ->
      val purchased = result.responseCode == BillingClient.BillingResponseCode.OK &&
        purchases.orEmpty().any {
          it.sku == productId && it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
      onPurchaseUpdate(productId, purchased)
    }.build()
  }

  fun buyProduct(activity: Activity, productId: String): Boolean {
    this.productId = productId
    val params = BillingFlowParams.newBuilder().setSku(productId).build()
    return client.launchBillingFlow(activity, params).responseCode == BillingClient.BillingResponseCode.OK
  }
}
