/*
 * Chooses the Swing view for a simple type by testing its properties in a fixed order and
 * returning the first match, with a plain string view as the fallback. Hidden fixed values are
 * checked first and produce no view at all.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;
import com.brirelin.swing.ui.visualizers.KeyRefView;
import com.brirelin.swing.ui.visualizers.SimpleTypeBooleanView;
import com.brirelin.swing.ui.visualizers.SimpleTypeColorView;
import com.brirelin.swing.ui.visualizers.SimpleTypeComboView;
import com.brirelin.swing.ui.visualizers.SimpleTypeDateTimeView;
import com.brirelin.swing.ui.visualizers.SimpleTypeDateView;
import com.brirelin.swing.ui.visualizers.SimpleTypeDurationView;
import com.brirelin.swing.ui.visualizers.SimpleTypeNumericView;
import com.brirelin.swing.ui.visualizers.SimpleTypeRadioView;
import com.brirelin.swing.ui.visualizers.SimpleTypeStringView;
import com.brirelin.swing.ui.visualizers.SimpleTypeTimeView;

public class XUIEditorSwingFactory extends JavaSwingFactory {

	public Visualizer createView(SimpleType type) {

		String fixedValue = type.getFixedValue();
		// This is true only when the type has a fixed value and the global definition disables
		// showing and serializing fixed values. A type without a fixed value is never hidden.
		boolean fixedValuesAreHidden = !((AbstractType) type).getDOM().getGlobalDefinition()
				.showAndSerializeFixedValues()
				&& fixedValue != null;

		if (fixedValuesAreHidden) {
			return null;
		} else {
			// Order decides the result. A key reference field gets a KeyRefView even if it is also
			// a color, choice or string, because later tests are never reached.
			if (((AbstractType) type).isKeyRefField()) {
				return new KeyRefView(type);
			}

			if (type.isColor()) {
				return new SimpleTypeColorView(type);
			}

			// Visualizer-flagged types get an XPathHelperBean ahead of the enumeration and
			// primitive checks.
			if (type.isVisualizer()) {
				((AbstractType) type).getXUIDefinition()
						.getTargetType();
				return new XPathHelperBean(type,false);
			}

			// A choice that is also a string still gets a radio or combo view, depending on the
			// style's enumeration setting, because this test precedes isString.
			if (type.isChoice()) {
				if (((AbstractType) type).getXUIDefinition().getStyle()
						.isEnumerationAsRadioButton())
					return new SimpleTypeRadioView(type);
				else
					return new SimpleTypeComboView(type);
			}
			if (type.isString()) {
				return new SimpleTypeStringView(type);
			}

			if (type.isBoolean()) {
				return new SimpleTypeBooleanView(type);
			}
			if (type.isNumber()) {
				return new SimpleTypeNumericView(type);
			}

			if (type.isDate()) {
				return new SimpleTypeDateView(type);
			}

			if (type.isDateTime()) {
				return new SimpleTypeDateTimeView(type);
			}

			if (type.isTime()) {
				return new SimpleTypeTimeView(type);
			}
			
			if (type.isDuration()) {
				return new SimpleTypeDurationView(type);
			}

			// Types that match none of the tests fall back to a string view.
			return new SimpleTypeStringView(type);
		}

	}

}
