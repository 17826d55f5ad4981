/*
 * Serializable record for one article element, with every string field starting empty rather than
 * null.
 */
package com.rentador.util.articles;

import java.io.Serializable;

public class ArticleItem implements Serializable{

	public String id = "";
	public String placeholder_id = "";
	public String type = "";
	public String title = "";
	/**
	 * content could be text, media_url, media script. 
	 */
	public String content = "";		
	public String image_publication = "";
	public String image_country = "";
	public String image_year = "";

	
	public ArticleItem(){
	}
}
