/*
 * Appends the body of each HTTP response to ApiLog.txt in the external storage root. It then
 * passes the response on with a body rebuilt from the same bytes, since reading consumed the
 * original.
 */
package app.network;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileLogInterceptor
	implements Interceptor
{
	private void writeLog(String log)
	{
		File file = new File(Environment.getExternalStorageDirectory(), "ApiLog.txt");
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, true)))
		{
			// Each entry is written as the key request-millis in quotes, a colon, the body and a
			// comma, so the file grows as comma-separated key and value pairs. A failure to open
			// or write is only printed, and the request still succeeds.
			writer.write("\"request-" + System.currentTimeMillis() + "\":" + log + ",");
			writer.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public Response intercept(Interceptor.Chain chain)
		throws IOException
	{
		Response response = chain.proceed(chain.request());
		byte[] body = response.body().bytes();
		MediaType contentType = response.body().contentType();
		Charset charset = StandardCharsets.UTF_8;
		if (contentType != null) {
			charset = contentType.charset(charset);
		}
		String responseBody = new String(body, charset.name());
		writeLog(responseBody);
		return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
	}
}
