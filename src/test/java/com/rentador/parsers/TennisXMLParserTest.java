/*
 * Feeds TennisXMLParser hand-written replies and checks each of its parse methods: auth, RSA key,
 * expiry, categories, articles, article data and the plain response code. The err element's code
 * and message end up in err_code and err_msg, either on the returned object or on the parser
 * itself. The last test reads a BaseParser document directly to check how its helpers treat absent
 * tags and attributes: some give an empty string, some give null.
 */
package com.rentador.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentador.util.articles.ArticleItem;
import com.rentador.util.articles.ArticleItemsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class TennisXMLParserTest {

	/**
	 * Each reply is wrapped in a response root element, so the tests write only the inner
	 * elements.
	 */
	private static TennisXMLParser parse(String body) {
		return new TennisXMLParser("<response>" + body + "</response>");
	}

	@Test
	public void authKeyAndExpiryReplies() {
		TennisXMLParser.AuthResponse auth = parse("<auth session_id=\"s1\"/><err code=\"200\">OK</err>").parseAuth();
		assertEquals("s1", auth.session_id);
		assertEquals("200", auth.err_code);
		// Without an auth element the session id comes back as an empty string, not null.
		assertEquals("", parse("<err code=\"401\">no</err>").parseAuth().session_id);

		TennisXMLParser.RSAKey key = parse("<rsa><n>c5</n><e>10001</e></rsa>").parseRSAKey();
		assertEquals("c5", key.n);
		assertEquals("10001", key.e);

		// parseExpirationDate returns the date and also fills err_code and err_msg on the parser
		// itself.
		TennisXMLParser expiry = parse("<expiration_date>2027-01-16</expiration_date><err code=\"200\">Subscribed</err>");
		assertEquals("2027-01-16", expiry.parseExpirationDate());
		assertEquals("200", expiry.err_code);
		assertEquals("Subscribed", expiry.err_msg);
		// An empty expiration element and an error reply with no expiration element both give an
		// empty string.
		assertEquals("", parse("<expiration_date></expiration_date>").parseExpirationDate());
		assertEquals("", parse("<err code=\"400\">Wrong password</err>").parseExpirationDate());
	}

	@Test
	public void categoriesAndArticles() {
		TennisXMLParser.CategoriesList categories = parse("<categories_list>"
				+ "<category category_id=\"4\" articles_num=\"0\"><name>Doubles</name></category>"
				+ "<category category_id=\"1\" articles_num=\"3\"><name>Slams</name><sponsor>By us</sponsor></category>"
				+ "</categories_list><err code=\"200\">OK</err>").parseCategoriesList();
		assertEquals(2, categories.list.size());
		assertEquals("4", categories.list.get(0).id);
		assertEquals("0", categories.list.get(0).count);
		// A category without a sponsor tag gets an empty sponsor.
		assertEquals("", categories.list.get(0).sponsor);
		assertEquals("By us", categories.list.get(1).sponsor);
		assertEquals("200", categories.err_code);

		// Each bought value maps to its enum constant: "IN PROGRESS", with its space, maps to
		// IN_PROGRESS, and an unknown value such as "MAYBE" falls back to NO.
		String[] bought = {"YES", "NO", "FREE", "IN PROGRESS", "AVAILABLE", "MAYBE"};
		TennisXMLParser.Bought[] expected = {TennisXMLParser.Bought.YES, TennisXMLParser.Bought.NO,
				TennisXMLParser.Bought.FREE, TennisXMLParser.Bought.IN_PROGRESS, TennisXMLParser.Bought.AVAILABLE,
				TennisXMLParser.Bought.NO};
		StringBuilder xml = new StringBuilder("<articles_list>");
		for (String value : bought)
			xml.append("<article id=\"7\" layout_id=\"2\" status_id=\"1\" category_id=\"3\" time_created=\"t\">"
					+ "<title>T</title><price>1.99</price><bought>").append(value).append("</bought></article>");
		TennisXMLParser.ArticlesList articles = parse(xml + "</articles_list>").parseArticlesList();
		for (int i = 0; i < bought.length; i++)
			assertEquals(expected[i], articles.list.get(i).isBought);
		TennisXMLParser.Article article = articles.list.get(0);
		assertEquals("2", article.layout_id);
		assertEquals("3", article.category_id);
		assertEquals("1.99", article.price);
		// This reply has no content_size and no err element, and both read back as empty strings.
		assertEquals("", article.contentSize);
		assertEquals("", articles.err_code);
	}

	@Test
	public void articleDataAndResponseCodes() {
		TennisXMLParser parser = parse("<article_data>"
				+ "<item id=\"a\" placeholder_id=\"1\" type=\"image\"><title>Clay</title><content>img1.png</content>"
				+ "<image><publication>Guide</publication><country>France</country><year>2019</year></image></item>"
				+ "<item id=\"b\" placeholder_id=\"2\" type=\"text\"><content>Story</content></item>"
				+ "</article_data><err code=\"200\">OK</err>");
		ArticleItemsList data = parser.parseArticleData();
		ArticleItem image = data.list.get(0);
		assertEquals("1", image.placeholder_id);
		assertEquals("img1.png", image.content);
		assertEquals("Guide", image.image_publication);
		assertEquals("France", image.image_country);
		assertEquals("2019", image.image_year);
		// The text item has no image block and no title, and both read back as empty strings.
		assertEquals("", data.list.get(1).image_publication);
		assertEquals("", data.list.get(1).title);
		assertEquals("200", parser.err_code);

		TennisXMLParser refused = parse("<err code=\"403\">Buy it first</err>");
		// A refusal without article_data still yields an empty list rather than null, and it keeps
		// the code and message.
		assertTrue(refused.parseArticleData().list.isEmpty());
		assertEquals("403", refused.err_code);
		assertEquals("Buy it first", refused.err_msg);

		TennisXMLParser ok = parse("<err code=\"200\">Card saved</err>");
		assertTrue(ok.parseCheckResponseCode());
		assertEquals("Card saved", ok.err_msg);
		assertFalse(parse("<err code=\"400\">Wrong password</err>").parseCheckResponseCode());
		// parseCheckResponseCode is true only for code 200; any other code, or no err element at
		// all, gives false.
		assertFalse(parse("<nothing/>").parseCheckResponseCode());
	}

	@Test
	public void baseParserReadsAbsentTagsAndAttributesItsOwnWay() {
		BaseParser parser = new BaseParser("<r><a flag=\"TRUE\" name=\"x\"><b>text</b><c/></a></r>");
		Element a = (Element) parser.doc.getElementsByTagName("a").item(0);
		// getTextValue gives "" both for an empty element and for a tag that is not there.
		assertEquals("text", parser.getTextValue(a.getElementsByTagName("b"), "b"));
		assertEquals("", parser.getTextValue(a.getElementsByTagName("c"), "c"));
		assertEquals("", parser.getTextValue(a.getElementsByTagName("z"), "z"));
		// getTextValueFromElement differs from getTextValue only for an absent tag, where it gives
		// null.
		assertEquals("text", parser.getTextValueFromElement(a, "b"));
		assertEquals("", parser.getTextValueFromElement(a, "c"));
		assertNull(parser.getTextValueFromElement(a, "z"));
		// getBooleanAttribute reads "TRUE" as true and a missing attribute as false, but gives
		// null when there is no element with the named tag.
		assertTrue(parser.getBooleanAttribute(a, "a", "flag"));
		assertFalse(parser.getBooleanAttribute(a, "a", "missing"));
		assertNull(parser.getBooleanAttribute(a, "z", "flag"));
		assertEquals("x", parser.getStringAttribute(a, "a", "name"));
		// getStringAttribute gives an empty string, not null, when the tag is absent, and
		// getNodeAttribute does the same for a null node.
		assertEquals("", parser.getStringAttribute(a, "z", "name"));
		assertEquals("x", parser.getNodeAttribute(a.getAttributeNode("name")));
		assertEquals("", parser.getNodeAttribute(null));

		// Malformed XML leaves doc null instead of making the constructor throw.
		assertNull(new BaseParser("<not closed").doc);
	}
}
