/*
 * Shows a dialog where the user types a text, picks a font from a spinner and a color from a line
 * picker, then hands the result to an EffectsActivity.TextListener. One constructor reopens the
 * dialog with a given color, text and font; the other starts a new text from an initial string
 * with a default color and font. The spinner and picker listeners keep fontName and colorHex
 * current and restyle the text field as they change. The same name-to-typeface mapping is repeated
 * in the adapter, both spinner listeners and selectFont, so every copy must change together. Done
 * passes the text, colorHex, fontName and extra to addTextSticker; the color button dismisses and
 * calls showColorChooser with the text and font.
 */
package dalrolor.effect.photo.text;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import dalrolor.effect.photo.ColorPicker.LineColorPicker;
import dalrolor.effect.photo.ColorPicker.OnColorChangedListener;
import dalrolor.effect.photo.CommonDataUtils.FontLoader;
import dalrolor.effect.photo.R;
import dalrolor.effect.photo.UI.EffectsActivity;

/**
 * One instance is its own click listener for the done, cancel and color views, and onClick tells
 * them apart by comparing the clicked view against the stored fields.
 */
public class NewTextDialog extends Dialog implements android.view.View.OnClickListener {

	public Button doneButton;
	Spinner fontSpinner;
	TextView colorButton;

	public Button cancelButton;
	EditText textField;
	public LineColorPicker colorPicker;
	public Context context;

	EffectsActivity.TextListener listener;

	/**
	 * Sent to the listener on done. The first constructor overwrites it with its font argument.
	 * Otherwise it changes only when the spinner picks a real entry, so a new text whose font is
	 * never chosen is sent with this default, which is not an entry in fontNames.
	 */
	String fontName = "NexaLight";
	/**
	 * Sent to the listener on done. The edit constructor sets it from its color; otherwise it
	 * changes only when the color picker fires.
	 */
	String colorHex = "#FFF000";
	String extra;
	/**
	 * Used to tint the color button and, in the first constructor, the text. The first constructor
	 * takes it as an argument; the second derives it from colorHex.
	 */
	int color;
	String text;
	
	/**
	 * Spinner entries. Index 0 is a placeholder that the spinner listeners ignore, and the
	 * positions of the other entries are hard-coded in selectFont, so inserting or reordering
	 * entries means updating those indices. For example, "Black Jar" is index 1 and "Font Style11"
	 * is index 23.
	 */
	String[] fontNames = new String[] {
		"Select font",
			"Black Jar",
			"BLK CHCRY",
			"Constanb",
			"Sans serif",
			"Monospace",
			"Serif",
			"Normal",
	        "hemi_head",
	        "hotpizza",
	        "RINGM",
	        "SFSportsNightNS",
	        "ShindlerFont",

	        "Font Style1",
	        "Font Style2",
	        "Font Style3",
	        "Font Style4",
	        "Font Style5",
	        "Font Style6",
	        "Font Style7",
	        "Font Style8",
	        "Font Style9",
	        "Font Style10",
	      
	        "Font Style11",

	};

	String[] styleNames = new String[] {
			"NONE",
			"CHEETAH",
			"GREENCUP",
			"CONGRUENTOUTLINE",
			"NEWYEAR",
			"TREEBARK",
	        "OLDMAP",
	        "CONGRUENTPENTAGON",
	        "FLOWER1",
	        "FLOWER2",

	        "PATTERN1",
	        "PATTERN2",
	        "PATTERN3",
	        "PATTERN4",
	        "PATTERN5",

	        "PATTERN6",

	};

	/**
	 * Spinner adapter that previews each font name in its own typeface, both in the closed spinner
	 * and in its drop-down list.
	 */
	public class FontAdapter extends ArrayAdapter<String> {

		String[] items;
		String sampleText;

		/**
		 * The array is kept in items so that buildView can look up the name for a position and
		 * pick the matching typeface.
		 */
		public FontAdapter(Context context, int resource,
				String[] objects, String sampleText) {
			super(context, resource, objects);

			this.sampleText = sampleText;
			items = objects;
		}

		/**
		 * Delegates to buildView, so drop-down rows look the same as the selected item.
		 */
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			return buildView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return buildView(position, convertView, parent);
		}

