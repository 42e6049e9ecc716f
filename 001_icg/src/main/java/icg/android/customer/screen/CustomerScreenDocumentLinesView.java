/*
 * Builds a scrolling vertical list of rows that shows each line of a sale document on a
 * customer-facing screen. setDocument clears the list and builds one RelativeLayout row per
 * document line through buildDocumentLine, then posts a delayed scroll to the bottom. A row is
 * either a one-line layout (name and amount) or a two-line layout (name, then units x price and
 * amount). Nested modifier rows follow, and an aggregate discount row is added when the line has
 * both discounts and modifiers. Views inside a row are placed with RelativeLayout rules that refer
 * to ids set by earlier steps, so the build order matters. The configuration given to setDocument,
 * and the sizes set by setScaledValues, are read while rows are built.
 */
package icg.android.customer.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CustomerScreenDocumentLinesView extends ScrollView  {

	/**
	 * Ids used only inside one row's RelativeLayout, so every row can reuse them. Modifier views
	 * are numbered from 1000 upward, so they never clash with these three.
	 */
	private final int RETURN_ICON = 100;
	private final int FIRST_LINE = 101;
	private final int SECOND_LINE = 102;

	/**
	 * Pixel values already passed through ScreenHelper scaling; setScaledValues overwrites them,
	 * and only rows built after that call use the new values.
	 */
	private int MODIFIER_OFFSET = ScreenHelper.getScaled(50);
	private int LEFT_OFFSET = ScreenHelper.getScaled(150);
	private int LEFT_MARGIN = ScreenHelper.getScaled(10);
	private int TOP_MARGIN = ScreenHelper.getScaled(10);
	/**
	 * Unscaled text sizes; each use passes them through ScreenHelper.getScaled and applies them as
	 * raw pixels.
	 */
	private int TEXT_SIZE = 21;
	private int AMOUNT_SIZE = 20;
	
	private LinearLayout root;
	private Configuration configuration;
	private Handler handler = new Handler();

	/**
	 * Scrolls to the bottom so the most recently added document line stays visible.
	 */
	private Runnable scrollToEndTask = new Runnable() {
		public void run() {
			fullScroll(ScrollView.FOCUS_DOWN); 
		}
	};

	/**
	 * ScrollView takes a single child, so all rows go into one vertical LinearLayout.
	 */
	public CustomerScreenDocumentLinesView(Context context) {
		super(context);

		root = new LinearLayout(context);
		root.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		root.setDividerPadding(0);
		root.setOrientation(LinearLayout.VERTICAL);
		addView(root);

		// The child's layout params only exist once addView has run, so they are read after it.
		ViewGroup.LayoutParams rootParams = root.getLayoutParams();
		rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}	

	/**
	 * Keeps the configuration for buildDocumentLine and drawDoubleLine, which read its default
	 * scale. A null document leaves the list empty and posts no scroll.
	 */
	public void setDocument(Configuration configuration, Document document) {
		this.configuration = configuration;
		root.removeAllViews();

		if (document != null) {
			LinearLayout.LayoutParams rowParams;
			RelativeLayout row;

			for (DocumentLine documentLine : document.getLines()) {
				row = buildDocumentLine(document, documentLine);
				if (row != null) {
					root.addView(row);
					// Params are LinearLayout params because the parent is root; topMargin spaces
					// each row from the one above.
					rowParams = (LinearLayout.LayoutParams) row.getLayoutParams();
					rowParams.width = LayoutParams.WRAP_CONTENT;
					rowParams.height = LayoutParams.WRAP_CONTENT;
					rowParams.topMargin = TOP_MARGIN;
				}
			}

			// The 50 ms delay gives the new rows a chance to be laid out before fullScroll
			// measures the content height.
			handler.postDelayed(scrollToEndTask, 50);
		}
	}

	private RelativeLayout buildDocumentLine(Document document, DocumentLine documentLine) {
		// Units of exactly 1 or -1 use one line when there is no discount, or when there are
		// visible modifiers. For example, units 1 with no discount gives a simple row, and units 2
		// gives a double row.
		boolean useSimpleFormat = (documentLine.getUnits() == 1 || documentLine.getUnits() == -1) && 
				(!documentLine.lineHasDiscounts() || documentLine.hasVisibleModifiers());

		// With a default scale whose model is not empty, every line uses the double layout
		// whatever its units.
		boolean countable = (configuration.getDefaultScale() == null) || configuration.getDefaultScale().getModel().isEmpty(); 
		if (!countable) 
			useSimpleFormat = false;

		boolean discountFound = documentLine.lineHasDiscounts();
		boolean modifierFound = documentLine.hasModifiers();

		RelativeLayout rowParams;

		if (useSimpleFormat)
			rowParams = drawSimpleLine(document, documentLine);
		else
			rowParams = drawDoubleLine(document, documentLine);

		// Modifiers hang below the name in the simple layout and below the units x price text in
		// the double layout. Their ids start at 1000.
		int lastModifierId;
		if (useSimpleFormat)
			lastModifierId = addModifiers(FIRST_LINE, 1000, MODIFIER_OFFSET, rowParams, document.getHeader(), documentLine.getModifiers());
		else
			lastModifierId = addModifiers(SECOND_LINE, 1000, MODIFIER_OFFSET, rowParams, document.getHeader(), documentLine.getModifiers());

		// Only when a line has both a discount and modifiers does its discount row go at the very
		// bottom, under the last modifier. drawDoubleLine skips its inline discount in exactly
		// this case.
		if (discountFound && modifierFound)
			addAggregateDiscount(lastModifierId, rowParams, document.getHeader(), documentLine);

		// Always a non-null layout here; the null check in setDocument never triggers on this
		// path.
		return rowParams;
	}

	//Añade una línea de tipo producto ------- 10.00
	private RelativeLayout drawSimpleLine(Document document, DocumentLine documentLine) {
		RelativeLayout layout = new RelativeLayout(this.getContext());
		DocumentHeader header = document.getHeader();
		String productName = documentLine.getProductSizeName();

		//icono
		boolean hasIcon = documentLine.returnedUnits != 0;
		int textColor;
		
		// Any returned units grey out the row and add a return icon. One icon is used when
		// returnedUnits differs from units, the other when they are equal.
		if (hasIcon) {
			//utilizamos un color de letra un poco más suave
			textColor = Color.rgb(170, 170, 170);
			
			//mostrar icono
			Bitmap bitmap;
			if (documentLine.returnedUnits != documentLine.getUnits())
				bitmap = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_3);		
			else
				bitmap = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_2);		

			ImageView image = new ImageView(getContext());
			image.setId(RETURN_ICON);
			image.setImageBitmap(bitmap);
			layout.addView(image);

			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {		
			//las líneas negativas
			if (documentLine.getUnits() == - 1) {
				// The simple layout shows no quantity, so a -1 line without returns is marked in
				// its name, e.g. "Coffee" becomes "-1x Coffee".
				productName = "-1x " + productName; 
				textColor = Color.rgb(170, 170, 170);
			} else {
				//el color por defecto 
				textColor = Color.rgb(102, 102, 102); 
			}
		}

		//algún producto tiene mucha longitud
		if (productName.length() > 32)
			productName = productName.substring(0, 30) + "..";

		//nomenclatura de producto
		TextView textViewName = new TextView(getContext());
		// FIRST_LINE is the anchor that modifier rows attach below. By this point, names longer
		// than 32 characters have been cut to 30 plus "..", so a 40-character name shows as 32
		// characters.
		textViewName.setId(FIRST_LINE);
		textViewName.setTextColor(textColor);
		textViewName.setText(productName);
		textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewName);

		RelativeLayout.LayoutParams textViewNameParams = (RelativeLayout.LayoutParams) textViewName.getLayoutParams();
		// With an icon, the name sits to the icon's right with a small gap; otherwise it starts at
		// the left edge.
		if (hasIcon) {
			textViewNameParams.addRule(RelativeLayout.RIGHT_OF, RETURN_ICON);
			textViewNameParams.leftMargin = LEFT_MARGIN;
		} else {
			textViewNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		//formateamos el amount teniendo en cuenta si ya se mostraron los descuentos
		String amount;

		// With a discount, the discount amount is added back to the net or base amount, and the
		// discount itself is shown later by addAggregateDiscount. That is the only way a
		// discounted line reaches this layout.
		if (!documentLine.lineHasDiscounts()) {
			// isTaxIncluded picks between the tax-included net amount and the base amount; the
			// same choice is made in every amount below.
			if (header.isTaxIncluded)
				amount = header.getAmountAsString(documentLine.getNetAmount(), true);
			else
				amount = header.getAmountAsString(documentLine.getBaseAmount(), true);
		} else {
			if (header.isTaxIncluded)
				amount = header.getAmountAsString(documentLine.getNetAmount().add(documentLine.getDiscountAmountWithTaxes()), true);
			else
				amount = header.getAmountAsString(documentLine.getBaseAmount().add(documentLine.getDiscountAmount()), true);
		}

		//añadimos a la derecha el importe
		TextView textViewAmount = new TextView(getContext());
		textViewAmount.setTextColor(textColor);
		textViewAmount.setText(amount);
		textViewAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewAmount);

		RelativeLayout.LayoutParams textViewAmountParams = (RelativeLayout.LayoutParams) textViewAmount.getLayoutParams();
		// The amount shares the name's row, pinned to the right edge.
		textViewAmountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		return layout;
	}


	//Añade una línea de tipo producto 2x10.00 ~~~~ 20.00
	private RelativeLayout drawDoubleLine(Document document, DocumentLine documentLine) {
		RelativeLayout layout = new RelativeLayout(this.getContext());
		DocumentHeader header = document.getHeader();

		//icono
		int textColor;
		boolean hasIcon = documentLine.returnedUnits != 0;
		// Same icon and colour rule as the simple layout.
		if (hasIcon) {
			//utilizamos un color de letra un poco más suave
			textColor = Color.rgb(170, 170, 170);

			//mostrar icono
			Bitmap bitmap;
			if (documentLine.returnedUnits != documentLine.getUnits())
				bitmap = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_3); 	
			else
				bitmap = ImageLibrary.INSTANCE.getImage(R.drawable.ico_return_2); 	

			//agregamos la imagen
			ImageView image = new ImageView(getContext());
			image.setId(RETURN_ICON);
			image.setImageBitmap(bitmap);
			layout.addView(image);

			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
		} else {
			//las líneas positivas
			textColor = Color.rgb(102, 102, 102); 
		}

		// Negative units are greyed even without returned units.
		if (documentLine.getUnits() < 0) {		
			//utilizamos un color de letra un poco más suave 
			textColor = Color.rgb(170, 170, 170);
		}		

		//nombre del producto
		String productName = documentLine.getProductSizeName();

		TextView textViewName = new TextView(getContext());
		textViewName.setId(FIRST_LINE);
		textViewName.setTextColor(textColor);
		textViewName.setText(productName);
		textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewName);

		RelativeLayout.LayoutParams textViewNameParams = (RelativeLayout.LayoutParams) textViewName.getLayoutParams();
		if (hasIcon) {
			textViewNameParams.addRule(RelativeLayout.RIGHT_OF, RETURN_ICON);
			textViewNameParams.leftMargin = LEFT_MARGIN;
		} else {
			textViewNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		// Any configured default scale, even one whose model is empty, switches to ScaleFormatter,
		// with a weight-style text for products sold by weight. Without a scale, units 2.5 at
		// price 3 gives "2.5 x " followed by the header's formatting of 3.
		boolean useWeightable = (configuration.getDefaultScale() != null);
		//Texto de unidades x precio, con formato de balanza si hay una configurada
		String countableUnits = "";	

		//Variable utilizada para darle el color al descuento y al texto de unidades x precio 
		boolean purple = documentLine.getUnits() >= 0 && !hasIcon;		

		if(useWeightable)
			countableUnits = documentLine.isProductByWeight ? 
					ScaleFormatter.formatWeightedUnitsXPrice(documentLine.getUnits(), documentLine.getPrice()) : 
						ScaleFormatter.formatUnitsXPrice(documentLine.getUnits(), documentLine.getPrice());
		else
			countableUnits = new DecimalFormat("#.###").format(documentLine.getUnits()) + " x " + header.getAmountAsString(documentLine.getPrice(), true);

		//miramos por si tiene descuentos para añadir
		boolean discountFound = documentLine.lineHasDiscounts();
		boolean modifierFound = documentLine.hasModifiers();

		// purple holds for non-negative units without returns. The units text and inline discount
		// then use GRAY, and the colour is switched back to the default grey before the amount is
		// drawn.
		if (purple)
			textColor = Color.GRAY;

		//unidades x precio
		TextView textViewUnits = new TextView(getContext());
		textViewUnits.setId(SECOND_LINE);
		textViewUnits.setTextColor(textColor);
		textViewUnits.setText(countableUnits);
		textViewUnits.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewUnits);

		RelativeLayout.LayoutParams textViewUnitsParams = (RelativeLayout.LayoutParams) textViewUnits.getLayoutParams();
		// Second row: the units x price text goes under the name, on the left.
		textViewUnitsParams.addRule(RelativeLayout.BELOW, FIRST_LINE);
		textViewUnitsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		//descuentos
		String discount = "";

		// The inline discount is drawn only without modifiers. By amount it shows "-" plus the
		// amount, e.g. 1.5 gives "-1.5". As a percentage, 10 gives "-10%". The "#.###" format
		// drops trailing zeros and keeps at most three decimals.
		if (discountFound && !modifierFound) {
			if (documentLine.isDiscountByAmount) {
				if (header.isTaxIncluded)
					discount = "-" + new DecimalFormat("#.###").format(documentLine.getDiscountAmountWithTaxes());		
				else
					discount = "-" + new DecimalFormat("#.###").format(documentLine.getDiscountAmount());
			} else {
				discount = "-" + new DecimalFormat("#.###").format(documentLine.discount) + "%";
			}

			TextView textViewDiscount = new TextView(getContext());
			textViewDiscount.setTextColor(textColor);
			textViewDiscount.setText(discount);
			textViewDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(AMOUNT_SIZE));		
			layout.addView(textViewDiscount);

			RelativeLayout.LayoutParams textViewDiscountParams = (RelativeLayout.LayoutParams) textViewDiscount.getLayoutParams();
			textViewDiscountParams.addRule(RelativeLayout.BELOW, FIRST_LINE);
			// LEFT_OFFSET places the discount on the second row, between the units text and the
			// amount.
			textViewDiscountParams.leftMargin = LEFT_OFFSET;		
		}

		//formateamos el amount teniendo en cuenta si ya se mostraron los descuentos
		String amount ;
		// With modifiers, the aggregate discount is added back, because addAggregateDiscount shows
		// it on its own row below the modifiers.
		if (!modifierFound) {
			if (header.isTaxIncluded)
				amount = header.getAmountAsString(documentLine.getNetAmount(), true);
			else
				amount = header.getAmountAsString(documentLine.getBaseAmount(), true);
		} else {
			if (header.isTaxIncluded)
				amount = header.getAmountAsString(documentLine.getNetAmount().add(documentLine.getAggregateDiscountWithTaxes()), true);
			else
				amount = header.getAmountAsString(documentLine.getBaseAmount().add(documentLine.getAggregateDiscount()), true);
		}

		//AGREGAMOS A LA DERECHA EL IMPORTE

		if (purple)
			textColor = Color.rgb(102, 102, 102);

		TextView textViewAmount = new TextView(getContext());
		textViewAmount.setText(amount);
		textViewAmount.setTextColor(textColor);
		textViewAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewAmount);

		RelativeLayout.LayoutParams textViewAmountParams = (RelativeLayout.LayoutParams) textViewAmount.getLayoutParams();
		// The amount goes on the second row, right-aligned, level with the units text.
		textViewAmountParams.addRule(RelativeLayout.BELOW, FIRST_LINE);
		textViewAmountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		return layout;
	}

	//devuelve el id de la última vista añadida, o aboveId si no hay modificadores
	private int addModifiers(int aboveId, int identifier, int leftOffset, RelativeLayout layout, DocumentHeader header, DocumentLines modifiers) {
		int textColor = Color.rgb(153, 153, 153);
		int smallerSize = AMOUNT_SIZE;

		String modifierDescription;

		// Each modifier gets id identifier and is placed below aboveId, then becomes the anchor
		// for the next one. Nested modifiers recurse with a deeper indent and return the last id
		// they used. Example: with two modifiers where the first has one child, the ids are 1000,
		// 1001 for the child below 1000, and 1002 below 1001, and the call returns 1002. An empty
		// list returns aboveId unchanged.
		for (DocumentLine modifierLine : modifiers) {
			modifierDescription = "";

			// Quantities other than 1 get a prefix, e.g. 2 gives "2x " and 0.5 gives "0.5x ".
			if (modifierLine.getUnits() != 1)
				modifierDescription = new DecimalFormat("#.##").format(modifierLine.getUnits()) + "x ";

			modifierDescription += modifierLine.getProductSizeName();

			if (modifierLine.portionId > 0)
				modifierDescription += " " + ModifierPortionType.getPortionName(modifierLine.portionId);

			TextView textViewName = new TextView(getContext());
			textViewName.setId(identifier);
			textViewName.setTextColor(textColor);
			// The negative skew slants the modifier text like italics.
			textViewName.getPaint().setTextSkewX(-0.25f);
			textViewName.setText(modifierDescription);
			textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
			layout.addView(textViewName);

			RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textViewName.getLayoutParams();
			textViewParams.addRule(RelativeLayout.BELOW, aboveId);
			textViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textViewParams.leftMargin = leftOffset;

			// Zero-amount modifiers show only their name. Positive amounts get "+"; other amounts
			// get no added prefix. The test uses the net amount even when the base amount is
			// shown.
			if (modifierLine.getNetAmount().doubleValue() != 0) {
				//formateamos el amount teniendo en cuenta si ya se mostraron los descuentos
				String amount;

				String prefix = "";
				if (modifierLine.getNetAmount().doubleValue() > 0)
					prefix = "+";	

				if (header.isTaxIncluded)
					amount = prefix + header.getAmountAsString(modifierLine.getNetAmount().add(modifierLine.getDiscountAmountWithTaxes()), true);
				else
					amount = prefix + header.getAmountAsString(modifierLine.getBaseAmount().add(modifierLine.getDiscountAmount()), true);

				TextView textAmount = new TextView(getContext());
				textAmount.setTextColor(Color.rgb(102, 102, 102));
				textAmount.setText(amount);
				textAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(smallerSize));		
				layout.addView(textAmount);

				RelativeLayout.LayoutParams textAmountParams = (RelativeLayout.LayoutParams) textAmount.getLayoutParams();
				textAmountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The amount is aligned right and sits level with the modifier name, since both
				// are placed below the same anchor.
				textAmountParams.addRule(RelativeLayout.BELOW, aboveId);
			}

			//los modificadores anidados se colocan debajo de este
			if (modifierLine.hasModifiers())
				aboveId = addModifiers(identifier, identifier + 1, leftOffset + MODIFIER_OFFSET, layout, header, modifierLine.getModifiers());
			else
				aboveId = identifier;

			identifier = aboveId + 1;
		}

		return aboveId;
	}

	/**
	 * Adds the discount label at LEFT_OFFSET and the discount amount at the right, both below
	 * aboveId. The label by amount uses getDiscountAmount in every tax mode.
	 */
	private void addAggregateDiscount(int aboveId, RelativeLayout layout, DocumentHeader header, DocumentLine documentLine) {
		String discount;

		if (documentLine.isDiscountByAmount)
			discount = "-" + new DecimalFormat("#.###").format(documentLine.getDiscountAmount().doubleValue());
		else	
			discount = "-" + new DecimalFormat("#.###").format(documentLine.discount) + "%";

		TextView textViewDiscount = new TextView(getContext());
		textViewDiscount.setTextColor(Color.GRAY);
		textViewDiscount.setText(discount);
		textViewDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewDiscount);

		RelativeLayout.LayoutParams textViewDiscountParams = (RelativeLayout.LayoutParams) textViewDiscount.getLayoutParams();
		textViewDiscountParams.addRule(RelativeLayout.BELOW, aboveId);
		textViewDiscountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textViewDiscountParams.leftMargin = LEFT_OFFSET;

		BigDecimal discountAmount;
		// The value shown is the plain discount amount when the discount is by amount or taxes are
		// excluded, otherwise the aggregate discount with taxes.
		if (documentLine.isDiscountByAmount || !header.isTaxIncluded)
			discountAmount = documentLine.getDiscountAmount();
		else
			discountAmount = documentLine.getAggregateDiscountWithTaxes();

		String amount = header.getAmountAsString(discountAmount, true);
		String add = "+";
		// A positive discount value is shown with "-" and anything else with "+". For example, 2
		// becomes "-" followed by the header's formatting of 2.
		if (discountAmount.doubleValue() > 0) //descuentos
			add = "-";

		TextView textViewAmount = new TextView(getContext());
		textViewAmount.setTextColor(Color.rgb(102, 102, 102));
		textViewAmount.setText(add + amount);
		textViewAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));		
		layout.addView(textViewAmount);

		RelativeLayout.LayoutParams textViewAmountParams = (RelativeLayout.LayoutParams) textViewAmount.getLayoutParams();
		textViewAmountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textViewAmountParams.addRule(RelativeLayout.BELOW, aboveId);
	}

	/**
	 * Recomputes sizes from the base values times scale, truncating to int. For example, scale 1.5
	 * gives text size 31 and amount size 30, and offsets of 75, 225, 15 and 15 before ScreenHelper
	 * scaling. Call it before setDocument for the new sizes to apply.
	 */
	public void setScaledValues(double scale) {
		MODIFIER_OFFSET = ScreenHelper.getScaled((int) (50 * scale));
		LEFT_OFFSET = ScreenHelper.getScaled((int) (150 * scale));
		LEFT_MARGIN = ScreenHelper.getScaled((int) (10 * scale));
		TOP_MARGIN = ScreenHelper.getScaled((int) (10 * scale));

		TEXT_SIZE = (int) (21 * scale);
		AMOUNT_SIZE = (int) (20 * scale);
	}
}
