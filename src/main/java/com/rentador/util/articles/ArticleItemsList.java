package com.rentador.util.articles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ArticleItemsList implements Serializable{

	final public static String AUDIO= "audio";
	final public static String VIDEO= "video";
	final public static String IMAGE= "image";
	
	public List<ArticleItem> list = new ArrayList<ArticleItem>();
	public String err_code = "";
	
	public void add(ArticleItem item){
		list.add(item);
	}
	
	/**
	 * get ArticleItems of this list of type AUDIO, VIDEO or IMAGE
	 * return url of these articles in Vector<String>
	 * @return
	 */	
	public Vector<String>getArticleMedia(){
		Vector<String> urls = new Vector<String>();
		for (ArticleItem item:list){
			// Type matching is exact and case-sensitive. Blank content is skipped, but kept
			// content is added untrimmed, in list order, with duplicates included.
			if ((AUDIO.equals(item.type)) || (VIDEO.equals(item.type)) || (IMAGE.equals(item.type))){
				if ((item.content!=null) && (!"".equals(item.content.trim()))){
					urls.add(item.content);
				}
			}
		}
		return urls;
	}
	
}
