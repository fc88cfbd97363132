/*
 * Rewrites the text of a Swing Document as indented, colour-styled XML by parsing its current text
 * with SAX and writing each event back into the same document. A constructor stores the document,
 * and init caches the old text, parses it, and restores it if parsing throws, so construction
 * performs the whole rewrite. startDocument clears the document. Element, text, comment and
 * processing-instruction callbacks then append at the end, sharing the nesting depth, a stack of
 * element names, pending namespace declarations, and two flags that decide whether an element
 * closes as <name/>. getText returns the result.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.FactoryConfigurationError;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLIndentHandler implements ContentHandler, DocumentListener {
  private Document _textDocument;
  //for caching purposes
  private String _content;

  /**
   * One indentation level; a start tag gets a newline plus this string repeated once per depth
   * level.
   */
  private String _indent = "    ";
  /**
   * startElement pushes each element name; endElement compares the top with the closing name to
   * find an element that ends right after its start tag.
   */
  private Stack _lastName;
  /**
   * Namespace declarations reported since the last start tag, each a five-part String array from
   * startPrefixMapping.
   */
  private Vector _prefixMapping;

  //sets of attributes to differ elements .. text .. attributes ..
  private MutableAttributeSet _elementSet;
  private MutableAttributeSet _attrSet;
  private MutableAttributeSet _piSet;
  private MutableAttributeSet _commentSet;
  private MutableAttributeSet _defaultSet;
  private MutableAttributeSet _textSet;

  /**
   * Nesting depth, raised after each start tag and lowered after each end tag.
   */
  private int _indentCounter;

  // The XML processor skips white spaces .. here we simulate a flag which is set to false if no character
  // occurs between two elements ..
  // Then the closing tag '</>' is set at the very end of the STartTag e.g. <IrregularEnding />
  private boolean _hasCharacterBetweenTags;

  // true while the most recent element event was a start tag
  private boolean _lastWasStart;

  private XMLIndentHandler() {

  }

  /**
   * Formats document in place before returning. On a SAXException the original text is put back
   * and the exception is rethrown.
   */
  public XMLIndentHandler(Document document) throws SAXException {
    this._textDocument = document;
    _lastName = new Stack();
    _indentCounter = 0;
    _prefixMapping = new Vector();

    init();
  }

  /**
   * Copies xml into a new DefaultStyledDocument and formats that copy; read the result with
   * getText.
   */
  public XMLIndentHandler(String xml) throws SAXException, BadLocationException {
    super();
    this._textDocument = new DefaultStyledDocument();
    _textDocument.insertString(0, xml, null);
    _lastName = new Stack();
    _indentCounter = 0;
    _prefixMapping = new Vector();

    init();
  }

  public void changedUpdate(DocumentEvent DocumentEvent) {

  }

  /**
   * The third argument is used as a character count. A chunk with any character above code 32 is
   * kept whole with its spaces, so ' a ' stays ' a ', while a chunk such as '\n\t' is dropped.
   */
  public void characters(char[] ch, int start, int end) throws SAXException {
    try {

      boolean hadCharacter = _hasCharacterBetweenTags;
      _hasCharacterBetweenTags = true;

      StringBuffer sb = new StringBuffer();
      sb.append(ch, start, end);
      boolean noChar = false;

      //check if next String is empty
      int length = sb.length();
      for (int index = 0; index < length && !noChar; index++) {
        if (sb.charAt(index) > 32) {
          noChar = true;
        }
      }

      // Whitespace-only text inserts nothing and leaves the flag as it was before, so an element
      // without other text can still be written as self-closing.
      if (!noChar) {
        sb = new StringBuffer("");
        _hasCharacterBetweenTags = hadCharacter;
      }

      String character = sb.toString();

      // A chunk that is one of these characters is replaced by its entity; in longer chunks '&',
      // '<' and '>' are escaped.
      if (character.equals("&")) {
        character = "&amp;";
      }
      else if (character.equals("\"")) {
        character = "&quot;";
      }
      else if (character.equals("<")) {
        character = "&lt;";
      }
      else if (character.equals(">")) {
        character = "&gt;";
      }
      else if (character.equals("'")) {
        character = "&apos;";
      }
      else {
        character = escapeText(character);
      }
      _textDocument.insertString(_textDocument.getLength(), character, _textSet);

    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  public void endDocument() throws SAXException {
  }


  /**
   * If the element ends right after its start tag, an element with text closes on the same line,
   * as in <a>text</a>, and an empty one becomes self-closing. Otherwise the end tag goes on a new
   * line at the depth of its start tag.
   */
  public void endElement(String uri, String localName, String qName) throws SAXException {
    try {
      // if no character occurs between start and endtag, close the start tag with /> instead
      if (_lastWasStart && qName.equals(_lastName.peek())) {
        if (_hasCharacterBetweenTags) {
          _textDocument.insertString(_textDocument.getLength(), "</", _defaultSet);
          _textDocument.insertString(_textDocument.getLength(), qName, _elementSet);
          _textDocument.insertString(_textDocument.getLength(), ">", _defaultSet);
        }
        else {
          // Inserts '/' before the last '>' in the document. After a start tag followed only by
          // dropped whitespace, that is the tag's own '>', so <a> becomes <a/>. Index 0 is never
          // checked.
          String text = _textDocument.getText(0, _textDocument.getLength());
          StringBuffer sb = new StringBuffer(text);
          boolean closingTagFound = false;

          for (int i = text.length() - 1; i > 0 && !closingTagFound; i--) {
            if (sb.charAt(i) == '>') {
              _textDocument.insertString(i, "/", _defaultSet);
              closingTagFound = true;
            }
          }
        }

      }
      else {
        // Depth was raised after the start tag, so one level less matches it. A start tag indented
        // four spaces leaves _indentCounter at 2 here, which gives four spaces again.
        String indent = "";
        for (int i = 0; i < _indentCounter - 1; i++) {
          indent = indent + _indent;
        }

        _textDocument.insertString(_textDocument.getLength(), "\n" + indent + "</", _defaultSet);
        _textDocument.insertString(_textDocument.getLength(), qName, _elementSet);
        _textDocument.insertString(_textDocument.getLength(), ">", _defaultSet);
      }

      // After an end tag the start flag is cleared, so the parent closes on its own line.
      _lastName.push(qName);
      _lastWasStart = false;
      _indentCounter--;

    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  public void endPrefixMapping(String param) throws SAXException {
  }


  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    // The XML processor skips them .. so white spaces won't be shown ..
  }

  /**
   * Parses a copy through a StringReader, so the insertions the callbacks make do not change the
   * input being read.
   */
  private void init() throws SAXException {
    try {
      initAttributeSet();
      //cache content
      _content = _textDocument.getText(0, _textDocument.getLength());

      char[] buffer = _content.toCharArray();
      // Turns each newline into a space before parsing; spaces stay as they are and carriage
      // returns are not touched.
      for (int i = 0; i < buffer.length; i++) {
        if (buffer[i] == '\n' || buffer[i] == ' ') {
          buffer[i] = ' ';
        }
      }

      String xml = new String(buffer);

      //create xml parser
      XMLReader parser = XMLReaderFactory.createXMLReader();
      // do not resolve external entities
      try {
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (SAXNotRecognizedException | SAXNotSupportedException e) {
        // the parser keeps its defaults
      }
      StringReader sr = new StringReader(xml);
      InputSource input = new InputSource(sr);
      parser.setContentHandler(this);
      try {
        // Comments arrive through the lexical handler, not ContentHandler. Each one is appended
        // without newline or indentation and marks the enclosing element as having content, so it
        // is not closed as <name/>.
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", new LexicalHandler() {
          public void comment(char[] ch, int start, int length) throws SAXException {
            try {
              _textDocument.insertString(_textDocument.getLength(), "<!--" + new String(ch, start, length) + "-->", _commentSet);
              _hasCharacterBetweenTags = true;
            }
            catch (BadLocationException e) {
              e.printStackTrace();
            }
          }
          public void startDTD(String name, String publicId, String systemId) {}
          public void endDTD() {}
          public void startEntity(String name) {}
          public void endEntity(String name) {}
          public void startCDATA() {}
          public void endCDATA() {}
        });
      }
      catch (SAXNotRecognizedException | SAXNotSupportedException e) {
        // comments are not reported by this parser
      }
      parser.parse(input);
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }
    catch (SAXException se) {

      // Restores the cached original text so a failed parse leaves the document unchanged.
      // BadLocation, I/O and factory errors are only printed, not rethrown.
      try {
        _textDocument.remove(0, _textDocument.getLength());
        _textDocument.insertString(0, _content, null);
      }
      catch (BadLocationException e) {
        e.printStackTrace();
      }

      throw se;
    }
    catch (FactoryConfigurationError fce) {
      fce.printStackTrace();
    }
  }

  /**
   * Gives each syntactic part its own foreground colour. Attribute names and namespace
   * declarations, processing instructions and the XML declaration, and comments are italic.
   */
  private void initAttributeSet() {
    // Elements
    _elementSet = new SimpleAttributeSet();
    StyleConstants.setForeground(_elementSet, new Color(153, 0x00, 0x00));
    StyleConstants.setItalic(_elementSet, false);

    // Attributes
    _attrSet = new SimpleAttributeSet();
    StyleConstants.setForeground(_attrSet, new java.awt.Color(255, 0, 0));
    StyleConstants.setItalic(_attrSet, true);

    //ProcessingInstructions
    _piSet = new SimpleAttributeSet();
    StyleConstants.setForeground(_piSet, new java.awt.Color(0, 153, 51));
    StyleConstants.setItalic(_piSet, true);

    //Comments
    _commentSet = new SimpleAttributeSet();
    StyleConstants.setForeground(_commentSet, Color.darkGray);
    StyleConstants.setItalic(_commentSet, true);

    //Default
    _defaultSet = new SimpleAttributeSet();
    StyleConstants.setForeground(_defaultSet, new Color(0x33, 0x33, 0xFF));
    StyleConstants.setItalic(_defaultSet, false);

    //Textset
    _textSet = new SimpleAttributeSet();
    StyleConstants.setForeground(_textSet, Color.black);
    StyleConstants.setItalic(_textSet, false);
  }

  public void insertUpdate(DocumentEvent de) {
    if (_textDocument instanceof StyledDocument) {
      int off = de.getOffset();
      int len = de.getLength();

      if (len > 1) {
        try {
          _textDocument.getText(off, len);
        }
        catch (BadLocationException e) {
          // offset and length come from the event, so this is ignored
        }
      }
    }
  }

  /**
   * Written on its own line without indentation; it does not set _hasCharacterBetweenTags.
   */
  public void processingInstruction(String target, String data) throws SAXException {
    try {
      _textDocument.insertString(_textDocument.getLength(), "\n<?" + target + " " + data + "?>", _piSet);
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  public void removeUpdate(DocumentEvent param) {
  }

  /**
   * Restarts the search from the beginning after each replacement, so newText must not contain
   * seek or the loop never ends. Every call in this class meets that, for example '<' with '&lt;'.
   */
  private String replace(String text, String seek, String newText) {
    String resultString = text;

    while (resultString.indexOf(seek) > -1) {
      int position = resultString.indexOf(seek);
      StringBuffer buffer = new StringBuffer(resultString);
      buffer.replace(position, (position + seek.length()), newText);
      resultString = buffer.toString();
    }
    return resultString;
  }

  /**
   * Escapes only '&', '<' and '>'; quotes stay as they are, which element text allows.
   */
  private String escapeText(String text) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '&') {
        sb.append("&amp;");
      }
      else if (c == '<') {
        sb.append("&lt;");
      }
      else if (c == '>') {
        sb.append("&gt;");
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns the formatted XML after a successful parse, or null if the text cannot be read.
   */
  public String getText() {
    try {
      return _textDocument.getText(0, _textDocument.getLength());
    }
    catch (BadLocationException bpe) {
      return null;
    }
  }

  public void setDocumentLocator(Locator locator) {

  }

  public void skippedEntity(String param) throws SAXException {

  }

  /**
   * SAX calls this before any content event. Removing all text is possible because init already
   * cached it; the declaration uses the default encoding from BrireLinProperties.
   */
  public void startDocument() throws SAXException {
    try {
      // write initial header to _textDocument
      _textDocument.remove(0, _textDocument.getLength());
      _textDocument.insertString(0, "<?xml version=\"1.0\" encoding=\"" + BrireLinProperties.getDefaultXMLFileEncoding() + "\"?>", _piSet);
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }

  }

  /**
   * Writes the start tag on a new line indented by the current depth; depth 2 gives a newline and
   * eight spaces. Pending namespace declarations and escaped attributes follow, each in its own
   * style.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    try {
      // make some indentaton for every new "StartTag"
      String indent = "\n";
      for (int i = 0; i < _indentCounter; i++) {
        indent = indent + _indent;
      }

      _textDocument.insertString(_textDocument.getLength(), indent + "<", _defaultSet);

      //insert element name
      _textDocument.insertString(_textDocument.getLength(), qName, _elementSet);

      // SAX reports prefix mappings before the startElement of the element that declares them, so
      // they are written on that element and then cleared.
      if (!_prefixMapping.isEmpty()) {
        // insert prefix mapping .. for this element
        String[] mapping;
        for (int i = 0; i < _prefixMapping.size(); i++) {
          mapping = (String[])_prefixMapping.get(i);
          _textDocument.insertString(_textDocument.getLength(), mapping[0], _attrSet);
          _textDocument.insertString(_textDocument.getLength(), mapping[1], _attrSet);
          _textDocument.insertString(_textDocument.getLength(), mapping[2], _defaultSet);
          _textDocument.insertString(_textDocument.getLength(), mapping[3], _textSet);
          _textDocument.insertString(_textDocument.getLength(), mapping[4], _defaultSet);
        }
        _prefixMapping.clear();
      }
      // Pushed after the name is written so endElement can recognise an element with nothing after
      // its start tag.
      _lastName.push(qName);

      //insert attributes
      for (int i = 0; i < attributes.getLength(); i++) {
        String name = attributes.getQName(i);

        String value = attributes.getValue(i);
        // Quotes and angle brackets are escaped first. The '&' pass below then keeps the entities
        // just created and escapes any other '&'. For example, a&b<c becomes a&b&lt;c and then
        // a&amp;b&lt;c.
        if (value.indexOf("\"") > -1) {
          value = replace(value, "\"", "&quot;");
        }
        if (value.indexOf(">") > -1) {
          value = replace(value, ">", "&gt;");
        }
        if (value.indexOf("<") > -1) {
          value = replace(value, "<", "&lt;");
        }

        if (value.indexOf("&") > -1) {
          // The limit -1 keeps trailing empty pieces, so 'a&' splits into 'a' and '' and becomes
          // 'a&amp;'. An '&' followed by one of the five predefined entity names is kept
          // unchanged.
          String[] tokens = value.split("&", -1);
          StringBuffer sb = new StringBuffer(tokens[0]);
          String aToken;
          for (int t = 1; t < tokens.length; t++) {
            aToken = tokens[t];
            if (aToken.startsWith("quot;")) {
              sb.append("&");
              sb.append(aToken);
            }
            else if (aToken.startsWith("gt;")) {
              sb.append("&");
              sb.append(aToken);
            }
            else if (aToken.startsWith("lt;")) {
              sb.append("&");
              sb.append(aToken);
            }
            else if (aToken.startsWith("apos;")) {
              sb.append("&");
              sb.append(aToken);
            }
            else if (aToken.startsWith("amp;")) {
              sb.append("&");
              sb.append(aToken);
            }
            else {
              sb.append("&amp;");
              sb.append(aToken);
            }
          }

          value = sb.toString();
        }
        // Done after the '&' pass so that the '&' of &apos; is not processed again.
        if (value.indexOf("'") > -1) {
          value = replace(value, "'", "&apos;");
        }

        _textDocument.insertString(_textDocument.getLength(), " " + name, _attrSet);
        _textDocument.insertString(_textDocument.getLength(), "=\"", _defaultSet);
        _textDocument.insertString(_textDocument.getLength(), value, _textSet);
        _textDocument.insertString(_textDocument.getLength(), "\"", _defaultSet);
      }

      _textDocument.insertString(_textDocument.getLength(), ">", _defaultSet);

      // Children indent one level deeper, and the new element starts with no content seen.
      _indentCounter++;
      _hasCharacterBetweenTags = false;
      _lastWasStart = true;
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the declaration for the next startElement. Prefix 'x' with uri 'u' becomes xmlns:x="u",
   * and an empty prefix becomes xmlns="u".
   */
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    //store prefix mapping .. insert into the next element
    String[] stringSet = new String[5];
    stringSet[0] = prefix.length() == 0 ? " xmlns" : " xmlns:";
    stringSet[1] = prefix;
    stringSet[2] = "=\"";
    stringSet[3] = uri;
    stringSet[4] = "\"";

    _prefixMapping.addElement(stringSet);
  }

}
