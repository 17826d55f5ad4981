/*
 * Reads the XML responses of a remote service, already held as a DOM document by the base class,
 * into plain result objects. Each parse method handles one kind of response. It finds the first
 * element of its section anywhere under the root and copies attributes and child text into new
 * holder objects. It then looks for the first err element and copies its code attribute into the
 * result's err_code. The instance also keeps the latest error in its public err_code and err_msg
 * fields, so callers read them right after the call they care about.
 */
package com.rentador.parsers;

import com.rentador.util.articles.ArticleItem;
import com.rentador.util.articles.ArticleItemsList;
import com.rentador.util.debug.D;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The holder classes below are non-static inner classes, so code outside the parser needs a parser
 * instance to create one. All their string fields start empty, which is what a caller sees for any
 * value the response leaves out.
 */
public class TennisXMLParser extends BaseParser {
    /**
     * The parse calls never clear these two fields at their start. A response without an err
     * element keeps the values left by an earlier call on the same instance.
     */
    public String err_code = "";
    public String err_msg = "";

    /**
     * Filled by parseAuth; session_id stays empty when the response has no auth element.
     */
    public class AuthResponse {
        public String session_id = "";
        public String err_code = "";
    }

    /**
     * id comes from the category_id attribute and count from articles_num, both kept as raw text
     * with no number check.
     */
    public class Category {
        public String id = "";
        public String name = "";
        public String sponsor = "";
        public String count = "";
    }

    public class CategoriesList {
        public List<Category> list = new ArrayList<Category>();
        public String err_code = "";

        public void add(Category item) {
            list.add(item);
        }
    }

    /**
     * isBought starts as NO, and parseArticlesList keeps that value when the bought text is
     * missing or not one it knows.
     */
    public class Article {
        public String id = "";
        public String layout_id = "";
        public String status_id = "";
        public String category_id = "";
        public String title = "";
        public String time_created = "";
        public String date = "";
        public String sponsorText = "";
        public String price = "";
        public String icon = "";
        public Bought isBought = Bought.NO;
        public String contentSize = "";
    }

    /**
     * Set from the text of an article's bought child. IN_PROGRESS is matched from the text "IN
     * PROGRESS", with a space.
     */
    public enum Bought {
        AVAILABLE, YES, NO, FREE, IN_PROGRESS
    };

    public class ArticlesList {
        public List<Article> list = new ArrayList<Article>();
        public String err_code = "";

        public void add(Article item) {
            list.add(item);
        }
    }

    /**
     * n and e hold the text of the n and e children of the rsa element exactly as read; nothing
     * here parses them as numbers.
     */
    public class RSAKey {
        public String e = "", n = "";
        public String err_code = "";
    }

    /**
     * The raw response is handed to BaseParser, which provides the doc field that every parse
     * method reads from.
     */
    public TennisXMLParser(String document) {
        super(document);
    }

