package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.helpers.ByteDocument;
import com.brirelin.swing.helpers.DecimalDocument;
import com.brirelin.swing.helpers.DoubleDocument;
import com.brirelin.swing.helpers.FloatDocument;
import com.brirelin.swing.helpers.IntDocument;
import com.brirelin.swing.helpers.IntegerDocument;
import com.brirelin.swing.helpers.LongDocument;
import com.brirelin.swing.helpers.NegativeIntegerDocument;
import com.brirelin.swing.helpers.NonNegativeIntegerDocument;
import com.brirelin.swing.helpers.NonPositiveIntegerDocument;
import com.brirelin.swing.helpers.NumericDocument;
import com.brirelin.swing.helpers.PositiveIntegerDocument;
import com.brirelin.swing.helpers.ShortDocument;
import com.brirelin.swing.helpers.UnsignedByteDocument;
import com.brirelin.swing.helpers.UnsignedIntDocument;
import com.brirelin.swing.helpers.UnsignedLongDocument;
import com.brirelin.swing.helpers.UnsignedShortDocument;

import javax.swing.JComponent;

import org.apache.xerces.xs.XSConstants;

/**
 * Text field visualizer for the numeric XML Schema types: the single-line field of
 * {@link SimpleTypeStringView}, whose document accepts only text that is, or may become, a number of
 * the type's kind within its range and its min/max facets. A model value the document refuses (e.g.
 * out of range) shows as empty.
 */
public class SimpleTypeNumericView extends SimpleTypeStringView {

    public SimpleTypeNumericView(SimpleType model) {
        super(model);
    }

    /**
     * The document for a built-in numeric kind (XSConstants); any other kind gets a decimal one.
     */
    static NumericDocument createDocument(int primitiveDataType, boolean soundOnError) {
        switch (primitiveDataType) {
            case XSConstants.FLOAT_DT:
                return new FloatDocument(soundOnError);
            case XSConstants.DOUBLE_DT:
                return new DoubleDocument(soundOnError);
            case XSConstants.INTEGER_DT:
                return new IntegerDocument(soundOnError);
            case XSConstants.LONG_DT:
                return new LongDocument(soundOnError);
            case XSConstants.INT_DT:
                return new IntDocument(soundOnError);
            case XSConstants.SHORT_DT:
                return new ShortDocument(soundOnError);
            case XSConstants.BYTE_DT:
                return new ByteDocument(soundOnError);
            case XSConstants.NONNEGATIVEINTEGER_DT:
                return new NonNegativeIntegerDocument(soundOnError);
            case XSConstants.POSITIVEINTEGER_DT:
                return new PositiveIntegerDocument(soundOnError);
            case XSConstants.NONPOSITIVEINTEGER_DT:
                return new NonPositiveIntegerDocument(soundOnError);
            case XSConstants.NEGATIVEINTEGER_DT:
                return new NegativeIntegerDocument(soundOnError);
            case XSConstants.UNSIGNEDLONG_DT:
                return new UnsignedLongDocument(soundOnError);
            case XSConstants.UNSIGNEDINT_DT:
                return new UnsignedIntDocument(soundOnError);
            case XSConstants.UNSIGNEDSHORT_DT:
                return new UnsignedShortDocument(soundOnError);
            case XSConstants.UNSIGNEDBYTE_DT:
                return new UnsignedByteDocument(soundOnError);
            default:
                return new DecimalDocument(soundOnError);
        }
    }

    /**
     * Builds a single-line field whose numeric document carries the schema's range facets.
     */
    protected JComponent createEditorComponent() {

        boolean soundOnError = getDOM().getGlobalDefinition().isErrorSound();

        NumericDocument document = createDocument(((SimpleType) getModel()).getPrimitiveDataType(), soundOnError);

        SchemaType schemaType = getModel().getSchemaElement() != null ? getModel().getSchemaElement().getSchemaType() : null;
        if (schemaType instanceof SchemaSimpleType) {
            // the bounds must be set before the first edit, the document caches them then
            document.setMinInclValue(((SchemaSimpleType) schemaType).getMinInclValue());
            document.setMinExclValue(((SchemaSimpleType) schemaType).getMinExclValue());
            document.setMaxInclValue(((SchemaSimpleType) schemaType).getMaxInclValue());
            document.setMaxExclValue(((SchemaSimpleType) schemaType).getMaxExclValue());
        }

        return createTextField(document);
    }

}
