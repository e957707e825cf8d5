/*
 * Sends HTTP requests through one shared Apache HttpClient and hands the body back as a UTF-8
 * string. execute calls executeRequest, which builds a GET, POST, PUT, DELETE or multipart POST
 * from an int type code and runs it. If the status is not 200, it retries once through a mobile
 * proxy, but only when applyProxy can set one on the client. Any exception or final non-200 status
 * gives null from executeRequest and an empty string from execute.
 */
package com.dalretec.common.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.dalretec.common.util.CommonUtil;

public class HttpUtils {
	
	/**
	 * Built once by getClient and shared by every request; a proxy that applyProxy sets on its
	 * params stays for all later requests.
	 */
	private static HttpClient client;

	public static String execute(Context context, int type, String url, List params) {
		HttpResponse response = executeRequest(context, type, url, params);
		if (response != null) {
			try {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, "UTF-8");
					if (result != null) {
						return result;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}
		}
		// Reached when there is no response, no entity, or a read error, so callers cannot tell a
		// failure from an empty body.
		return "";
	}

	public static String post(Context context, String url, List params) {
		// 1 表示 POST 请求
		return execute(context, 1, url, params);
	}

	/**
	 * 生成客户端
	 */
	public synchronized static HttpClient getClient() {
		// The method holds the class lock, so concurrent first calls still build only one client.
		if (client == null) {
			try {
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
				HttpProtocolParams.setUseExpectContinue(params, false);

				params.setParameter("Proxy-Connection", "Keep-Alive");

				// Waits 30 seconds each for a pooled connection, for connect and for socket reads,
				// and uses an 8 KB socket buffer.
				ConnManagerParams.setTimeout(params, 30 * 1000);
				HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
				HttpConnectionParams.setSoTimeout(params, 30 * 1000);
				HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

				// 使用系统默认的证书校验和主机名校验
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));
				// The thread-safe connection manager lets the single shared client serve requests
				// from several threads.
				ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

				client = new DefaultHttpClient(manager, params);
			} catch (Exception e) {
				// The fallback client is returned without being stored, so the next call tries the
				// full setup again.
				return new DefaultHttpClient();
			}
		}
		return client;
	}

	/**
	 * 设置是否使用代理
	 */
	public static boolean applyProxy(Context context, HttpClient client) {
		// Acts only on type 3, which NetworkStateReader sets for a mobile connection with a
		// default proxy host.
		NetworkState state = NetworkStateReader.getNetworkState(context);
		// 网络类型 3 表示通过代理联网
		if (null == state || state.getNetworkType() != 3) {
			return false;
		}

		String host = state.getProxyHost();
		int port = state.getProxyPort();
		// 首选APN设置了代理时，改用该代理，端口为80
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
		// A non-blank proxy column in the preferred APN row overrides the system proxy host, and
		// the port is then forced to 80.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToNext();
			String proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
			if (proxy != null && proxy.trim().length() > 0) {
				port = 80;
				host = proxy;
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}

		HttpHost proxy = new HttpHost(host, port);
		// 设置代理
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

		return true;

	}

	public static HttpResponse executeRequest(Context context, int type, String url, List params) {
		HttpResponse response = null;
		HttpUriRequest req = null;
		try {
			HttpClient client = getClient();
			// An unknown type leaves req null, so client.execute throws and the catch returns
			// null.
			switch (type) {
				case 0: // GET
					req = new HttpGet(url);
					break;
				case 1: // POST
					req = new HttpPost(url);
					if (params != null) {
						((HttpPost) req).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
					break;
				case 2: // PUT
					req = new HttpPut(url);
					if (params != null) {
						((HttpPut) req).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
					break;
				case 3: // DELETE
					req = new HttpDelete(url);
					break;
				case 4: // 上传文件的 multipart POST
					req = new HttpPost(url);
					if (params != null) {
						// Passing a null boundary leaves the library to generate one.
						MultipartEntity multiparts = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
						NameValuePair param;
						for (Object object : params) {
							param = (NameValuePair) object;
							// Only a pair named "uploadFile" becomes a file part read from the
							// path in its value; every other pair becomes a UTF-8 text part.
							if (param.getName().equals("uploadFile")) {
								multiparts.addPart(param.getName(), new FileBody(new File(param.getValue())));
							} else {
								multiparts.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
							}
						}
						((HttpPost) req).setEntity(multiparts);
					}
					break;
			}

			response = client.execute(req);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// 先读完被丢弃的应答，连接才回到连接池
				EntityUtils.consume(response.getEntity());
				// The retry reuses the same request object and happens only when a proxy was
				// actually applied.
				if (applyProxy(context, client)) {
					response = client.execute(req);
				}
			}

			// The status after any retry decides the outcome. The entity of a returned response is
			// still unread, so the caller must read or consume it.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response;
			} else {
				EntityUtils.consume(response.getEntity());
				return null;
			}
		} catch (Exception e) {
			// All failures are logged with their message and turned into null.
			CommonUtil.logError("MyHttpClient2", "网络错误" + e.getMessage());
			return null;
		}
	}

}