    /** Returns AuthResponse from received XML data */
    public AuthResponse parseAuth() {
        AuthResponse response = new AuthResponse();

        Element docEle = doc.getDocumentElement();
        // getElementsByTagName searches all descendants, so auth may sit at any depth. item(0)
        // gives null when there is none, which leaves session_id empty.
        NodeList nl = docEle.getElementsByTagName("auth");

        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                response.session_id = this.getStringAttribute(el, "auth", "session_id");
            }
            // This log line is printed even when no auth element was found, and then shows an
            // empty id.
            System.out.println("PARSE_DOCUMENT:auth:" + response.session_id);
        }
        nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                // Here err_msg receives the code attribute, the same value stored in
                // response.err_code, not the element's text.
                err_msg = this.getStringAttribute(el, "err", "code");
                response.err_code = err_msg;
            }
            System.out.println("PARSE_DOCUMENT:err:" + response.err_code);
        }

        return response;
    }

    public CategoriesList parseCategoriesList() {
        CategoriesList clist = new CategoriesList();

        Element docEle = doc.getDocumentElement();

        // Only the first categories_list is read. Its category elements are then collected from
        // any depth beneath it.
        NodeList nl = docEle.getElementsByTagName("categories_list");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                nl = el.getElementsByTagName("category");
                for (int i = 0; i < nl.getLength(); i++) {
                    Category item = new Category();
                    // el is reused for each category; the list element it held is no longer needed
                    // once nl has been filled.
                    el = (Element) nl.item(i);
                    item.id = el.getAttribute("category_id");
                    item.count = el.getAttribute("articles_num");
                    item.name = this.getTextValue(el.getElementsByTagName("name"), "name");
                    item.sponsor = this.getTextValue(el.getElementsByTagName("sponsor"), "sponsor");
                    clist.add(item);
                }
            }
        }

        // The err lookup runs whether or not a list was found, so one response can yield both
        // items and an error code.
        nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                err_msg = this.getStringAttribute(el, "err", "code");
                clist.err_code = err_msg;
                D.e(this, "m3-Log-PARSER_CATEGORIES:err_code = " + clist.err_code);
            }
        }
        return clist;
    }

    public ArticlesList parseArticlesList() {
        ArticlesList alist = new ArticlesList();

        Element docEle = doc.getDocumentElement();

        NodeList nl = docEle.getElementsByTagName("articles_list");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                // Only the first articles_list is read, and article elements are gathered from any
                // depth under it.
                nl = el.getElementsByTagName("article");
                for (int i = 0; i < nl.getLength(); i++) {
                    Article item = new Article();
                    el = (Element) nl.item(i);
                    item.id = el.getAttribute("id");
                    item.layout_id = el.getAttribute("layout_id");
                    item.status_id = el.getAttribute("status_id");
                    item.category_id = el.getAttribute("category_id");
                    item.time_created = el.getAttribute("time_created");
                    item.title = this.getTextValue(el.getElementsByTagName("title"), "title");
                    item.date = this.getTextValue(el.getElementsByTagName("date"), "date");
                    item.sponsorText = this.getTextValue(el.getElementsByTagName("sponsored_text"), "sponsored_text");
                    item.price = this.getTextValue(el.getElementsByTagName("price"), "price");
                    item.icon = this.getTextValue(el.getElementsByTagName("icon"), "icon");
                    // bought is read as raw text and turned into the enum below, after the other
                    // fields are filled.
                    String bought = this.getTextValue(el.getElementsByTagName("bought"), "bought");
                    item.contentSize = this.getTextValue(el.getElementsByTagName("content_size"), "content_size");
                    // For example, the text FREE gives Bought.FREE, while an absent or unmatched
                    // text such as lowercase yes leaves the default NO.
                    if ("YES".equals(bought)) {
                        item.isBought = Bought.YES;
                    } else if ("NO".equals(bought)) {
                        item.isBought = Bought.NO;
                    } else if ("FREE".equals(bought)) {
                        item.isBought = Bought.FREE;
                    } else if ("IN PROGRESS".equals(bought)) {
                        item.isBought = Bought.IN_PROGRESS;
                    } else if ("AVAILABLE".equals(bought)) {
                        item.isBought = Bought.AVAILABLE;
                    }

                    // The item is added before the logging, so every article found ends up in the
                    // list with whatever fields could be read.
                    alist.add(item);
                    D.e(this, "m3-Log-PARSER_ArticlesList:id = " + String.valueOf(item.id));
                    D.e(this, "m3-Log-PARSER_ArticlesList:layout_id = " + String.valueOf(item.layout_id));
                    D.e(this, "m3-Log-PARSER_ArticlesList:status_id = " + String.valueOf(item.status_id));
                    D.e(this, "m3-Log-PARSER_ArticlesList:category_id = " + String.valueOf(item.category_id));
                    D.e(this, "m3-Log-PARSER_ArticlesList:title = " + String.valueOf(item.title));
                    D.e(this, "m3-Log-PARSER_ArticlesList:sponsorText = " + String.valueOf(item.sponsorText));
                    D.e(this, "m3-Log-PARSER_ArticlesList:price = " + String.valueOf(item.price));
                    D.e(this, "m3-Log-PARSER_ArticlesList:icon = " + String.valueOf(item.icon));
                    D.e(this, "m3-Log-PARSER_ArticlesList:bought = " + String.valueOf(item.isBought));
                    D.e(this, "m3-Log-PARSER_ArticlesList:contentSize = " + String.valueOf(item.contentSize));
                }
            }
        }

        nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                err_msg = this.getStringAttribute(el, "err", "code");
                alist.err_code = err_msg;
                D.e(this, "m3-Log-PARSER_ARTICLES:err_code = " + alist.err_code);
            }
        }
        return alist;
    }

    /**
     * Same pattern as the list parsers, but it fills the shared ArticleItemsList type, one
     * ArticleItem per item element under the first article_data.
     */
    public ArticleItemsList parseArticleData() {
        ArticleItemsList alist = new ArticleItemsList();

        Element docEle = doc.getDocumentElement();

        NodeList nl = docEle.getElementsByTagName("article_data");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                nl = el.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    el = (Element) nl.item(i);
                    ArticleItem item = new ArticleItem();
                    item.id = el.getAttribute("id");
                    item.placeholder_id = el.getAttribute("placeholder_id");
                    item.type = el.getAttribute("type");
                    item.title = this.getTextValue(el.getElementsByTagName("title"), "title");
                    item.content = this.getTextValue(el.getElementsByTagName("content"), "content");
                    // When an item has no image child, imgEl is null and the reads below throw.
                    // Each read is wrapped on its own, so a failure leaves only that field at its
                    // ArticleItem default and does not skip the others.
                    NodeList img = el.getElementsByTagName("image");
                    if (img != null) {
                        Element imgEl = (Element) img.item(0);
                        try {
                            item.image_publication = this.getTextValue(imgEl.getElementsByTagName("publication"),
                                    "publication");
                        } catch (Exception e) {
                        }
                        try {
                            item.image_country = this.getTextValue(imgEl.getElementsByTagName("country"), "country");
                        } catch (Exception e) {
                        }
                        try {
                            item.image_year = this.getTextValue(imgEl.getElementsByTagName("year"), "year");
                        } catch (Exception e) {
                        }
                    }
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:id = " + String.valueOf(item.id));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:placeholder_id = " + String.valueOf(item.placeholder_id));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:type = " + String.valueOf(item.type));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:title = " + String.valueOf(item.title));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:content = " + String.valueOf(item.content));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:image_publication = "
                            + String.valueOf(item.image_publication));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:image_country = " + String.valueOf(item.image_country));
                    D.e(this, "m3-Log-PARSER_ARTICLE_ITEM:image_year = " + String.valueOf(item.image_year));
                    alist.add(item);
                }
            }
        }

        nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                // Unlike the list parsers, this one stores the code in err_code and the err
                // element's text in err_msg.
                err_code = this.getStringAttribute(el, "err", "code");
                alist.err_code = err_code;
                err_msg = this.getTextValueFromElement(el, "err");
                D.e(this, "m3-Log-PARSER_ARTICLE_DATA:err_code = " + alist.err_code);
            }
        }

        return alist;
    }

    public RSAKey parseRSAKey() {
        RSAKey key = new RSAKey();

        Element docEle = doc.getDocumentElement();

        // Only the first rsa element is used. The key parts come from its n and e children, found
        // at any depth beneath it.
        NodeList nl = docEle.getElementsByTagName("rsa");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                nl = el.getElementsByTagName("n");
                key.n = this.getTextValue(nl, "n");
                nl = el.getElementsByTagName("e");
                key.e = this.getTextValue(nl, "e");
                D.e(this, "m3-Log-PARSER_RSA:n = " + String.valueOf(key.n));
                D.e(this, "m3-Log-PARSER_RSA:e = " + String.valueOf(key.e));
            }
        }

        nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                err_msg = this.getStringAttribute(el, "err", "code");
                key.err_code = err_msg;
                D.e(this, "m3-Log-PARSER_ARTICLE_DATA:err_code = " + key.err_code);
            }
        }

        return key;
    }

    /**
     * Returns true only when the first err element carries code exactly 200. With no err element,
     * code stays empty and the result is false. For example, code 404 gives false, with err_code
     * 404 and err_msg set to the element's text.
     */
    public boolean parseCheckResponseCode() {
        String code = "";
        Element docEle = doc.getDocumentElement();

        NodeList nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                code = this.getStringAttribute(el, "err", "code");
                err_code = code;
                err_msg = this.getTextValueFromElement(el, "err");
                D.e(this, "m3-Log-PARSER_CHECK_STATUS:err_code = " + code);
                D.e(this, "m3-Log-PARSER_CHECK_STATUS:err_msg = " + err_msg);
            }
        }
        if (code.equals("200")) {
            return true;
        }
        return false;
    }

    /**
     * The date is read from the first expiration_date anywhere in the document, apart from the err
     * check. A caller has to look at err_code to tell an error response from a real date.
     */
    public String parseExpirationDate() {

        Element docEle = doc.getDocumentElement();

        NodeList nl = docEle.getElementsByTagName("expiration_date");
        String expiration_date = this.getTextValue(nl, "expiration_date");
        D.e(this, "m3-Log-PARSER_SUBSCRIPTION:expiration_date = " + expiration_date);

        // Error fields are only updated here, not returned, so they may still hold values from an
        // earlier call when no err element exists.
        nl = docEle.getElementsByTagName("err");
        if (nl != null) {
            Element el = (Element) nl.item(0);
            if (el != null) {
                err_code = this.getStringAttribute(el, "err", "code");
                err_msg = this.getTextValueFromElement(el, "err");
                D.e(this, "m3-Log-PARSER_SUBSCRIPTION:err_code = " + err_code);
                D.e(this, "m3-Log-PARSER_SUBSCRIPTION:err_msg = " + err_msg);
            }

        }

        return expiration_date;
    }
}
