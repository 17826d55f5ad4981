/*
 * Maps each backend operation to a URL and its named form fields, then hands them to Requester
 * from a newly started thread, so every public method returns at once. Service calls go through
 * Requester.request, which starts a second thread of its own. Image, video and media calls use
 * Requester's blocking variants, so their network work and callbacks run on this method's thread.
 * PIN fields are RSA-encrypted on the worker thread before they are added. The id argument is
 * passed through unchanged so responses can be matched to requests.
 */
package com.rentador.util.requester;

import android.content.Context;

import com.rentador.util.Settings;
import com.rentador.util.encrypters.RSAEncrypter;

public class RequesterDirector {
	
	/**
	 * Sends imei under the field name uniqueid.
	 */
	public static void requestAuth(final String imei,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/auth");
				entiry.addPair("uniqueid",imei);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestSecureKey(final String session_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/get_secure_key");
				entiry.addPair("session_id",session_id);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestBuyArticle(final String session_id,final String article_id,final String pin,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Encryption runs here on the worker thread, so only the encrypted pin is sent. If
				// encryptString throws, this thread ends before Requester.request, and the
				// listener is never called.
				String encrypted_pin=RSAEncrypter.getInstance().encryptString(pin);
				
				
				Entity entiry=new Entity("https://api.example/service/buy_article");
				entiry.addPair("session_id",session_id);
				entiry.addPair("article_id",article_id);
				entiry.addPair("pin",encrypted_pin);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestContentList(final String session_id,final String category_id,final String status_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/content_list");
				entiry.addPair("session_id",session_id);
				entiry.addPair("category_id",category_id);
				entiry.addPair("status_id",status_id);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	/**
	 * url is appended to the media base as given, with no encoding.
	 */
	public static void requestImage(final String url,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/media/"+url);
				Requester.requestImageFile(entiry,id,listener);
			}
		});
		t.start();
	}
	
	/**
	 * fileName is the name handed to saveMedia. It is separate from the server path in url.
	 */
	public static void requestDownloadMedia(final Context context,final String url,final String fileName,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/media/"+url);
				Requester.requestDownloadMediaFile(context,entiry,fileName,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestVideo(final Context context,final String url,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/media/"+url);
				Requester.requestVideoFile(context,entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestCheckPin(final String session_id,final String pin,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				
				String encrypted_pin=RSAEncrypter.getInstance().encryptString(pin);
				
				Entity entiry=new Entity("https://api.example/service/check_pin");
				entiry.addPair("session_id",session_id);
				entiry.addPair("pin",encrypted_pin);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	
	/**
	 * An image request that still sends session_id as a POST field alongside the fixed welcome.png
	 * path.
	 */
	public static void requestWelcomeImage(final String session_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/media/welcome.png");
				entiry.addPair("session_id",session_id);
				Requester.requestImageFile(entiry, id, listener);
			}
		});
		t.start();
	}
	public static void requestCategoryListByStatus(final String session_id,final String status_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/categories_list_by_status");
				entiry.addPair("session_id",session_id);
				entiry.addPair("status_id",status_id);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	/**
	 * Starts three independent requests with status ids "1", "3" and "2", reusing each status as
	 * the request id so the listener can tell the responses apart. They run in parallel and may
	 * arrive in any order. Settings.SESSION_ID is read once, when this is called.
	 */
	public static void requestAllCategoriesByStatus(final ResponseListener listener){
		requestCategoryListByStatus(Settings.SESSION_ID,"1",1,listener);
		requestCategoryListByStatus(Settings.SESSION_ID,"3",3,listener);
		requestCategoryListByStatus(Settings.SESSION_ID,"2",2,listener);
	}
	
	public static void requestArticleData(final String session_id,final String article_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/article_data");
				entiry.addPair("session_id", session_id);
				entiry.addPair("article_id", article_id);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestDeleteBoughtContent(final String session_id,final String[] article_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/delete_bought_content");
				entiry.addPair("session_id", session_id);
				// Each id becomes a repeated article[] field. For example, {"7","9"} sends
				// article[]=7 and article[]=9, and an empty array sends only session_id.
				for( int i=0; i<article_id.length; i++){
					entiry.addPair("article[]", article_id[i]);
				}
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestBuySubscription(final String session_id,final String pin,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Same worker-thread encryption as requestBuyArticle, with the same silent end if
				// it throws.
				String encrypted_pin=RSAEncrypter.getInstance().encryptString(pin);
				
				Entity entiry=new Entity("https://api.example/service/subscribe");
				entiry.addPair("session_id",session_id);
				entiry.addPair("pin",encrypted_pin);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
	
	public static void requestSubscriptionExpiration(final String session_id,final int id,final ResponseListener listener) {
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				Entity entiry=new Entity("https://api.example/service/subscription_expiration");
				entiry.addPair("session_id",session_id);
				Requester.request(entiry,id,listener);
			}
		});
		t.start();
	}
}
