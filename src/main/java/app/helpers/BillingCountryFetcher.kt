/*
 * Obtains the Play Billing country code as a CompletableFuture that resolves to null instead of
 * failing. getCountryCodeAsync builds a BillingClient, connects it on a pool thread, then composes
 * a billing-config query on the connected client. Each callback-based billing call is bridged by
 * completing a CompletableFuture from its listener and blocking on join() inside supplyAsync.
 * Query errors are turned into null by CountryErrorHandler, and connection errors by the final
 * exceptionally stage.
 */
package app.helpers

import android.content.Context
import app.logging.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.CompletableFuture

object BillingCountryFetcher {

    /**
     * Blocks the calling thread until the setup listener completes the future; join() rethrows a
     * failed setup as a CompletionException, which fails the supplyAsync stage that called it.
     */
    private fun startConnection(billingClient: BillingClient): BillingClient {
        val connectionFuture = CompletableFuture<BillingClient>()

        billingClient.startConnection(BillingSetupListener(connectionFuture, billingClient))

        return connectionFuture.join()
    }

    /**
     * Completes its future once: with the client on an OK setup, otherwise exceptionally with the
     * response code and debug message.
     */
    private class BillingSetupListener(
        private val future: CompletableFuture<BillingClient>,
        private val client: BillingClient
    ) : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The BillingClient is ready.
                Logger.debug("onBillingSetupFinished:  The BillingClient is ready.")

                future.complete(client)

            } else {
                val errorMessage = "${billingResult.responseCode}: ${billingResult.debugMessage}"
                Logger.debug("onBillingSetupFinished:  $errorMessage")

                future.completeExceptionally(RuntimeException(errorMessage))
            }
        }

        /**
         * A disconnect after a successful setup leaves the future as it was, since
         * completeExceptionally has no effect on an already completed future.
         */
        override fun onBillingServiceDisconnected() {
            val errorMessage = "onBillingServiceDisconnected"
            Logger.warn("onBillingServiceDisconnected:  $errorMessage")

            future.completeExceptionally(RuntimeException(errorMessage))
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, list: List<*>?) {
        // Purchase updates are not handled here
    }

    private fun queryBillingConfig(billingClient: BillingClient): CompletableFuture<String?> {
        val billingConfigParams = GetBillingConfigParams.newBuilder().build()

        return CompletableFuture.supplyAsync {
            fetchCountryCode(billingClient, billingConfigParams)
        }
    }

    /**
     * Uses the same bridge as startConnection: the query's callback completes the future and
     * join() waits for it, which is why this is only called inside supplyAsync.
     */
    private fun fetchCountryCode(billingClient: BillingClient, billingConfigParams: GetBillingConfigParams): String? {
        val connectionFuture = CompletableFuture<String?>()

        billingClient.queryBillingConfigAsync(billingConfigParams, BillingConfigListener(connectionFuture))

        return connectionFuture.join()
    }

    private class BillingConfigListener(private val future: CompletableFuture<String?>) : BillingConfigResponseListener {

        /**
         * An OK code with a null config still counts as a failure and is reported with the
         * result's debug message.
         */
        override fun onBillingConfigResponse(billingResult: BillingResult, billingConfig: BillingConfig?) {
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                // The result is valid, process it here.
                val countryCode: String = billingConfig.countryCode

                Logger.debug("onBillingConfigResponse: $countryCode")

                future.complete(countryCode)

            } else {
                val errorMessage: String = billingResult.debugMessage

                Logger.warn("onBillingConfigResponseError: $errorMessage")

                future.completeExceptionally(RuntimeException(errorMessage))
            }
        }
    }

    /**
     * The try only covers work done before any future exists, such as building the client; such a
     * failure yields an already-completed null future. Example: setup returning a non-OK code
     * fails the connect stage, skips CountryCodeStep, and exceptionally turns that failure into
     * null.
     */
    fun getCountryCodeAsync(context: Context): CompletableFuture<String?> {
        try {
            return connectBillingClient(context)
                .thenComposeAsync { billingClient ->
                    CountryCodeStep(billingClient)
                }
                .exceptionally { Throwable ->
                    Logger.error(Throwable, "GetCountryAsync | GetBillingClient error")

                    // Return null in case of an error.
                    null
                }

        } catch (e: Exception) {
            Logger.error(e, "GetCountryAsync | Error")

            return CompletableFuture<String?>().apply { complete(null) }
        }
    }

    private fun connectBillingClient(context: Context): CompletableFuture<BillingClient> {

        // Updates from this listener are handed to onPurchasesUpdated, which ignores them.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
            onPurchasesUpdated(billingResult, list)
        }

        // Initialize the BillingClient.
        val billingClient = BillingClient
            .newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()

        return CompletableFuture.supplyAsync {
            startConnection(billingClient)
        }
    }

    /**
     * Function object used by thenComposeAsync: it flattens the config query's future into the
     * chain and turns any query failure into a null country code.
     */
    private object CountryCodeStep : (BillingClient) -> CompletableFuture<String?> {
        override fun invoke(billingClient: BillingClient): CompletableFuture<String?> {
            return fetchCountry(billingClient)
        }

        private fun fetchCountry(client: BillingClient): CompletableFuture<String?> {
            return queryBillingConfig(client).handle(CountryErrorHandler::handle)
        }

        private object CountryErrorHandler {
            fun handle(result: String?, e: Throwable?): String? {
                if (e != null) {
                    Logger.error(e, "GetCountryAsync | Error")
                    return null
                }
                return result
            }
        }
    }
}
