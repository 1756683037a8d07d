/*
 * Dagger factory for the plain OkHttpClient. get fetches a BodyLogInterceptor from its provider
 * and passes it to ApiModule.provideBasicClient, which returns a new client on each call.
 */
package app.network;

import okhttp3.OkHttpClient;

public final class BasicClientProvider implements dagger.internal.Factory {

	private final ApiModule module;
	private final javax.inject.Provider bodyLogInterceptor;

	public BasicClientProvider(ApiModule module, javax.inject.Provider bodyLogInterceptor) {
		this.module = module;
		this.bodyLogInterceptor = bodyLogInterceptor;
	}

	public static BasicClientProvider create(ApiModule module, javax.inject.Provider bodyLogInterceptor) {
		return new BasicClientProvider(module, bodyLogInterceptor);
	}

	public static OkHttpClient provideBasicClient(ApiModule module, BodyLogInterceptor bodyLogInterceptor) {
		// checkNotNull throws NullPointerException on a null client instead of injecting it.
		return (OkHttpClient) dagger.internal.Preconditions.checkNotNull(module.provideBasicClient(bodyLogInterceptor));
	}

	@Override
	public OkHttpClient get() {
		return provideBasicClient(this.module, (BodyLogInterceptor) this.bodyLogInterceptor.get());
	}
}
