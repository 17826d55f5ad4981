/*
 * Lazily created singleton that RSA-encrypts strings with a public key built from hex modulus and
 * exponent strings. constructPublicKey must run before any encryption, and isKeyExist reports
 * whether it has. encryptString encrypts the string's default-charset bytes with PKCS#1 padding
 * and returns Base64 text, or an empty string when encryption throws.
 */
package com.rentador.util.encrypters;

import android.util.Base64;

import com.rentador.util.debug.D;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncrypter {
	private  static RSAEncrypter instance = null;
	
	public static RSAEncrypter getInstance(){
		if (instance==null){
			instance = new RSAEncrypter();
		}
		return instance;
	}
	
	private Cipher rsaCipher;
	private  PublicKey publicKey = null;
	
	private RSAEncrypter(){
		try {
			rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
	public byte[] encryptRSAData(final byte[] value) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		// The cipher is re-initialised on every call, so a key built later by constructPublicKey
		// is picked up.
		rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return rsaCipher.doFinal(value);	
	}
	
	public void constructPublicKey(String keyModules, String keyExpanenta) throws NoSuchAlgorithmException, InvalidKeySpecException{			
		D.e(this, "m3-Log-keyModules = "+keyModules);
		D.e(this, "m3-Log-keyExpanenta = "+keyExpanenta);
		// Both parts are parsed as base 16, so an exponent of "10001" gives 65537.
		RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(new BigInteger(keyModules,16),new BigInteger(keyExpanenta,16));
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
	}
	
	public String encryptString(String stringToEnrypt){
		try {

			// PKCS#1 padding limits input to the key size in bytes minus 11, which is 117 bytes
			// for a 1024-bit key; longer input throws IllegalBlockSizeException, which is caught
			// below.
			return Base64.encodeToString(RSAEncrypter.getInstance().encryptRSAData(stringToEnrypt.getBytes()), Base64.DEFAULT);

			
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public boolean isKeyExist(){
		if (publicKey==null){
			return false;
		}
		return true;
	}
}