		/**
		 * Inflates a new dropdown_item row on every call without reusing convertView, sets its
		 * title to the name and applies the typeface for that name. A name that matches no branch,
		 * such as the "Select font" placeholder, keeps the layout's own typeface.
		 */
		public View buildView(int position, View convertView, ViewGroup parent) {

			View row = getLayoutInflater().inflate(R.layout.dropdown_item,
					parent, false);

			TextView title = (TextView) row
					.findViewById(R.id.ab_drop_menu_item_title);

			title.setText(items[position]);

			// Names are compared case-insensitively, and each name appears once in the list, so at
			// most one branch sets the typeface.
			if (items[position].equalsIgnoreCase("Black Jar")) {
				title.setTypeface(FontLoader.getBlackJarTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("BLK CHCRY")) {
				title.setTypeface(FontLoader.getBlkChcryTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("Constanb")) {
				title.setTypeface(FontLoader.getConstanbTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("Sans serif")) {
				title.setTypeface(Typeface.SANS_SERIF);
			}

			if (items[position].equalsIgnoreCase("Monospace")) {
				title.setTypeface(Typeface.MONOSPACE);
			}

			if (items[position].equalsIgnoreCase("Serif")) {
				title.setTypeface(Typeface.SERIF);
			}

			if (items[position].equalsIgnoreCase("Normal")) {
				title.setTypeface(Typeface.DEFAULT);
			}

			if (items[position].equalsIgnoreCase("hemi_head")) {
				title.setTypeface(FontLoader.getHemiHeadTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("hotpizza")) {
				title.setTypeface(FontLoader.getHotPizzaTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("RINGM")) {
				title.setTypeface(FontLoader.getRingMTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("SFSportsNightNS")) {
				title.setTypeface(FontLoader.getSfSportsNightTypeface(getContext()));
			}

			if (items[position].equalsIgnoreCase("ShindlerFont")) {
				title.setTypeface(FontLoader.getShindlerTypeface(getContext()));
			}

			// Each "Font Style" entry maps to a numbered FontLoader getter. The same pairing
			// appears in both spinner listeners and in selectFont, and it must stay identical in
			// all of them.
			if (items[position].equalsIgnoreCase("Font Style1")) {

				title.setTypeface(FontLoader.getFont3Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style2")) {

				title.setTypeface(FontLoader.getFont5Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style3")) {

				title.setTypeface(FontLoader.getFont6Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style4")) {

				title.setTypeface(FontLoader.getFont8Typeface(getContext()));
			}
			if (items[position].equalsIgnoreCase("Font Style5")) {

				title.setTypeface(FontLoader.getFont16Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style6")) {

				title.setTypeface(FontLoader.getFont17Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style7")) {

				title.setTypeface(FontLoader.getFont20Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style8")) {

				title.setTypeface(FontLoader.getFont29Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style9")) {

				title.setTypeface(FontLoader.getFont30Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style10")) {

				title.setTypeface(FontLoader.getFont32Typeface(getContext()));
			}
			
			if (items[position].equalsIgnoreCase("Font Style11")) {

				title.setTypeface(FontLoader.getFont34Typeface(getContext()));
			}
			

			return row;
		}
	}

	/**
	 * The annotation covers the call to View.setBackground further down, which is available only
	 * from API 16. This constructor reopens the dialog with a known color, text and font. The font
	 * must not be null, because selectFont calls equalsIgnoreCase on it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public NewTextDialog(Context context, EffectsActivity.TextListener listener,
			int color, String text, String font) {
		super(context);

		this.listener = listener;
		// Must run before setContentView; Android rejects window feature requests once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog do not close it. It closes only through its buttons or
		// through an ordinary cancel.
		setCanceledOnTouchOutside(false);
		// A transparent window background leaves only the layout's own background visible around
		// the dialog's content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.newtextdialog);

		this.color = color;
		// Done sends colorHex, so it starts as the chooser's colour.
		colorHex = "#" + Integer.toHexString(color);
		this.text = text;
		this.fontName = font;

		// edittext of set text
		textField = (EditText) findViewById(R.id.edit_new_text_dialog);

		// color picker
		colorPicker = (LineColorPicker) findViewById(R.id.picker);
		// Each picker change updates colorHex, which done sends, and recolors the text field at
		// once so the user sees the choice.
		colorPicker.setOnColorChangedListener(new OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {

				// Integer.toHexString gives the ARGB bits without leading zeros. For example,
				// opaque red 0xFFFF0000 becomes "#ffff0000", an eight-digit #AARRGGBB string that
				// Color.parseColor accepts.
				String colorcode = "#" + Integer.toHexString(color);

				System.out.println("Color............" + colorcode);
				colorHex = colorcode;

				textField.setTextColor(Color.parseColor(colorHex));
			}
		});

		// done button clicklistener

		doneButton = (Button) findViewById(R.id.done_text);
		// The same handler serves all three buttons; see onClick.
		doneButton.setOnClickListener(this);

		// exit button Clicklistener

		cancelButton = (Button) findViewById(R.id.cancle_text);
		cancelButton.setOnClickListener(this);

		fontSpinner = (Spinner) findViewById(R.id.font);
		// The adapter and the listener below are set up the same way in both constructors.
		FontAdapter adapter = new FontAdapter(context, R.layout.dropdown_item,
				fontNames, "Sample Text");

		fontSpinner.setAdapter(adapter);

		// Choosing the placeholder at index 0 leaves fontName as it was, and the chain below then
		// reapplies that font's typeface instead of resetting the field.
		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (!fontNames[pos].equalsIgnoreCase("Select font")) {
					fontName = fontNames[pos];
				}
				// Applies the typeface for fontName to the text field. This mirrors the mapping in
				// buildView and selectFont.
				if (fontName.equalsIgnoreCase("Black Jar")) {
					textField.setTypeface(FontLoader
							.getBlackJarTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("BLK CHCRY")) {
					textField.setTypeface(FontLoader
							.getBlkChcryTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Constanb")) {
					textField.setTypeface(FontLoader
							.getConstanbTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Sans serif")) {
					textField.setTypeface(Typeface.SANS_SERIF);
				}

				if (fontName.equalsIgnoreCase("Monospace")) {
					textField.setTypeface(Typeface.MONOSPACE);
				}

				if (fontName.equalsIgnoreCase("Serif")) {
					textField.setTypeface(Typeface.SERIF);
				}

				if (fontName.equalsIgnoreCase("Normal")) {
					textField.setTypeface(Typeface.DEFAULT);
				}

				if (fontName.equalsIgnoreCase("hemi_head")) {
					textField.setTypeface(FontLoader.getHemiHeadTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("hotpizza")) {
					textField.setTypeface(FontLoader.getHotPizzaTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("RINGM")) {
					textField.setTypeface(FontLoader.getRingMTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("SFSportsNightNS")) {
					textField.setTypeface(FontLoader.getSfSportsNightTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("ShindlerFont")) {
					textField.setTypeface(FontLoader.getShindlerTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style1")) {
					textField.setTypeface(FontLoader.getFont3Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style2")) {
					textField.setTypeface(FontLoader.getFont5Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style3")) {
					textField.setTypeface(FontLoader.getFont6Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style4")) {
					textField.setTypeface(FontLoader.getFont8Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style5")) {
					textField.setTypeface(FontLoader.getFont16Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style6")) {
					textField.setTypeface(FontLoader.getFont17Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style7")) {
					textField.setTypeface(FontLoader.getFont20Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style8")) {
					textField.setTypeface(FontLoader.getFont29Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style9")) {
					textField.setTypeface(FontLoader.getFont30Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style10")) {
					textField.setTypeface(FontLoader.getFont32Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style11")) {
					textField.setTypeface(FontLoader.getFont34Typeface(getContext()));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// color button: closes the dialog and opens the color chooser
		colorButton = (TextView) findViewById(R.id.color);
		colorButton.setOnClickListener(this);

		// Tints the color button's background with the given color when that background is a shape
		// or gradient drawable. Any other drawable type is left as it is.
		Drawable colorDrawable = colorButton.getBackground();

		if (colorDrawable instanceof ShapeDrawable) {

			((ShapeDrawable) colorDrawable).getPaint().setColor(color);

		} else if (colorDrawable instanceof GradientDrawable) {

			((GradientDrawable) colorDrawable).setColor(color);
		}
		
		// Setting the drawable again makes sure the button uses the tinted instance. This call is
		// the reason for the API 16 annotation.
		colorButton.setBackground(colorDrawable);

		// text edittext

		textField.setText(text);
		// The text color is set directly from the argument, and colorHex already holds the same
		// value, so done sends this color unless the picker changes it.
		textField.setTextColor(color);

		// Runs last because it needs the spinner's adapter and the text field to be in place. It
		// selects the spinner entry and applies the typeface right away, without waiting for the
		// spinner callback.
		selectFont(fontName);
	}

	/**
	 * Starts a new text. The color starts from the "#FFF000" default in colorHex and the font from
	 * the "NexaLight" default. initialText must not be null, because equals is called on it.
	 */
	public NewTextDialog(Context context, String initialText,
			EffectsActivity.TextListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		// Same window setup as the other constructor; the feature request again has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.newtextdialog);

		doneButton = (Button) findViewById(R.id.done_text);
		doneButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.cancle_text);
		cancelButton.setOnClickListener(this);

		fontSpinner = (Spinner) findViewById(R.id.font);
		textField = (EditText) findViewById(R.id.edit_new_text_dialog);

		// limit the text to two lines by dropping the last typed character
		textField.addTextChangedListener(new TextWatcher() {


			// Only this constructor installs the two-line limit. It checks the line count after
			// each edit; the layout can be null before the first layout pass, and then no limit
			// applies.
			public void afterTextChanged(Editable s) {
				if (textField.getLayout() != null
						&& textField.getLayout().getLineCount() > 2) {
					// Removes the final character of the whole text. If the cursor was not at the
					// end, that may not be the character just typed.
					textField.getText().delete(
							textField.getText().length() - 1,
							textField.getText().length());
				}

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});

		colorPicker = (LineColorPicker) findViewById(R.id.picker);

		// Same behavior as the picker listener in the other constructor: colorHex is updated and
		// the text field is recolored.
		colorPicker.setOnColorChangedListener(new OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {

				String colorcode = "#" + Integer.toHexString(color);

				System.out.println("Color............" + colorcode);
				colorHex = colorcode;

				textField.setTextColor(Color.parseColor(colorHex));

			}
		});

		FontAdapter adapter = new FontAdapter(context, R.layout.dropdown_item,
				fontNames, "Sample Text");

		fontSpinner.setAdapter(adapter);

		// Same mapping as the listener in the other constructor. The placeholder at index 0 keeps
		// the current fontName.
		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (!fontNames[pos].equalsIgnoreCase("Select font")) {
					fontName = fontNames[pos];
				}
				if (fontName.equalsIgnoreCase("Black Jar")) {
					textField.setTypeface(FontLoader
							.getBlackJarTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("BLK CHCRY")) {
					textField.setTypeface(FontLoader
							.getBlkChcryTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Constanb")) {
					textField.setTypeface(FontLoader
							.getConstanbTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Sans serif")) {
					textField.setTypeface(Typeface.SANS_SERIF);
				}

				if (fontName.equalsIgnoreCase("Monospace")) {
					textField.setTypeface(Typeface.MONOSPACE);
				}

				if (fontName.equalsIgnoreCase("Serif")) {
					textField.setTypeface(Typeface.SERIF);
				}

				if (fontName.equalsIgnoreCase("Normal")) {
					textField.setTypeface(Typeface.DEFAULT);
				}

				if (fontName.equalsIgnoreCase("hemi_head")) {
					textField.setTypeface(FontLoader.getHemiHeadTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("hotpizza")) {
					textField.setTypeface(FontLoader.getHotPizzaTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("RINGM")) {
					textField.setTypeface(FontLoader.getRingMTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("SFSportsNightNS")) {
					textField.setTypeface(FontLoader.getSfSportsNightTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("ShindlerFont")) {
					textField.setTypeface(FontLoader.getShindlerTypeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style1")) {
					textField.setTypeface(FontLoader.getFont3Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style2")) {
					textField.setTypeface(FontLoader.getFont5Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style3")) {
					textField.setTypeface(FontLoader.getFont6Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style4")) {
					textField.setTypeface(FontLoader.getFont8Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style5")) {
					textField.setTypeface(FontLoader.getFont16Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style6")) {
					textField.setTypeface(FontLoader.getFont17Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style7")) {
					textField.setTypeface(FontLoader.getFont20Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style8")) {
					textField.setTypeface(FontLoader.getFont29Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style9")) {
					textField.setTypeface(FontLoader.getFont30Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style10")) {
					textField.setTypeface(FontLoader.getFont32Typeface(getContext()));
				}

				if (fontName.equalsIgnoreCase("Font Style11")) {
					textField.setTypeface(FontLoader.getFont34Typeface(getContext()));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The color button dismisses this dialog and asks the listener for the color chooser; see
		// onClick.
		colorButton = (TextView) findViewById(R.id.color);
		colorButton.setOnClickListener(this);

		// Only tints the color button preview, with the colorHex that done sends. The text field's
		// color is not changed here.
		color = Color.parseColor(colorHex);

		// Parsing "#FFF000" gives the opaque color 0xFFFFF000, because a six-digit string gets
		// full alpha. That value tints the button in the same way as the other constructor.
		Drawable colorDrawable = colorButton.getBackground();

		if (colorDrawable instanceof ShapeDrawable) {

			((ShapeDrawable) colorDrawable).getPaint().setColor(color);

		} else if (colorDrawable instanceof GradientDrawable) {

			((GradientDrawable) colorDrawable).setColor(color);
		}

		// An empty initial string is replaced by "Enter Text" as real content, not a hint, so
		// hasText accepts it and done would send it if the user leaves it unchanged.
		if (initialText.equals("")) {
			textField.setText("Enter Text");
		} else {
			textField.setText(initialText);
		}

	}

	/**
	 * Moves the spinner to the entry matching fontName and applies its typeface to the text field.
	 * The indices match positions in fontNames. A name that matches no entry leaves both the
	 * spinner and the typeface unchanged, and a null name throws.
	 */
	private void selectFont(String fontName) {

		if (fontName.equalsIgnoreCase("Black Jar")) {
			// Index 1 is the first real entry, because index 0 of fontNames is the placeholder.
			fontSpinner.setSelection(1);
			textField.setTypeface(FontLoader.getBlackJarTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("BLK CHCRY")) {
			fontSpinner.setSelection(2);
			textField.setTypeface(FontLoader.getBlkChcryTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Constanb")) {
			fontSpinner.setSelection(3);
			textField.setTypeface(FontLoader.getConstanbTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Sans serif")) {
			fontSpinner.setSelection(4);
			textField.setTypeface(Typeface.SANS_SERIF);
		}

		if (fontName.equalsIgnoreCase("Monospace")) {
			fontSpinner.setSelection(5);
			textField.setTypeface(Typeface.MONOSPACE);
		}

		if (fontName.equalsIgnoreCase("Serif")) {
			fontSpinner.setSelection(6);
			textField.setTypeface(Typeface.SERIF);
		}

		if (fontName.equalsIgnoreCase("Normal")) {
			fontSpinner.setSelection(7);
			textField.setTypeface(Typeface.DEFAULT);
		}

		if (fontName.equalsIgnoreCase("hemi_head")) {
			fontSpinner.setSelection(8);
			textField.setTypeface(FontLoader.getHemiHeadTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("hotpizza")) {
			fontSpinner.setSelection(9);
			textField.setTypeface(FontLoader.getHotPizzaTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("RINGM")) {
			fontSpinner.setSelection(10);
			textField.setTypeface(FontLoader.getRingMTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("SFSportsNightNS")) {
			fontSpinner.setSelection(11);
			textField.setTypeface(FontLoader.getSfSportsNightTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("ShindlerFont")) {
			fontSpinner.setSelection(12);
			textField.setTypeface(FontLoader.getShindlerTypeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style1")) {
			fontSpinner.setSelection(13);

			textField.setTypeface(FontLoader.getFont3Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style2")) {
			fontSpinner.setSelection(14);

			textField.setTypeface(FontLoader.getFont5Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style3")) {
			fontSpinner.setSelection(15);

			textField.setTypeface(FontLoader.getFont6Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style4")) {
			fontSpinner.setSelection(16);

			textField.setTypeface(FontLoader.getFont8Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style5")) {
			fontSpinner.setSelection(17);

			textField.setTypeface(FontLoader.getFont16Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style6")) {
			fontSpinner.setSelection(18);

			textField.setTypeface(FontLoader.getFont17Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style7")) {
			fontSpinner.setSelection(19);

			textField.setTypeface(FontLoader.getFont20Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style8")) {
			fontSpinner.setSelection(20);

			textField.setTypeface(FontLoader.getFont29Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style9")) {
			fontSpinner.setSelection(21);

			textField.setTypeface(FontLoader.getFont30Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style10")) {
			fontSpinner.setSelection(22);

			textField.setTypeface(FontLoader.getFont32Typeface(getContext()));
		}

		if (fontName.equalsIgnoreCase("Font Style11")) {
			fontSpinner.setSelection(23);

			textField.setTypeface(FontLoader.getFont34Typeface(getContext()));
		}

	}

	/**
	 * Returns true only if the field holds at least one character that is not whitespace. For
	 * example, "   " returns false and " a " returns true.
	 */
	private boolean hasText() {

		if (textField.getText().toString() != null
				&& textField.getText().toString().trim().length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Compares the clicked view against the stored button fields, so these fields must be the same
	 * views that received this listener.
	 */
	@Override
	public void onClick(View v) {

		if (v == doneButton) {

			// Blank input keeps the dialog open and shows an inline error on the field. Nothing is
			// sent to the listener.
			if (hasText()) {
				String string = textField.getText().toString();
				// The text is read before dismiss, and the listener is called after the dialog is
				// gone.
				dismiss();
				listener.addTextSticker(string, colorHex, fontName, extra);
			} else {
				textField.setError("Please enter text.");
			}
		}

		if (v == cancelButton) {
			dismiss();
		}

		// Closes this dialog and hands only the text and font to showColorChooser. The current
		// colorHex is not passed, and the first constructor takes a color, text and font to reopen
		// with.
		if (v == colorButton) {
			dismiss();
			String string = textField.getText().toString();
			listener.showColorChooser(string, fontName);
		}

	}
}
