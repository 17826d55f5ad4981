/*
 * Holds one payment card and its owner's address as a process-wide shared instance. The card is
 * stored on the device with Java serialization and sent to the service encrypted field by field.
 * getInstance gives the shared card, loadCard replaces it from a private file and save writes it
 * back, while isExist tracks whether a stored copy is known to exist. A second shared instance
 * from getFakeInstance is a copy that fields are moved into and out of with realDataToFake and
 * fakeDataToReal. createEncryptedCardXML builds the body that saveCard posts, and isFilled decides
 * whether every required field has a value.
 */
package com.rentador.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import com.rentador.util.debug.D;
import com.rentador.util.encrypters.RSAEncrypter;
import com.rentador.util.requester.Entity;
import com.rentador.util.requester.Requester;
import com.rentador.util.requester.ResponseListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class Card implements Serializable {

    /**
     * Null until getInstance or a successful loadCard. loadCard swaps in a new object, so
     * references taken before a load keep pointing at the old one.
     */
    private static Card card;
    /**
     * Starts at 3 and is set back to 3 by deleteCard. Being static, it is not part of the
     * serialized card.
     */
    public static int attampts = 3; 
    
    /**
     * Separate shared instance, created lazily by getFakeInstance and filled by realDataToFake.
     */
    private static Card fakeCard;

    public String firstName;
    public String lastName;
    public String emailAddress;
    public String address1, address2;
    public String town_city;
    public String country_state;
    public String postcode;
    public String country;

    public CardType cardType;
    public String cardNumber;
    public String cardHolderName;
    public String startDate;
    public String expireDate;
    public String csv;
    /**
     * Static, so it is not serialized with the card. It is false at process start until save,
     * loadCard, deleteCard or setExist changes it.
     */
    private static boolean isExist;

    /**
     * Every string starts empty and the type starts as Maestro, so isFilled is false for a fresh
     * card.
     */
    private Card() {
        firstName = "";
        lastName = "";
        emailAddress = "";
        address1 = "";
        address2 = "";
        town_city = "";
        country_state = "";
        postcode = "";
        country = "";

        cardType = CardType.Maestro;
        cardNumber = "";
        cardHolderName = "";
        startDate = "";
        expireDate = "";
        csv = "";
    }

    public static Card getInstance() {
        if (Card.card == null) {
            Card.card = new Card();
        }
        return Card.card;
    }

    public static Card getFakeInstance() {
        if (Card.fakeCard == null) {
            Card.fakeCard = new Card();
        }
        return Card.fakeCard;
    }
    
    /**
     * Writes the static card instance, whichever object this is called on, to the app-private file
     * named card, replacing any earlier copy. Returns true and sets isExist on success; any
     * failure sets isExist false and returns false.
     */
    public boolean save(Context context) {
        if (context == null) {	
            D.e("File save", "Can't read object : context == null");
            return false;
        }
        String file = "card";
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(card);
            oos.close();
            fos.close();
            Card.isExist = true;
            return true;
        } catch (FileNotFoundException e) {
            D.e("File saver", "FileNotFoundException " + file);
            Card.isExist = false;
        } catch (IOException e) {
            D.e("File saver", "IOException : " + file + "  " + e.getMessage());
            e.printStackTrace();
            Card.isExist = false;
        } catch (Exception e) {
            D.e("File saver", "Exception : " + e.getMessage());
            Card.isExist = false;
        } finally {
            // The finally block closes the file stream when an exception came before the explicit
            // close above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * On success the shared card is replaced by the object read from the file and isExist becomes
     * true. Any failure leaves the current card untouched and sets isExist false.
     */
    public boolean loadCard(Context context) {
        if (context == null) {
            D.e("File loader", "Can't read object : context == null");
            return false;
        }

        String file = "card";
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object loadedCard = ois.readObject();
            ois.close();
            fis.close();
            // If the file holds some other class, the cast throws before the assignment and the
            // generic Exception branch handles it, so card is not replaced.
            Card.card = (Card) loadedCard;
            Card.isExist = true;
            return true;
        } catch (FileNotFoundException e) {
            D.e("File loader", "FileNotFoundException : " + file);
            Card.isExist = false;
        } catch (IOException e) {
            D.e("File loader", "IOException : " + e.getMessage());
            Card.isExist = false;
        } catch (ClassNotFoundException e) {
            D.e("File loader", "ClassNotFoundException : " + e.getMessage());
            Card.isExist = false;
        } catch (Exception e) {
            D.e("File loader", "Exception : " + e.getMessage());
            Card.isExist = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * The shared card's fields, isExist and attampts are reset before the context check. A call
     * with a null context still clears the card in memory; it only skips removing the file.
     */
    public boolean deleteCard(final Context context) {
    	 Card.setExist(false);
    	attampts=3;
         final String file = "card";
         final Card card = Card.getInstance();
         card.firstName = "";
         card.lastName = "";
         card.emailAddress = "";
         card.address1 = "";
         card.address2 = "";
         card.town_city = "";
         card.country_state = "";
         card.postcode = "";
         card.country = "";
         card.cardType = CardType.Maestro;
         card.cardNumber = "";
         card.cardHolderName = "";
         card.startDate = "";
         card.expireDate = "";
         card.csv = "";
         if (context == null) {
             D.e("File save", "Can't read object : context == null");
             return false;
         }
         // The toast is posted to the main looper, so it shows on the UI thread whatever thread
         // calls this. It is posted before deleteFile runs, so it appears whether or not the file
         // is removed.
         new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, "Card deleted", Toast.LENGTH_SHORT).show();
				
			}
		});
         // isExist is already false from the start of the method, so it stays false whichever way
         // deletion goes.
         if (context.deleteFile(file)) {
             D.i("File deleter", "File " + file + " was_sucseccful_deleted");
             Card.isExist = false;
             return true;
         }
         D.e("File deleter", "file" + file + " wasn't deleted.");
         return false;
    }    

    public static boolean isExist() {
        return isExist;
    }

    public static void setExist(boolean isExist) {
        Card.isExist = isExist;
    }

    /**
     * The labels come from Settings.cardTypes by index, in the order Mastercard, Visa, VisaDebit,
     * Maestro.
     */
    public enum CardType {
        AmericanExpress, Mastercard, Visa, VisaDebit, Maestro;

        public String getStringValue() {
            String ret = "";
            switch (this) {
                case Mastercard:
                    ret = Settings.cardTypes[0];
                    break;
                case Visa:
                    ret = Settings.cardTypes[1];
                    break;
                case VisaDebit:
                    ret = Settings.cardTypes[2];
                    break;
                case Maestro:
                    ret = Settings.cardTypes[3];
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Returns the same position that getStringValue uses for its Settings.cardTypes label, so
         * an index and its label always match.
         */
        public int getIndex() {
            int ret = 0;

            switch (this) {
                case Mastercard:
                    ret = 0;
                    break;
                case Visa:
                    ret = 1;
                    break;
                case VisaDebit:
                    ret = 2;
                    break;
                case Maestro:
                    ret = 3;
                    break;
                default:
                    break;
            }

            return ret;
        }
    }

    /**
     * Every attribute value and every tag text goes through encodeStr, so only tag and attribute
     * names appear in clear. secureCode is written as access_password, also encrypted. Serializer
     * failures surface as the declared exceptions.
     */
    public String createEncryptedCardXML(String secureCode) throws IllegalArgumentException, IllegalStateException,
            IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        // Output goes to an in-memory StringWriter, so the finished XML is read back as one string
        // at the end.
        serializer.setOutput(writer);

        /**
         * <card number= ".." expire_date =".." csv = ".." > <card_type></card_type> <holder_name>..</holder_name>
         * <start_date>..</start_date> <client> <first_name>..</first_name> ... </client> </card>
         */

        serializer.startTag(null, "card");
        serializer.attribute(null, "number", encodeStr(cardNumber));
        serializer.attribute(null, "csv", encodeStr(csv));
        serializer.attribute(null, "expire_date", encodeStr(expireDate));

        addTag(serializer, "card_type", cardType.getStringValue());
        addTag(serializer, "holder_name", cardHolderName);
        addTag(serializer, "start_date", startDate);
        
        addTag(serializer,"access_password", secureCode);
          
        serializer.startTag(null, "client");
        addTag(serializer, "first_name", firstName);
        addTag(serializer, "last_name", lastName);
        addTag(serializer, "email", emailAddress);
        addTag(serializer, "address_line_1", address1);
        addTag(serializer, "address_line_2", address2);
        addTag(serializer, "city", town_city);
        addTag(serializer, "state", country_state);
        addTag(serializer, "postcode", postcode);
        addTag(serializer, "country", country);
        serializer.endTag(null, "client");

        serializer.endTag(null, "card");

        // endDocument and flush push all pending output into the writer before toString reads it.
        serializer.endDocument();
        serializer.flush();

        String ret = writer.toString();
        writer.close();

        D.e("tag", "my XML  =" + ret);
        return ret;
    }

    /**
     * Writes one element whose text is encrypted through encodeStr; the key is used as the tag
     * name unchanged.
     */
    private void addTag(XmlSerializer serializer, String key, String value) throws IllegalArgumentException,
            IllegalStateException, IOException {
        serializer.startTag(null, key);
        serializer.text(encodeStr(value));
        serializer.endTag(null, key);
    }

    /**
     * Sends the session id from Settings and the card XML to the service. If building the XML
     * throws, the error is printed and the request is still sent, without a card pair. id and
     * listener are passed straight to Requester.
     */
    public void saveCard(int id, String secureCode, ResponseListener listener) {
        Entity entity = new Entity("https://api.example/service/save_card");
        entity.addPair("session_id", Settings.SESSION_ID);
        try {
            String source = createEncryptedCardXML(secureCode);
            entity.addPair("card", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Requester.request(entity, id, listener);
    }

    /**
     * Each value is encrypted separately through the shared RSAEncrypter instance.
     */
    public String encodeStr(String string) {
    	String ret = RSAEncrypter.getInstance().encryptString(string);
        return ret;
    }

    /** CHECK IF ALL REQUIRED FIELDS FILLED */

    public boolean isFilled() {
    	// ret turns false at the first failed check, and every later check keeps it false, so the
    	// result is true only when all checks pass. address2 and postcode only need to be
    	// non-null, so empty values are accepted. Every other string must be non-empty, and
    	// cardType must be non-null. A card fresh from the constructor fails at firstName.
    	boolean ret = true;
    	if (cardType != null) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && firstName != null && !"".equals(firstName)) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && lastName != null && !"".equals(lastName)) {
            ret = true;
        } else {
            ret = false;
        }
       
        if (ret && emailAddress != null && !"".equals(emailAddress)) {
            ret = true;
        } else {
            ret = false;
        }
        
        if (ret && address1 != null && !"".equals(address1)) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && address2 != null) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && town_city != null && !"".equals(town_city)) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && country_state != null && !"".equals(country_state)) {
            ret = true;
        } else {
            ret = false;
        }
        
        if (ret && postcode != null) {
            ret = true;
        } else {
            ret = false;
        }
        
        if (ret && country != null && !"".equals(country)) {
            ret = true;
        } else {
            ret = false;
        }
        
        if (ret && cardNumber != null && !"".equals(cardNumber)) {
            ret = true;
        } else {
            ret = false;
        }
        
        if (ret && cardHolderName != null && !"".equals(cardHolderName)) {
            ret = true;
        } else {
            ret = false;
        }
        
        if (ret && startDate != null && !"".equals(startDate)) {
            ret = true;
        } else {
            ret = false;
        }
 
        if (ret && expireDate != null && !"".equals(expireDate)) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && csv != null && !"".equals(csv)) {
            ret = true;
        } else {
            ret = false;
        }
        D.e("TAG","isFiled = "+ret);
        return ret; 
    }

    /**
     * Reads Card.card directly, so getInstance or loadCard must have run first, or this throws
     * NullPointerException. Only references are copied; later assignments to one card's fields do
     * not change the other.
     */
    public static void realDataToFake() {
        getFakeInstance().firstName = Card.card.firstName;
        getFakeInstance().lastName = Card.card.lastName;
        getFakeInstance().emailAddress = Card.card.emailAddress;
        getFakeInstance().address1 = Card.card.address1;
        getFakeInstance().address2 = Card.card.address2;
        getFakeInstance().town_city = Card.card.town_city;
        getFakeInstance().country_state = Card.card.country_state;
        getFakeInstance().postcode = Card.card.postcode;
        getFakeInstance().country = Card.card.country;
        getFakeInstance().cardType = Card.card.cardType;
        getFakeInstance().cardNumber = Card.card.cardNumber;
        getFakeInstance().cardHolderName = Card.card.cardHolderName;
        getFakeInstance().startDate = Card.card.startDate;
        getFakeInstance().expireDate = Card.card.expireDate;
        getFakeInstance().csv = Card.card.csv;
    }
    
    /**
     * Reads fakeCard directly, so getFakeInstance or realDataToFake must have run first. The
     * shared real card is created here if it does not exist yet.
     */
    public static void fakeDataToReal() {
        getInstance().firstName = fakeCard.firstName;
        getInstance().lastName = fakeCard.lastName;
        getInstance().emailAddress = fakeCard.emailAddress;
        getInstance().address1 = fakeCard.address1;
        getInstance().address2 = fakeCard.address2;
        getInstance().town_city = fakeCard.town_city;
        getInstance().country_state = fakeCard.country_state;
        getInstance().postcode = fakeCard.postcode;
        getInstance().country = fakeCard.country;
        getInstance().cardType = fakeCard.cardType ;
        getInstance().cardNumber = fakeCard.cardNumber;
        getInstance().cardHolderName = fakeCard.cardHolderName;
        getInstance().startDate = fakeCard.startDate;
        getInstance().expireDate = fakeCard.expireDate;
        getInstance().csv = fakeCard.csv;
    }
}
