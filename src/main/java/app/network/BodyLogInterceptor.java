/*
 * Logs each HTTP exchange through Logger. Before sending, it logs the request URL and body;
 * afterwards, the response URL, elapsed milliseconds and body text. It returns an equivalent
 * response so later readers still get the body.
 */
package app.network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import app.logging.Logger;

public class BodyLogInterceptor
	implements Interceptor
{
	private String bodyToString(Request request)
	{
		try
		{
			Request copy = request.newBuilder().build();
			Buffer buffer = new Buffer();
			if (copy.body() != null) {
				copy.body().writeTo(buffer);
			}
			// The body is decoded as UTF-8 whatever its content type; a request without a body
			// gives an empty string, and a write failure gives null.
			return buffer.readUtf8();
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	@Override
	public Response intercept(Interceptor.Chain chain)
		throws IOException
	{
		long start;
		Request request = chain.request();
		start = System.currentTimeMillis();
		Logger.log("Sending request %s\n%s", new Object[] { request.url(), bodyToString(request) });
		Response response = chain.proceed(request);
		// bytes() consumes the body, which is why a new body is built from the same bytes on
		// return.
		byte[] body = response.body().bytes();
		MediaType contentType = response.body().contentType();
		Charset charset = StandardCharsets.UTF_8;
		if (contentType != null) {
			charset = contentType.charset(charset);
		}
		long elapsedTime = System.currentTimeMillis() - start;
		Logger.log("Received response for %s in %d ms\n%s", new Object[] { response.request().url(), Long.valueOf(elapsedTime), new String(body, charset.name())});
		return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
	}
}
