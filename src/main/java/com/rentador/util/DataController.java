package com.rentador.util;

import android.content.Context;
import android.util.Base64;

import com.rentador.parsers.TennisXMLParser;
import com.rentador.util.articles.ArticleItemsList;
import com.rentador.util.debug.D;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the tab category lists, the saved articles and the downloaded media map, and stores the
 * last two as serialized files in app-private storage.
 */
public class DataController {
	private static DataController dataController=null;
	private static final String myContentFileName = "mycontent";
	private static final String fileName = "media";			
	
	public TennisXMLParser.CategoriesList availibelNowList = null;
	public TennisXMLParser.CategoriesList lastChanseToSeeList = null;
	public TennisXMLParser.CategoriesList comingSoonList = null;
	public TennisXMLParser.ArticlesList myContent = null;
	
	
	
	/** 
	 * HashMap
	 *  key - article id , value --- saved article content
	 *  
	 */
	public HashMap <String,ArticleItemsList> savedArticles= new HashMap<String, ArticleItemsList>();
	
	/**
	 * HashMap 
	 * key media url , value --- local url
 	 */
	public HashMap <String , String> mediaUrls = new HashMap<String, String>();
	
	private DataController(){};
	
	/**
	 * One shared instance is created on the first call and returned after that, so both maps are
	 * shared across the whole app.
	 */
	public static DataController getInstance(){
		if (dataController==null){
			dataController=new DataController();
		}
		return dataController;
	}
	
	/**
	 * Get CategoriesList by its status 
	 * 1 - availible now
	 * 2 - coming soon
	 * 3 - last chanse to see
	 * @param tabNumber - number of tab
	 * @return
	 * if there's no list with this status or no status found return null
	 */
	public TennisXMLParser.CategoriesList getCategoriesListByStatus(int tabNumber){
		// Tab 2 maps to comingSoonList and tab 3 to lastChanseToSeeList. Any of these fields may
		// still be null if it was never assigned.
		switch (tabNumber) {
		case 1:
			return availibelNowList;
		case 2:
			return  comingSoonList;
		case 3:
			return lastChanseToSeeList;
			
		default:
			return null;
		}
	}
	
	/**
	 * gets saved content for article id  
	 * @param article_id
	 * @return
	 */
	public ArticleItemsList getArticleItemsList(String article_id){
		// Returns null for an id that was never saved or has been deleted.
		return savedArticles.get(article_id);
	}
	
	/**
	 * adds article content to saved articles and writes saved articles to internal phone storage
	 * @param article_id
	 * @param articleItemsList
	 */
	public void saveArticleItemsList(Context context,String article_id,ArticleItemsList articleItemsList){
			D.e("tag","m3-DELETING-MEDIA:::ADDING IN SAVED_ARTICLES--------> "+article_id +" , list = "+articleItemsList);
			// An existing entry with the same id is replaced, and then the whole map is rewritten
			// to disk, not just this article.
			savedArticles.put(article_id,articleItemsList);
			saveMyContentArticles(context);
	}
	/**
	 * shows in logs all saved article for debugging
	 */
	public void logSavedArticles(){
		D.e("tag","m3-DELETING-MEDIA:::logging------START--------->");
		for (String article : savedArticles.keySet()){
			D.e("tag","m3-DELETING-MEDIA:::logging------article--------->"+article);
		}
		D.e("tag","m3-DELETING-MEDIA:::logging------END--------->");
	}
	
	/**
	 * delete article and its media from saved articles and from internal phone storage
	 * @param article_id
	 */
	public void deleteArticleItemsList(Context context,String article_id){
				ArticleItemsList articleItemsList;
				articleItemsList = savedArticles.get(article_id);
				// An unknown id is only logged; nothing is deleted or written.
				if (articleItemsList!=null){ 
					D.e("tag","m3-DELETING-MEDIA:::two,5 DELTING--------> such article exist ------"+article_id);
					// Media goes first, while the entry is still present to list its URLs. Each
					// removal rewrites the media file.
					for (String mediaUrl:articleItemsList.getArticleMedia()){
						D.e("tag","m3-DELETING-MEDIA:::two DELTING--------> "+mediaUrl);
						removeMedia(context,mediaUrl);
					}
					D.e("tag","m3-DELETING-MEDIA:::REMOVE FROM SAVED_ARTICLES--------> "+article_id);
					savedArticles.remove(article_id);
					// Rewritten after removal so the stored map no longer contains the id.
					saveMyContentArticles(context);
				} else {
					D.e("tag","m3-DELETING-MEDIA:::two,5 DELTING--------> no such article ------"+article_id);
				}
	}

