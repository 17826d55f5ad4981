/*
 * Sends form-encoded HTTP POST requests through Apache HttpClient and hands each result to a
 * ResponseListener as a ResponseData that carries the caller's id. Each public method takes an
 * Entity, unpacks its url and params, and passes them to a worker method. That worker runs the
 * request and turns any thrown exception into a RESPONCE_ERROR callback. Text requests run on a
 * new thread. The image, video and media-download variants run on the calling thread and block it
 * until the whole body is read. Every call builds its own HttpClient, so requests share no
 * connection or state.
 */
package com.rentador.util.requester;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.rentador.util.DataController;
import com.rentador.util.debug.D;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class Requester {

	/**
	 * Unpacks the Entity's url and params. The id passes through unchanged so the listener can
	 * match the response to its request.
	 */
	public static void request(Entity entity, int id,
			ResponseListener textResponseListener) {
		request(entity.url, id, entity.params,
				textResponseListener);
	}

	/**
	 * Returns at once. The POST and the callback, whether success or failure, both happen on the
	 * new thread, so a listener runs off the caller's thread.
	 */
	public static void request(final String url,final int id,
			final List<NameValuePair> postParameters,final ResponseListener responseListener) {
	Thread t = new Thread(new Runnable() {
		@Override
		public void run() {
			// Any exception escaping execute lands here. That includes one thrown by the
			// listener's own OK callback, which then leads to a second, error callback for the
			// same id.
			try {
				execute(url, id, postParameters, responseListener);
			}catch (Exception e) {
				// An unresolved host is reported with a fixed message instead of the exception
				// text. Every other failure passes e.getMessage(), which may be null.
				if(e instanceof UnknownHostException){
					ResponseData responseData = new ResponseData();
					responseData.setId(id);
					responseData.setString("No internet connection");
					responseListener.onResponseCome(responseData, ResponseListener.RESPONCE_ERROR);
				}else{
					ResponseData responseData = new ResponseData();
					responseData.setId(id);
					responseData.setString(e.getMessage());
					responseListener.onResponseCome(responseData, ResponseListener.RESPONCE_ERROR);
				}
				
			}
		}
	});
	t.start();
	}
 

	/**
	 * Performs one blocking POST and reads the whole body as text, so the listener is called only
	 * after the full body has arrived. Exceptions are logged and rethrown so that the caller's
	 * catch turns them into an error callback.
	 */
	private static void execute(String postURL, int ID,
			List<NameValuePair> postParameters,
			ResponseListener responseListener) throws Exception {
		BufferedReader httpResponseReader = null;
		try {
			D.e("Requester", "START EXECUTION " + postURL + " , " + ID + " , "
					+ postParameters);
			// Forces HTTP/1.1 on a fresh client. No connection or socket timeout is set on these
			// params.
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(postURL);
			// With null parameters the POST is sent with no body.
			if (postParameters != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters);
				httpPost.setEntity(formEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);

			httpResponseReader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			// The status code is only logged. A body returned with any status, for example 404 or
			// 500, is still delivered as RESPONCE_OK.
			D.e("REQUESTER", "m3-Log-STATUS-CODE = "
					+ httpResponse.getStatusLine().getStatusCode());
			String inputLine;
			StringBuffer response = new StringBuffer("");
			String LineSeparator = System.getProperty("line.separator");
			// readLine strips line terminators, and each line gets the platform separator
			// appended. So a body of "ok" with no trailing newline comes back as "ok" plus one
			// separator, and any non-empty response ends with a separator.
			while ((inputLine = httpResponseReader.readLine()) != null) {
				response.append(inputLine + LineSeparator);
			}

			// The reader is closed here and again in finally. Closing an already closed reader has
			// no effect, and the finally copy covers paths that throw before this line.
			httpResponseReader.close();
			String responseString = response.toString();
			D.e("Requester",
					"###################################################################################");
			D.e("Requester", responseString);
			D.e("Requester",
					"###################################################################################");

			// A null listener is accepted on success. The body is then read, logged and discarded.
			if (responseListener != null) {
				ResponseData responseData = new ResponseData();
				responseData.setString(responseString);
				responseData.setId(ID);
				responseListener.onResponseCome(responseData,
						ResponseListener.RESPONCE_OK);
			}

		} catch (Exception exception) {
			D.e("Requester", exception.toString());
			throw exception;
		} finally {
			if (httpResponseReader != null) {
				try {
					httpResponseReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// image
	public static void requestImageFile(Entity entity, int id,
			ResponseListener textResponseListener) {
		requestImageFile(entity.url, id, entity.params,
				textResponseListener);
	}

	/**
	 * Unlike request, this runs synchronously on the caller's thread. RequesterDirector supplies
	 * the worker thread.
	 */
	private static void requestImageFile(String postURL, int ID,
			List<NameValuePair> postParameters, ResponseListener responseListener) {
		try {
			executeImageFile(postURL, ID, postParameters, responseListener);
		} catch (Exception e) {
			Log.d("Requester.requestImageFile", "Excptn", e);
			e.printStackTrace();
			ResponseData responseData = new ResponseData();
			responseData.setId(ID);
			responseData.setString(e.getMessage());
			responseListener.onResponseCome(responseData,
					ResponseListener.RESPONCE_ERROR);
		}
	}

	/**
	 * Decodes the response body straight into a Bitmap as it streams, without saving it to a file
	 * first.
	 */
	private static void executeImageFile(String postURL, int ID,
			List<NameValuePair> postParameters, ResponseListener responseListener)
			throws Exception {
		InputStream httpResponseReader = null;
		try {
			D.e("Requester", "START EXECUTION of FILE " + postURL + " , "
					+ ID + " , ");
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(postURL);
			if (postParameters != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters);
				httpPost.setEntity(formEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);

			httpResponseReader = httpResponse.getEntity().getContent();
			// skip() loops until n bytes are skipped or the stream stops advancing
			Bitmap bitmap = BitmapFactory
					.decodeStream(new FilterInputStream(httpResponseReader) {

						// For example, with n = 100, if the wrapped stream skips 60 and then 40,
						// this returns 100. If the second call skips 0, it returns 60 and the
						// decoder sees a short skip.
						@Override
						public long skip(long n) throws IOException {
							long m = 0L;
							while (m < n) {
								long _m = in.skip(n - m);
								if (_m == 0L)
									break;
								m += _m;
							}
							return m;
						}
					});

			D.e("Requester",
					"###################################################################################");
			// decodeStream returns null for data it cannot decode. getWidth then throws, so an
			// undecodable body reaches the caller as an error rather than as an OK with a null
			// bitmap.
			D.e("Requester - BITMAP", bitmap.getWidth() + "");
			D.e("Requester",
					"###################################################################################");

			// The stream is closed before the callback, and the finally block repeats the close.
			httpResponseReader.close();
			if (responseListener != null) {
				ResponseData responseData = new ResponseData();
				responseData.setBitmap(bitmap);
				responseData.setId(ID);
				responseListener.onResponseCome(responseData,
						ResponseListener.RESPONCE_OK);
			}
		} finally {
			if (httpResponseReader != null) {
				try {
					httpResponseReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// video
	public static void requestVideoFile(Context context, Entity entity,
			int id, ResponseListener textResponseListener) {
		requestVideoFile(context, entity.url, id,
				entity.params, textResponseListener);
	}

	private static void requestVideoFile(Context context, String postURL,
			int ID, List<NameValuePair> postParameters,
			ResponseListener responseListener) {
		try {
			executeVideoFile(context, postURL, ID, postParameters,
					responseListener);
		} catch (Exception e) {
			e.printStackTrace();
			ResponseData responseData = new ResponseData();
			responseData.setId(ID);
			responseData.setString(e.getMessage());
			responseListener.onResponseCome(responseData,
					ResponseListener.RESPONCE_ERROR);
		}
	}

	/**
	 * Streams the body into the app's private files directory under one fixed name. So every call
	 * overwrites the previous video, and two concurrent calls write to the same file.
	 */
	private static void executeVideoFile(Context context, String postURL,
			int ID, List<NameValuePair> postParameters,
			ResponseListener responseListener) throws Exception {
		InputStream httpResponseReader = null;
		FileOutputStream fos = null;
		try {
			D.e("Requester", "START EXECUTION of VIDEO_FILE" + postURL + " , "
					+ ID + " , ");
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(postURL);
			if (postParameters != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters);
				httpPost.setEntity(formEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);

			httpResponseReader = httpResponse.getEntity().getContent();

			String filename = "video";
			byte fileBuf[] = new byte[1024];
			int hasRead;
			fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			// read returns -1 at end of stream. With a 1024-byte buffer it never returns 0, so the
			// > 0 test only detects the end.
			while ((hasRead = httpResponseReader.read(fileBuf)) > 0)
				fos.write(fileBuf, 0, hasRead);
			// Closed before the callback so the file is fully written when the listener gets the
			// path. The finally block closes it if a write threw.
			fos.close();

			httpResponseReader.close();

			D.e("Requester",
					"###################################################################################");
			D.e("Requester - VIDEO", filename);
			D.e("Requester",
					"###################################################################################");

			if (responseListener != null) {
				ResponseData responseData = new ResponseData();
				// The result is a path string built from the package name and the file name.
				responseData.setString("data/data/"
						+ context.getPackageName() + "/files/" + filename);
				responseData.setId(ID);
				responseListener.onResponseCome(responseData,
						ResponseListener.RESPONCE_OK);
			}
		} finally {
			if (httpResponseReader != null) {
				try {
					httpResponseReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// Download media
	public static void requestDownloadMediaFile(Context context, Entity entity,
			String fileName, int id, ResponseListener textResponseListener) {
		requestDownloadMediaFile(context, entity.url, fileName, id,
				entity.params, textResponseListener);
	}

	private static void requestDownloadMediaFile(Context context,
			String postURL, String fileName, int ID,
			List<NameValuePair> postParameters, ResponseListener responseListener) {
		try {
			executeDownloadMediaFile(context, postURL, fileName, ID,
					postParameters, responseListener);
		} catch (Exception e) {
			e.printStackTrace();
			ResponseData responseData = new ResponseData();
			responseData.setId(ID);
			responseData.setString(e.getMessage());
			responseListener.onResponseCome(responseData,
					ResponseListener.RESPONCE_ERROR);
		}
	}

	/**
	 * Hands the raw body, wrapped in the same full-skip filter as the image path, to
	 * DataController.saveMedia, and reports the name it returns. How the bytes are stored is left
	 * to saveMedia.
	 */
	private static void executeDownloadMediaFile(Context context,
			String postURL, String mediaFileName, int ID,
			List<NameValuePair> postParameters, ResponseListener responseListener)
			throws Exception {
		InputStream httpResponseReader = null;
		try {
			D.e("Requester", "START EXECUTION of MEDIA_FILE" + postURL + " , "
					+ ID + " , " + mediaFileName);
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(postURL);
			if (postParameters != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters);
				httpPost.setEntity(formEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);

			httpResponseReader = httpResponse.getEntity().getContent();

			FilterInputStream fis = new FilterInputStream(
					httpResponseReader) {

				@Override
				public long skip(long n) throws IOException {
					long m = 0L;
					while (m < n) {
						long _m = in.skip(n - m);
						if (_m == 0L)
							break;
						m += _m;
					}
					return m;
				}
			};

			String savedFileName = DataController.getInstance().saveMedia(
					context, mediaFileName, fis);
			// Closed only after saveMedia returns, so saveMedia has to finish reading the stream
			// before it returns.
			httpResponseReader.close();

			D.e("Requester",
					"###################################################################################");
			D.e("Requester - DOWNLOAD MEDIA", "DOWNLOAD MEDIA="
					+ savedFileName + " , SERVER_FILE_NAME="
					+ mediaFileName);
			D.e("Requester",
					"###################################################################################");

			if (responseListener != null) {
				ResponseData responseData = new ResponseData();
				responseData.setString(savedFileName);
				responseData.setId(ID);
				responseListener.onResponseCome(responseData,
						ResponseListener.RESPONCE_OK);
			}
		} finally {
			if (httpResponseReader != null) {
				try {
					httpResponseReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
