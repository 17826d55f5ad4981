/*
 * Generates a fresh 2048-bit RSA key pair and gives its public half to the RSAEncrypter singleton
 * as hex modulus and exponent. Whatever the app produces is then decrypted with the private half,
 * using RSA/ECB/PKCS1Padding and a MIME Base64 decoder. The first test checks key setup and that
 * encryption is randomised. The second test parses Card's encrypted XML and decrypts each
 * attribute and element.
 */
package com.rentador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rentador.AppTestBase;
import com.rentador.util.encrypters.RSAEncrypter;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** RSAEncrypter's key from hex and its encryption, and the encrypted card the app sends. */
public class EncryptionTest extends AppTestBase {

	private static KeyPair keyPairGivenToTheApp() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey key = (RSAPublicKey) pair.getPublic();
		// BigInteger.toString(16) gives lowercase hex without a prefix, which is the form
		// constructPublicKey is fed here.
		RSAEncrypter.getInstance().constructPublicKey(key.getModulus().toString(16), key.getPublicExponent().toString(16));
		return pair;
	}

	/** What the server does with a value the app encrypted. */
	private static String decrypt(KeyPair pair, String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		// The MIME decoder ignores the line breaks in the app's output; the basic decoder would
		// reject them.
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	@Test
	public void encryptionWithAKeyFromHexIsReadableByTheKeysOwner() throws Exception {
		// The test needs the singleton to start without a key, so that only constructPublicKey can
		// make isKeyExist true.
		assertFalse(RSAEncrypter.getInstance().isKeyExist());
		KeyPair pair = keyPairGivenToTheApp();
		assertTrue(RSAEncrypter.getInstance().isKeyExist());
		String once = RSAEncrypter.getInstance().encryptString("2468");
		String twice = RSAEncrypter.getInstance().encryptString("2468");
		// The output is expected to contain a line break. Two encryptions of the same PIN differ
		// because PKCS#1 v1.5 padding is random, yet both decrypt to the same value.
		assertTrue(once.contains("\n"));
		assertNotEquals(once, twice);
		assertEquals("2468", decrypt(pair, once));
		assertEquals("2468", decrypt(pair, twice));
	}

	@Test
	public void cardXmlCarriesEveryValueEncrypted() throws Exception {
		KeyPair pair = keyPairGivenToTheApp();
		Card card = Card.getFakeInstance();
		card.firstName = "Ann";
		card.cardNumber = "4111111111111111";
		card.csv = "123";
		card.expireDate = "1/2030";
		card.cardType = Card.CardType.Visa;
		Element xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(card.createEncryptedCardXML("2468")))).getDocumentElement();
		assertEquals("card", xml.getTagName());
		assertEquals("4111111111111111", decrypt(pair, xml.getAttribute("number")));
		assertEquals("123", decrypt(pair, xml.getAttribute("csv")));
		assertEquals("1/2030", decrypt(pair, xml.getAttribute("expire_date")));
		assertEquals("2468", decrypt(pair, xml.getElementsByTagName("access_password").item(0).getTextContent()));
		assertEquals("Visa", decrypt(pair, xml.getElementsByTagName("card_type").item(0).getTextContent()));
		Element client = (Element) xml.getElementsByTagName("client").item(0);
		assertEquals("Ann", decrypt(pair, client.getElementsByTagName("first_name").item(0).getTextContent()));
		// A second address line that was never set is still written, and it decrypts to the empty
		// string.
		assertEquals("", decrypt(pair, client.getElementsByTagName("address_line_2").item(0).getTextContent()));
	}
}