	/**
	 * saves myContent object (HashMap of saved articles) in internal storage
	 *  
	 */
	public boolean saveMyContentArticles(Context context){
		boolean success = false;
		if (context==null){
			D.e("File save", "Can't read object : context == null");
			return success;
		}	
		FileOutputStream fos = null;
		try {
			D.e("tag","m3-myContent::saving size--------> "+savedArticles.size());
			// MODE_PRIVATE overwrites the previous file, so it always holds the full current map
			// as one object.
			fos = context.openFileOutput(myContentFileName, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(savedArticles);
			os.close();
			fos.close();
			success = true; 			
		} catch (FileNotFoundException e) {
			D.e("tag","m3-myContent::saving size--------> ERROR1");
			D.e("File saver", "FileNotFoundException "+myContentFileName);
		} catch (IOException e) {
			D.e("tag","m3-myContent::saving size--------> ERROR2");
			D.e("File saver", "IOException : "+myContentFileName+"  "+e.getMessage());
			e.printStackTrace();
		} catch (Exception e){
			D.e("tag","m3-myContent::saving size--------> ERROR3");
			D.e("File saver", "Exception : "+e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns false when context is null or any exception occurred. The in-memory map is
		// unchanged either way.
		return success;
	}
	
	/**
	 * read myContent object (HashMap of saved articles) from internal storage
	 * and initializes savedArticles
	 */	
	public boolean loadMyContentArticles(Context context){

		boolean success = false;
		if (context==null){
			D.e("File loader", "Can't read object : context == null");
			return success;
		}	
		FileInputStream fis = null;
		try {
				fis = context.openFileInput(myContentFileName);
				ObjectInputStream is = new ObjectInputStream(fis);
				Object obj = is.readObject();
				is.close();
				fis.close();
			// Reached only after a full read, so on any failure savedArticles keeps its current
			// contents. An object that is not a HashMap lands in the Exception branch; entry types
			// are not checked here.
			savedArticles= (HashMap <String,ArticleItemsList>) obj;
			D.e("tag","m3-myContent::load from phone--------> "+savedArticles.size());
			success = true; 			
		} catch (FileNotFoundException e) {
			D.e("File loader","FileNotFoundException :" +myContentFileName);
		} catch (IOException e) {
			D.e("File loader", "IOException : "+e.getMessage());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			D.e("File loader", "ClassNotFoundException : "+e.getMessage());
		} catch (Exception e){
			D.e("File loader", "Exception : "+e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Also false when the file does not exist yet, as on first launch.
		return success;
	}
	

	
	
	
	/**
	 * save mediaUrls object (HashMap of local url and media url) in internal storage
	 *  
	 */
	public boolean saveMediaUrls(Context context){
		boolean success = false;
		if (context==null){
			D.e("File save", "Can't read object : context == null");
			return success;
		}	
		FileOutputStream fos = null;
		try {
				// Same overwrite rule as the articles file: the full map is stored as one object
				// under fileName.
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(mediaUrls);
				os.close();
				fos.close();
			success = true; 
		} catch (FileNotFoundException e) {
			D.e("File saver", "FileNotFoundException "+fileName);
		} catch (IOException e) {
			D.e("File saver", "IOException : "+fileName+"  "+e.getMessage());
			e.printStackTrace();
		} catch (Exception e){
			D.e("File saver", "Exception : "+e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	
	/**
	 * load media urls object from internal storage
	 * and initializes mediaUrls
	 * @return true whenever context is present, even if loading failed
	 */	
	public boolean loadMediaUrls(Context context){
		boolean success = false;
		if (context==null){
			D.e("File loader", "Can't read object : context == null");
			return success;
		}	
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			Object obj = is.readObject();
			is.close();
			fis.close();
			// Replaced only on a full read; otherwise the current mediaUrls stays as it was.
			mediaUrls = (HashMap <String,String>)obj;
		} catch (FileNotFoundException e) {
			D.e("File loader","FileNotFoundException :" +fileName);
		} catch (IOException e) {
			D.e("File loader", "IOException : "+e.getMessage());
		} catch (ClassNotFoundException e) {
			D.e("File loader", "ClassNotFoundException : "+e.getMessage());
		} catch (Exception e){
			D.e("File loader", "Exception : "+e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		success = true;
		return success;
	}

	/**
	 * remove media from internal storage
	 * if media_url not found in mediaUrls db then isn't seems to be saved in internal storage
	 * @param mediaUrl - referenced url on the web and key in the mediaUrls db
	 * @return true if success
	 */
	public boolean removeMedia(Context context, String mediaUrl){
		if (context==null){
			D.e("File deleter", "Can't read object : context == null");
			return false;
		}
		boolean success = false;
		// The name must match saveMedia: the URL bytes in URL-safe Base64, trimmed of the trailing
		// newline encodeToString adds. For example, "ab" gives "YWI=". URL-safe letters keep '/'
		// out of the name.
		String localName = new File(context.getFilesDir(), Base64.encodeToString(mediaUrl.getBytes(), Base64.URL_SAFE).trim()).getPath();
		if (localName!=null){
			D.e("tag","m3-DELETING-MEDIA:::three DELTING--------> "+ mediaUrl+"  <--------------START");
			D.e("File deleter","REMOVE_MEDIA---PREPARE---:" +
					 "mediaUrl = " + mediaUrl + " , localName = "+localName);
					// if such local url exist
					File file = new File(localName);
					// The record is dropped when the file is deleted or already missing, and kept
					// when delete fails. Only an actual delete returns true.
					if (file.exists()) {
						// and deletes it successful :-) 
						if (file.delete()){
						
							D.i("File deleter","REMOVE_MEDIA---File " + localName + " was_sucseccful_deleted");
							mediaUrls.remove(mediaUrl);
							saveMediaUrls(context);
							success = true;
						// if not - it sayd there is something wrong with it
						}	else {
							D.e("File deleter","REMOVE_MEDIA---File " + localName + " exist, but wasn't deleted.");
						}
					}
					// for sure it removes the record from the mediaUrls db
					else	{
						D.e("File deleter","REMOVE_MEDIA---Local file " + localName + " doesnt exist.");
						mediaUrls.remove(mediaUrl);
						saveMediaUrls(context);
						
					}
		}
		return success;
	}

	/**
	 * save media from inputStream of media on web
	 * @param media_url
	 * @param in
	 * @return local url of the saved media
	 * @throws IOException 
	 */
	public String saveMedia(Context context,String media_url,InputStream in) throws IOException{
		// A null context throws before anything is recorded. The caller owns the stream, because
		// this method never closes it.
		int haveRead=0;	
		byte[] buf = new byte[2048];
		String  localFileName;
		// storedMediaFile contains name of stored file without path
		String storedMediaFile = Base64.encodeToString(media_url.getBytes(), Base64.URL_SAFE).trim();
		// localFileName contains full path and name of stored file  
		localFileName = new File(context.getFilesDir(), storedMediaFile).getPath();
		// adds it to base of saved media
		mediaUrls.put(media_url, localFileName);
		
		FileOutputStream fos = null;
		try {
			D.e("TAG","m3-Log-storedMediaFile = "+storedMediaFile+" , START!!!"+media_url);
			fos = context.openFileOutput(storedMediaFile, Context.MODE_PRIVATE);
			// read returns -1 at the end of the stream, which ends the loop. A zero-length read
			// ends it too.
			while ((haveRead=in.read(buf))>0) {
				fos.write(buf, 0, haveRead);
				D.e("TAG","m3-Log-storedMediaFile haveREAD = "+haveRead);
			}
			fos.close();
			D.e("TAG","m3-Log-storedMediaFile = "+storedMediaFile+" , END!!!");
		} catch (IOException e) {
				// IF SAVING FAILED, REMOVE THE PARTIAL FILE AND ITS RECORD
			 	// AND THROWS EXCEPTION
				File file = new File(localFileName);
				D.e("TAG","m3-Log-storedMediaFile = CRASH WHILE SAVING, SKOREE VSEGO NETU MESTA"+"---------------removing file length in bytes =" + file.length() + "----------------->>>");
				file.delete();
				mediaUrls.remove(media_url);
				saveMediaUrls(context);
				if (fos != null) {
					fos.close();
				}
				throw e;
			}
		
		// persist the media record, so the file stays known locally after the app is closed
		saveMediaUrls(context);
		// Returns the full path, not the bare name given to openFileOutput; deleteMedia expects
		// the bare name.
		return localFileName; 
	}
	
	public String getMediaUrl(String media_url){
		// Returns null when the URL was never saved or its record was removed.
		return mediaUrls.get(media_url);
	}

	public void deleteMedia(Context context,String fileName){
		// Takes the bare file name. mediaUrls is not updated here.
		context.deleteFile(fileName);
	}







}
