/*
 * Dagger factory for the OkHttpClient with 30 second connect and read timeouts. On each call, get
 * fetches a body log and a file log interceptor from its providers and passes both to
 * ApiModule.provideTimeoutClient, which returns a new client.
 */
package app.network;

import okhttp3.OkHttpClient;

public final class TimeoutClientProvider implements dagger.internal.Factory {

	private final app.network.ApiModule module;
	private final javax.inject.Provider bodyLogInterceptor;
	private final javax.inject.Provider fileLogInterceptor;

	public TimeoutClientProvider(app.network.ApiModule module, javax.inject.Provider bodyLogInterceptor, javax.inject.Provider fileLogInterceptor) {
		this.module = module;
		this.bodyLogInterceptor = bodyLogInterceptor;
		this.fileLogInterceptor = fileLogInterceptor;
	}

	public static TimeoutClientProvider create(app.network.ApiModule module, javax.inject.Provider bodyLogInterceptor, javax.inject.Provider fileLogInterceptor) {
		return new TimeoutClientProvider(module, bodyLogInterceptor, fileLogInterceptor);
	}

	public static OkHttpClient provideTimeoutClient(app.network.ApiModule module, BodyLogInterceptor bodyLogInterceptor, FileLogInterceptor fileLogInterceptor) {
		// checkNotNull throws NullPointerException on a null client, so nothing null is injected.
		return (OkHttpClient) dagger.internal.Preconditions
			.checkNotNull(module.provideTimeoutClient(bodyLogInterceptor, fileLogInterceptor));
	}

	@Override
	public OkHttpClient get() {
		return provideTimeoutClient(this.module, (BodyLogInterceptor) this.bodyLogInterceptor.get(), (FileLogInterceptor) this.fileLogInterceptor.get());
	}
}
