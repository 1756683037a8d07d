/*
 * Dagger factory for the authenticated OkHttpClient. On every call, get resolves the auth, body
 * log and file log interceptors from their three providers and passes them to
 * ApiModule.provideFullClient. That method builds a new client with 30 second connect and read
 * timeouts and the auth interceptor.
 */
package app.network;

import okhttp3.OkHttpClient;

public final class FullClientProvider implements dagger.internal.Factory {

	private final app.network.ApiModule module;
	private final javax.inject.Provider authInterceptor;
	private final javax.inject.Provider bodyLogInterceptor;
	private final javax.inject.Provider fileLogInterceptor;

	public FullClientProvider(app.network.ApiModule module, javax.inject.Provider authInterceptor, javax.inject.Provider bodyLogInterceptor, javax.inject.Provider fileLogInterceptor) {
		this.module = module;
		this.authInterceptor = authInterceptor;
		this.bodyLogInterceptor = bodyLogInterceptor;
		this.fileLogInterceptor = fileLogInterceptor;
	}

	public static FullClientProvider create(app.network.ApiModule module, javax.inject.Provider authInterceptor, javax.inject.Provider bodyLogInterceptor,
											javax.inject.Provider fileLogInterceptor) {
		return new FullClientProvider(module, authInterceptor, bodyLogInterceptor, fileLogInterceptor);
	}

	public static OkHttpClient provideFullClient(app.network.ApiModule module, app.network.AuthTokenInterceptor authTokenInterceptor, app.network.BodyLogInterceptor bodyLogInterceptor, app.network.FileLogInterceptor fileLogInterceptor) {
		// checkNotNull throws NullPointerException if the module returns null, so an injected
		// client is never null.
		return (OkHttpClient) dagger.internal.Preconditions
			.checkNotNull(module.provideFullClient(authTokenInterceptor, bodyLogInterceptor, fileLogInterceptor));
	}

	@Override
	public OkHttpClient get() {
		// Each cast assumes its provider yields the matching type; a mismatch throws
		// ClassCastException here.
		return provideFullClient(this.module, (app.network.AuthTokenInterceptor) this.authInterceptor.get(), (app.network.BodyLogInterceptor) this.bodyLogInterceptor.get(), (app.network.FileLogInterceptor) this.fileLogInterceptor
			.get());
	}
}
