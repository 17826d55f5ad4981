/*
 * Edits one field of the card details held by Card.getFakeInstance(). onCreate reads the
 * "card_item" index from the launching intent, and createContentView builds the matching editor
 * (text box, country spinner, card-type radio group or month/year wheels) and keeps it in the
 * shared view field. The Save button's listener reads that same view back, writes it to the
 * matching Card field and finishes. The editor switch and the save switch must use the same
 * index-to-field mapping, because save casts view to the type the editor built. Date editors
 * report their selection through the MONTH and YEAR fields, which the wheel listeners keep
 * current.
 */
package com.rentador.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.util.Card;
import com.rentador.util.Card.CardType;
import com.rentador.util.Settings;
import com.rentador.util.debug.D;
import com.rentador.view.ISHeader;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class EditCardActivity extends BaseActivity {
	ISHeader header = null;
	/**
	 * Wheel labels; a wheel index 0..11 is the month number minus one.
	 */
	String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};
	
	/**
	 * Editor built by createContentView and read back by saveClickListener; its concrete type
	 * depends on card_item.
	 */
	View view = null;
	/**
	 * Index into Settings.cardItems chosen by the caller; it also selects the editor and the Card
	 * field that Save writes.
	 */
	int card_item = -1;
	int card_type = 0;
	int payment_method = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header = new ISHeader(this);
		header.setHeaderText("Edit Card");
		
		// getExtras() must be non-null, so the caller has to put "card_item" into the intent;
		// Bundle.getInt yields 0 when the key is absent, which opens the first-name editor.
		card_item = this.getIntent().getExtras().getInt("card_item");
		D.e( this, "m3-Log-cardItem = " + card_item);
		View contentView = createContentView(card_item);
		setContentView(contentView);
	}
	
	private View createContentView(int card_item) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundResource(R.drawable.availible_now_bg);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		view = null;
		// Replaces the "Edit Card" title set in onCreate with the label of the field being edited.
		header.setHeaderText(Settings.cardItems[card_item]);
		// Each case maps one index to one editor; an index outside 0..14 leaves view null, and
		// then Save does nothing.
		switch(card_item) {
		case 0:
			view = firstNameLayout();
			break;
		case 1:
			view = lastNameLayout();
			break;
		case 2:
			view = emailLayout();
			break;
		case 3:
			view = addressLayout(1);
			break;
		case 4:
			view = addressLayout(2);
			break;
		case 5:
			view = townCityLayout();
			break;
		case 6:
			view = countryStateLayout();
			break;
		case 7:
			view = postcodeLayout();
			break;
		case 8:
			view = countryLayout();
			break;
		case 9:
			view = cardTypeLayout();
			break;
		case 10:
			view = cardNumberLayout();
			break;
		case 11:
			view = cardHolderLayout();
			break;
		case 12:
			view = startDateLayout();
			break;
		case 13:
			view = expireDateLayout();
			break;
		case 14:
			view = csvLayout();
			break;
		}
		
		linearLayout.addView(header);
		linearLayout.addView(view);
		
		Button saveButton = new Button(this);
		saveButton.setText("Save");
		saveButton.setOnClickListener(saveClickListener);
		linearLayout.addView(saveButton);
		
		return linearLayout;
	}
	
	/**
	 * Builds the single-line text editor used by most fields, prefilled with the stored value.
	 * numeric switches to the number keypad; a maxLength above 0 installs a length filter that
	 * replaces any existing filters, while 0 or less leaves length unlimited.
	 */
	private EditText createEditText(String data, boolean numeric, int maxLength) {
		EditText edit = new EditText(this);
		edit.setSingleLine();
		edit.setText(data);
		
		if(numeric) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		if(maxLength > 0) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			edit.setFilters(FilterArray);
		}
		
		return edit;
	}
	
	private View cardTypeLayout() {
		RadioGroup radioGroup = new RadioGroup(this);
		
		// One radio button per Settings.cardTypes entry, so a button's position in the group is
		// the index that getCheckedCardType later maps back to a CardType.
		for(int i=0; i<Settings.cardTypes.length; i++) {
			RadioButton radioBut = new RadioButton(this);
			String text = Settings.cardTypes[i];
			radioBut.setText(text);
			radioGroup.addView(radioBut);
		}
		
		// The stored type's index selects the button to check; it must be a valid child position
		// of the group.
		int selectedRadioPos = Card.getFakeInstance().cardType.getIndex();
		((RadioButton) radioGroup.getChildAt(selectedRadioPos)).setChecked(true);
		
		return radioGroup;
	}
	
	private View firstNameLayout() {
		return createEditText(Card.getFakeInstance().firstName, false, 30);
	}
	
	private View lastNameLayout() {
		return createEditText(Card.getFakeInstance().lastName, false, 30);
	}
	
	private View emailLayout() {
		EditText editText = createEditText(Card.getFakeInstance().emailAddress, false, 254);
		// The raw input type switches the keyboard to the email variant while keeping the length
		// filter set by createEditText.
		editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		return editText;
	}
	
	/**
	 * address_num 1 or 2 picks address1 or address2; any other value prefills an empty box.
	 */
	private View addressLayout(int address_num) {
		String text = "";
		switch(address_num) {
		case 1:
			text = Card.getFakeInstance().address1;
			break;
		case 2:
			text = Card.getFakeInstance().address2;
			break;
		}
		return createEditText(text, false, 30);
	}
	
	private View countryStateLayout() {
		return createEditText(Card.getFakeInstance().country_state, false, 30);
	}
	
	private View townCityLayout() {
		return createEditText(Card.getFakeInstance().town_city, false, 30);
	}
	
	private View postcodeLayout() {
		return createEditText(Card.getFakeInstance().postcode, false, 30);
	}
	
	private View countryLayout() {
		Spinner spinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, 
		        Settings.countries);
		spinner.setAdapter(adapter);
		
		// Selects the first country whose name equals the stored one; with no match the spinner
		// keeps its initial item, which Save would then store.
		for(int i=0; i<Settings.countries.length; i++) {
			if(Settings.countries[i].equals(Card.getFakeInstance().country)) {
				spinner.setSelection(i);
				break;
			}
		}
		
		return spinner;
	}
	
	private View cardNumberLayout() {
		return createEditText(Card.getFakeInstance().cardNumber, true, 20);
	}
	
	private View cardHolderLayout() {
		return createEditText(Card.getFakeInstance().cardHolderName, false, 30);
	}
	
	/**
	 * Shows month and year wheels for a start date in the past. The stored "M/YYYY" text is parsed
	 * into month and year; an empty, null or unparseable value leaves both at -1, so the wheels
	 * open on the current month and year.
	 */
	private View startDateLayout() {
		int month_last = -1;
		int year_last = -1;
		if(Card.getFakeInstance().startDate != null && !"".equals(Card.getFakeInstance().startDate)) {
			try {
				month_last = Integer.parseInt(Card.getFakeInstance().startDate.split("/")[0]);
				year_last = Integer.parseInt(Card.getFakeInstance().startDate.split("/")[1]);
			} catch(Exception e) {
				e.printStackTrace();
				month_last = -1;
				year_last = -1;
			}
		}
		Calendar calendar = Calendar.getInstance();
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.date_layout, null);
	    
	    final WheelView month = (WheelView) view.findViewById(R.id.month);
        final WheelView year = (WheelView) view.findViewById(R.id.year);
	    
	 // month
        int curMonth = calendar.get(Calendar.MONTH);
        // Stored months are 1-based and wheel items 0-based: "3/..." selects item 2, March.
        if(month_last >= 1 && month_last <= 12) curMonth = month_last - 1;
	    DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, curMonth);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(curMonth);
        month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateStartDays(year, month);
			}
		});
   
        // year
        int curYear = calendar.get(Calendar.YEAR);
        // The year wheel runs from the current year minus yearsCount up to the current year, so
        // item 20 is the current year; with current year Y, a stored year Y-2 gives item 18.
        int yearSelectedItem = 20;
        if(year_last != -1) yearSelectedItem = year_last - curYear + 20;
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, curYear-yearsCount, curYear, yearSelectedItem);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(yearSelectedItem);
        year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateStartDays(year, month);
			}
		});
        
        // Called once directly so MONTH and YEAR hold the initial selection even if the user saves
        // without turning a wheel.
        updateStartDays(year, month);
		
		return view;
	}
	
	/**
	 * Same layout as startDateLayout but for an expiry date in the future: the year wheel starts
	 * at the current year and runs yearsCount years forward.
	 */
	private View expireDateLayout() {
		int month_last = -1;
		int year_last = -1;
		if(Card.getFakeInstance().expireDate != null && !"".equals(Card.getFakeInstance().expireDate)) {
			try {
				month_last = Integer.parseInt(Card.getFakeInstance().expireDate.split("/")[0]);
				year_last = Integer.parseInt(Card.getFakeInstance().expireDate.split("/")[1]);
			} catch(Exception e) {
				e.printStackTrace();
				month_last = -1;
				year_last = -1;
			}
		}
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Calendar calendar = Calendar.getInstance();
	    View view = inflater.inflate(R.layout.date_layout, null);
	    
	    final WheelView month = (WheelView) view.findViewById(R.id.month);
        final WheelView year = (WheelView) view.findViewById(R.id.year);
	    
	 // month
        int curMonth = calendar.get(Calendar.MONTH);
        if(month_last >= 1 && month_last <= 12) curMonth = month_last - 1;
	    DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, curMonth);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(curMonth);
        month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateExpirationDays(year, month);
			}
		});
   
        // year
        int curYear = calendar.get(Calendar.YEAR);
        int yearSelectedItem = 0;
        // Item 0 is the current year, so a stored year two years ahead selects item 2.
        if(year_last != -1) yearSelectedItem = year_last - curYear;
        DateNumericAdapter yearAdapter = new DateNumericAdapter(this, curYear, curYear+yearsCount, yearSelectedItem);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(yearSelectedItem);
        year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateExpirationDays(year, month);
			}
		});
        
        // Seeds MONTH and YEAR from the initial wheel positions, as in startDateLayout.
        updateExpirationDays(year, month);
		
		return view;
	}
	
	private View csvLayout() {
		return createEditText(Card.getFakeInstance().csv, true, 3);
	}
	
	/**
	 * Writes the value from view into the Card field chosen by card_item and closes the screen.
	 * The cast in each case relies on createContentView having built that view type for the same
	 * index.
	 */
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(view != null) {
				String data;
				switch(card_item) {
				case 0:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().firstName = data;
					break;
				case 1:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().lastName = data;
					break;
				case 2:
					// An invalid address shows a toast and returns before finish(), so the screen
					// stays open and the stored address is unchanged.
					data = ((EditText) view).getText().toString();
					//------Validating e-mail-------
					if(validateEmail(data)) {
						Card.getFakeInstance().emailAddress = data;
					} else {
						Toast.makeText(EditCardActivity.this, "not valid email", Toast.LENGTH_SHORT).show();
						return;
					}
					//-----------------------------
					break;
				case 3:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().address1 = data;
					break;
				case 4:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().address2 = data;
					break;
				case 5:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().town_city = data;
					break;
				case 6:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().country_state = data;
					break;
				case 7:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().postcode = data;
					break;
				case 8:
					data = (String) ((Spinner) view).getSelectedItem();
					Card.getFakeInstance().country = data;
					break;
				case 9:
					Card.getFakeInstance().cardType = getCheckedCardType((RadioGroup) view);
					break;
				case 10:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().cardNumber = data;
					break;
				case 11:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().cardHolderName = data;
					break;
				case 12:
					// Dates are saved as month/year from the fields the wheel listeners maintain;
					// MONTH 3 and YEAR Y give "3/Y", the format the date layouts parse on the next
					// visit.
					String startDate = MONTH+"/"+YEAR;
					Card.getFakeInstance().startDate = startDate;
					break;
				case 13:
					String expireDate = MONTH+"/"+YEAR;
					Card.getFakeInstance().expireDate = expireDate;
					break;
				case 14:
					data = ((EditText) view).getText().toString();
					Card.getFakeInstance().csv = data;
					break;
				}
				// Reached by every case except a rejected email, including indices with no
				// matching case.
				EditCardActivity.this.finish();
			}
		}
	};
	
	/**
	 * Returns the position of the first checked button, or -1 when none is checked.
	 */
	private int getCheckedRadioButton(RadioGroup radioGroup) {
		int checkedCardType = -1;
        for(int i=0; i<radioGroup.getChildCount(); i++) {
        	RadioButton radioBut = (RadioButton) radioGroup.getChildAt(i);
            if(radioBut.isChecked()) {
            	checkedCardType = i;
            	break;
            }
        }
        return checkedCardType;
	}
	
	/**
	 * Positions 0 to 3 map to the four card types; -1 or any higher position falls back to
	 * Mastercard.
	 */
	private CardType getCheckedCardType(RadioGroup radioGroup) {
		CardType cardType = CardType.Mastercard;
		switch(getCheckedRadioButton(radioGroup)) {
		case 0:
			cardType = CardType.Mastercard;
			break;
		case 1:
			cardType = CardType.Visa;
			break;
		case 2:
			cardType = CardType.VisaDebit;
			break;
		case 3:
			cardType = CardType.Maestro;
			break;
		}
		return cardType;
	}
	
	//-------------------------------------Validator Email-----------------------------------------
	private boolean validateEmail(String m_Email) {
		String sEmail= m_Email.toString();

		if((sEmail.equals(""))|| (sEmail.length()<5)) return false;
		int iIndex = sEmail.indexOf(' ');
		if(iIndex != -1) return false;
		
		iIndex = sEmail.indexOf('@');
		if(iIndex == -1 || iIndex < 1) return false;
		
		iIndex = sEmail.indexOf('.', iIndex);
		if(iIndex == -1) return false;
		
		return true;
	}
	
	/** Number of years shown in the date pickers */
	final int yearsCount = 20;
	/**
	 * Month (1 to 12) and year last chosen on the date wheels; whichever update method the active
	 * wheels call overwrites them, and Save reads them.
	 */
	int MONTH = 0;
	int YEAR = 0;
	
	/**
	 * Converts wheel positions to values for the expiry wheel, whose item 0 is the current year:
	 * month item 4 and year item 3 give MONTH 5 and the current year plus 3.
	 */
	void updateExpirationDays(WheelView year, WheelView month) { 
        Calendar calendar = Calendar.getInstance();
        
        MONTH = month.getCurrentItem() + 1;
        YEAR = calendar.get(Calendar.YEAR) + year.getCurrentItem();
	}
	
	/**
	 * For the start wheel, whose item yearsCount is the current year, the year is the current year
	 * plus the item minus yearsCount, so item 18 gives two years back.
	 */
	void updateStartDays(WheelView year, WheelView month) { 
        Calendar calendar = Calendar.getInstance();
        
        MONTH = month.getCurrentItem() + 1;
        YEAR = calendar.get(Calendar.YEAR) + year.getCurrentItem() - yearsCount;
	}
	
	/**
	 * Month wheel adapter that draws the initially selected month in blue. getItem records the
	 * index it is building before delegating, so configureTextView, which styles that item, can
	 * compare it with the highlighted index.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;
        
        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(16);
        }
        
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
	
	/**
	 * Numeric counterpart for the year wheel; currentValue is a wheel index, not a year, so it is
	 * given as an offset from minValue.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;
        
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(16);
        }
        
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
