/*
 * Stores a typed document as one row of the table named by an XMLDBMapping and builds prepared
 * statements that insert, update, select and delete such rows. Every statement assumes the row
 * layout uuid key, then one column per mapped Field in mapping order, then an XML column with the
 * serialized document. Each Field's XPath is run against the document's root type and must select
 * one simple type, whose value is bound according to its XML Schema primitive type code. Searches
 * arrive as a search mapping string whose non-empty field values become LIKE conditions.
 * Statements are returned prepared and bound but not executed.
 */
package com.brirelin.persistency.mapping;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.persistency.PersistencyException;
import com.brirelin.persistency.mapping.xmldb.Field;
import com.brirelin.persistency.mapping.xmldb.XMLDBMapping;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xerces.xs.XSConstants;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class JDBCXMLDBMapper {

	/**
	 * Only stored for getXSDLocation.
	 */
	private String _xsdLocation;
	/**
	 * Supplies the table name and the ordered Field list read by every builder; reordering the
	 * fields shifts every parameter position.
	 */
	private XMLDBMapping _xmlDBMapping;

	
	/**
	 * The body only stores its arguments; nothing in it raises the declared exceptions.
	 */
	public JDBCXMLDBMapper(XMLDBMapping xmlDBMapping, String xsdLocation) throws
		TransformerException, MarshalException, ValidationException{
		this._xsdLocation = xsdLocation;
		
		this.setXmlDBMapping(xmlDBMapping);
	}
	
	public String getXSDLocation(){
		return this._xsdLocation;
	}
	
	private List executeTypeXPath(com.brirelin.core.dom.Document dom,
								  String xPath) throws TransformerException{
		// Matches are the types reached from the document's root type through the shared
		// TypePathExecuter.
		return TypePathExecuter.getInstance().processXPath(dom.getRootType(), xPath);
	}
	
	private SimpleType extractMappingTarget(com.brirelin.core.dom.Document dom,
											Field field) throws TransformerException, MappingTargetException{
		List result = executeTypeXPath(dom, field.getXpath());
		
		// No match, several matches or a single complex type all fail, so each mapped XPath must
		// select exactly one simple value.
		if((result.size() != 1) || (!((Type)(result.get(0))).isSimple()))
			throw new MappingTargetException();
		
		return (SimpleType)result.get(0);
	}
	
	private int getMappingType(com.brirelin.core.dom.Document dom,
							   Field field)  throws TransformerException, MappingTargetException{
		List result = executeTypeXPath(dom, field.getXpath());
		
		if((result.size() != 1) || (!((Type)(result.get(0))).isSimple()))
			throw new MappingTargetException();
		
		return ((SimpleType)result.get(0)).getPrimitiveDataType();
	}
	
	public void  createTableStatement(com.brirelin.core.dom.Document dom, Connection source){
		StringBuffer createTable = new StringBuffer("CREATE TABLE ");
		createTable.append(getXmlDBMapping().getTableName()); 
		
		createTable.append(" (");	
		
		createTable.append("uuid");
		createTable.append(" VARCHAR(30), ");
		
		Field [] fields = this.getXmlDBMapping().getField();
		
		for (int i = 0; i < fields.length; i++) {
			createTable.append(fields[i].getColumnName());
			createTable.append(" VARCHAR(30) ");
			createTable.append(",");
		}
		
		createTable.append("XML");
		createTable.append(" VARCHAR(5000), ");
		createTable.append(")");
	}
	

	public PreparedStatement insertStatement(com.brirelin.core.dom.Document dom, Connection source, String uuid)
		throws PersistencyException{
		
		PreparedStatement stmt = null;
		
			try {
				// For n fields, position 1 is the uuid, 2 to n+1 are the field values in mapping
				// order and n+2 is the serialized XML; two fields give positions 1, 2, 3 and 4.
				stmt = source.prepareStatement(buildPreparedInsertStatement());
				int counter = 1;
				stmt.setString(counter, uuid);
				
				for (int i = 0; i < this.getXmlDBMapping().getField().length; i++) {
					counter = counter + 1;
					addValuesToStatement(stmt, counter, 
										 this.extractMappingTarget(dom,
										 						   this.getXmlDBMapping().getField()[i]));
				}
				counter = counter+1;
				
				dom.serialize().toString().toCharArray();
				
				stmt.setString(counter, dom.serialize().toString());
			} catch (Throwable e) {
				// Any failure, such as a missing mapping target or an unparsable number, closes
				// the partly bound statement and is rethrown wrapped in PersistencyException.
				closeQuietly(stmt);
				throw new PersistencyException(e);
			}

		
		return stmt;
	}
	
	public PreparedStatement selectXMLStatement(String pid, Connection source) throws SQLException, TransformerException, MappingTargetException{
		
		PreparedStatement stmt = source.prepareStatement(buildPreparedSelectXMLStatement());
		// The pid is matched against the uuid key, so at most the rows with that key are read.
		stmt.setString(1, pid);
		return stmt;
	}
	
	public PreparedStatement deleteXMLStatement(String pid, Connection source) throws SQLException, TransformerException, MappingTargetException{
		PreparedStatement stmt = source.prepareStatement(buildPreparedDeleteXMLStatement());
		// Removes the rows whose uuid equals pid once the caller executes the statement.
		stmt.setString(1, pid);
		return stmt;
	}
	
	public PreparedStatement updateStatement(com.brirelin.core.dom.Document dom, Connection source) throws TransformerException, MappingTargetException, SQLException, com.brirelin.core.schema.ValidationException{
		
		PreparedStatement stmt = 
			 source.prepareStatement(buildPreparedUpdateStatement(dom));
		boolean bound = false;
		try {
		int counter = 1;
		
		// The loop leaves counter at n+1, so the XML goes to n+1 and the document's PID to n+2 for
		// WHERE uuid; with three fields that is 4 and 5.
		for (counter = 1; counter <= this.getXmlDBMapping().getField().length; counter++) {
			addValuesToStatement(stmt, counter, 
								 this.extractMappingTarget(dom, this.getXmlDBMapping().getField()[counter -1]));
		}
		
		stmt.setString(counter++, dom.serialize().toString());
		stmt.setString(counter, dom.getFingerPrint().getPID());
		bound = true;
		} finally {
			if (!bound)
				closeQuietly(stmt);
		}
		
		return stmt;
	}
	
	public PreparedStatement selectStatement(String brireLinSearchConfig, Connection source, String[] columnNames)
		throws TransformerException, MappingTargetException, SQLException, MarshalException, ValidationException{

		StringReader reader = new StringReader(brireLinSearchConfig);
		// Castor unmarshals the search configuration into a search mapping whose fields name
		// columns and optional LIKE values.
		com.brirelin.persistency.mapping.search.XMLDBMapping searchMapping = 
			(com.brirelin.persistency.mapping.search.XMLDBMapping) Unmarshaller.unmarshal(
				com.brirelin.persistency.mapping.search.XMLDBMapping.class, reader);
		com.brirelin.persistency.mapping.search.Field[] fields = searchMapping.getField();
		reader.close();
		PreparedStatement stmt = source.prepareStatement(buildPreparedSelectStatement(fields, columnNames));
		// bind the like patterns in the order they appear in the where clause
		int counter = 1;
		for (int i = 0; i < fields.length; i++) {
			String wildcard = fields[i].getValue();
			// Same null-or-empty test as the WHERE builder, so positions line up with the
			// conditions; values are bound as given, so any % or _ must already be in them.
			if((wildcard != null) && (!wildcard.equals("")))
				stmt.setString(counter++, wildcard);
		}
		return stmt;
		
	}
	
	
		private String buildPreparedInsertStatement() throws TransformerException, MappingTargetException{
			
			Field[] fields = this.getXmlDBMapping().getField();
			
			StringBuffer insert = new StringBuffer("insert into ");
			insert.append(getXmlDBMapping().getTableName());
			
			// No column list is given, so values fill the table's columns in declared order, which
			// must be uuid, the mapped fields, then XML.
			insert.append(" VALUES(");
			
			insert.append(" ?,");
			
			// One placeholder per field; with two fields and table T the text is insert into T
			// VALUES( ?,?,?,?).
			for (int i = 1; i <= fields.length; i++) {				
				insert.append("?");
				insert.append(",");
			}
			
			insert.append("?");

			insert.append(")");
		    return insert.toString();
		}
		
		private String buildPreparedUpdateStatement(
				com.brirelin.core.dom.Document dom) throws TransformerException, MappingTargetException {
			Field[] fields = this.getXmlDBMapping().getField();
			
			StringBuffer update = new StringBuffer("UPDATE ");
			update.append(getXmlDBMapping().getTableName());
			update.append(" SET ");
			
			// Columns follow mapping order to match updateStatement's binding; fields a and b give
			// UPDATE T SET a=?,b=?,XML=? WHERE uuid = ?.
			for (int i = 1; i <= fields.length; i++) {
				update.append(fields[i -1].getColumnName());
				update.append("=?,");
			}
			
			update.append("XML");
			update.append("=? ");
			
			update.append("WHERE ");
			update.append("uuid");
			update.append(" = ?");
					
			return update.toString();
		}
		
		private String buildPreparedSelectStatement
				(com.brirelin.persistency.mapping.search.Field [] fields, String[] columnNames) throws TransformerException, MappingTargetException{
			StringBuffer select = new StringBuffer("Select ");
			
			select.append("uuid");
			select.append(", ");
			
			// Explicit columnNames take precedence over the search fields; in both branches uuid
			// comes first and each name passes checkColumnName.
			if(columnNames != null){
// select the explicitly requested columns
				for (int i = 0; i < columnNames.length; i++) {
					select.append(checkColumnName(columnNames[i]));
					if((i <  (columnNames.length - 1)))
						select.append(", ");
				}
			} else {
// select all columns of the search mapping
				for (int i = 0; i < fields.length; i++) {
					select.append(checkColumnName(fields[i].getColumnName()));
					
					if((i <  (fields.length - 1)))
						select.append(", ");
				}
			}
			
			select.append(" from ");
			select.append(getXmlDBMapping().getTableName());
			
			
			
			// The first non-empty value opens WHERE and sets value, so later ones are joined by
			// and; fields a='x%', b empty, c='y' give where a like ? and c like ?.
			boolean whereframent = false;
			boolean value = false;
			
			for (int i = 0; i < fields.length; i++) {
				String wildcard = fields[i].getValue();
				
				if((wildcard != null) && (!wildcard.equals(""))){
					
					if(value)
						select.append(" and ");
					
					if(!whereframent){
						select.append(" where ");
						whereframent = true;
						value = true;
					}
					
					select.append(checkColumnName(fields[i].getColumnName()));
					select.append(" like ?");
				} 
			}

			return select.toString();
		}
		
		/**
		 * Accepts uuid, XML or a column of the storage mapping, compared ignoring case, and
		 * returns the trimmed name; null or any other name throws, so only known column names
		 * enter the SQL text.
		 */
		private String checkColumnName(String columnName) throws MappingTargetException {
			if (columnName != null) {
				String name = columnName.trim();
				if ("uuid".equalsIgnoreCase(name) || "XML".equalsIgnoreCase(name))
					return name;
				Field[] mapped = this.getXmlDBMapping().getField();
				for (int i = 0; i < mapped.length; i++) {
					if (name.equalsIgnoreCase(mapped[i].getColumnName()))
						return name;
				}
			}
			throw new MappingTargetException();
		}
	
		
		private String buildPreparedSelectXMLStatement
				()  throws TransformerException, MappingTargetException{
			// Reads back only the stored XML of one uuid.
			StringBuffer select = new StringBuffer("Select ");
			
			select.append("XML");
			select.append(" from ");
			select.append(getXmlDBMapping().getTableName());
			select.append(" where ");
			select.append("uuid");
			select.append(" = ?");
			
			return select.toString();
		}
		
		private String buildPreparedDeleteXMLStatement()  throws TransformerException, MappingTargetException{
			StringBuffer select = new StringBuffer("Delete ");
			select.append(" from ");
			select.append(getXmlDBMapping().getTableName());
			select.append(" where ");
			select.append("uuid");
			select.append(" = ?");
			
			return select.toString();
		}
		
	/**
	 * Binds by the simple type's primitive type code, and unknown codes are bound as strings.
	 * Unparsable text throws NumberFormatException. DECIMAL_DT accepts only integral text because it
	 * goes through Long.parseLong. Short codes reject values outside -32768 to 32767.
	 */
	private static void addValuesToStatement(PreparedStatement stmt,
										     int seqCounter,
											 SimpleType simpleType)
	throws SQLException{
		
		int _type = simpleType.getPrimitiveDataType();
		
		String _value = simpleType.getValue();
		
		
		// parameters without a value are left unbound
		if(_value != null){
			
			switch(_type){
			
			case XSConstants.STRING_DT:			  stmt.setString(seqCounter, _value); break;
			// Boolean.valueOf yields true only for "true" in any case; "1" or any other text binds
			// false.
			case XSConstants.BOOLEAN_DT:           stmt.setBoolean(seqCounter, Boolean.valueOf(_value).booleanValue()); break;
			case XSConstants.DECIMAL_DT:           stmt.setBigDecimal(seqCounter, java.math.BigDecimal.valueOf(Long.parseLong(_value))); break;		
			case XSConstants.FLOAT_DT:			  stmt.setFloat(seqCounter, Float.parseFloat(_value)); break;			
			case XSConstants.DOUBLE_DT:			  stmt.setDouble(seqCounter, Double.parseDouble(_value));break;
			
			// These integer codes use Integer.parseInt, so text outside -2147483648 to 2147483647
			// throws NumberFormatException; the LONG and UNSIGNEDLONG codes accept up to
			// 9223372036854775807.
			case XSConstants.INTEGER_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value));break;
			case XSConstants.NONPOSITIVEINTEGER_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value));break;
			case XSConstants.NEGATIVEINTEGER_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value));break;
			case XSConstants.LONG_DT:		  stmt.setLong(seqCounter, Long.parseLong(_value)); break;
			case XSConstants.INT_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value)); break;
			case XSConstants.SHORT_DT:		  stmt.setShort(seqCounter, Short.parseShort(_value)); break;
			case XSConstants.NONNEGATIVEINTEGER_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value)); break;
			case XSConstants.UNSIGNEDLONG_DT:		  stmt.setLong(seqCounter, Long.parseLong(_value)); break;
			case XSConstants.UNSIGNEDINT_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value)); break;
			case XSConstants.UNSIGNEDSHORT_DT:		  stmt.setShort(seqCounter, Short.parseShort(_value)); break;
			case XSConstants.POSITIVEINTEGER_DT:		  stmt.setInt(seqCounter, Integer.parseInt(_value)); break;
			
				
			// Codes without a case, such as date and dateTime, are bound as plain strings.
			default: stmt.setString(seqCounter, _value);
					 break;
			}
		}
		
	}
		
	   private static String buildSQLValueField(int primitiveXmlDT, String _value){
			 String field = "";
			
			 switch(primitiveXmlDT){
				
				case XSConstants.STRING_DT:			  field =  "'" + _value + "'"; break;			
				case XSConstants.BOOLEAN_DT:           field =  _value; break;
				case XSConstants.DECIMAL_DT:           field =  _value; break;
				case XSConstants.FLOAT_DT:			  field =  _value; break;			
				case XSConstants.DOUBLE_DT:			  field =  _value; break;
					
				
				case  XSConstants.DATETIME_DT:          field =  "'" + _value + "'"; break;
				case  XSConstants.DATE_DT:		  field =  "'" + _value + "'"; break;
				
				case XSConstants.INTEGER_DT:		  field =  _value; break;
				case XSConstants.NONPOSITIVEINTEGER_DT:		  field =  _value; break;
				case XSConstants.NEGATIVEINTEGER_DT:		  field =  _value; break;
				case XSConstants.LONG_DT:		  field =  _value; break;
				case XSConstants.INT_DT:		  field =  _value; break;
				case XSConstants.SHORT_DT:		  field =  _value; break;
				case XSConstants.NONNEGATIVEINTEGER_DT:		  field =  _value; break;
				case XSConstants.UNSIGNEDLONG_DT:		  field =  _value; break;
				case XSConstants.UNSIGNEDINT_DT:		  field =  _value; break;
				case XSConstants.UNSIGNEDSHORT_DT:		  field =  _value; break;
				case XSConstants.POSITIVEINTEGER_DT:		  field =  _value; break;
				
				default: field =  "'" + _value + "'";
						 break;
			 }
		   
		   return field;
		}
		
	private static void closeQuietly(PreparedStatement stmt) {
		// Null means prepareStatement itself failed, so there is nothing to close.
		if (stmt == null)
			return;
		try {
			stmt.close();
		} catch (SQLException ignored) {
			// the original failure is the one reported
		}
	}
		
	private void setXmlDBMapping(XMLDBMapping mapping){
		this._xmlDBMapping = mapping;
	}
		
	public XMLDBMapping getXmlDBMapping(){
		return this._xmlDBMapping;
	}
	
}
