/*
 * Resource path constants for icon image files, each built by appending a file name to one of two
 * base folders: one under the core package and one under the xuieditor package. Interface fields
 * are implicitly public static final. Every value here is a constant expression, so the compiler
 * copies the full string into each class that reads it. A changed base folder or file name
 * therefore reaches callers only after they are recompiled.
 */
package com.brirelin.core.images;

public interface SystemImages 
{
	/**
	 * The path has no leading slash, which is the form ClassLoader.getResource expects.
	 * Class.getResource would instead resolve it relative to the calling class's package. Every
	 * ICON_ constant down to ICON_FIND depends on the trailing slash here.
	 */
	public String IMAGES_PATH = "com/brirelin/core/images/files/";  
	public String ICON_ARROW_UP =  IMAGES_PATH +"arrowUp_16x16.gif";
	public String ICON_ARROW_UP_SMALL =  IMAGES_PATH +"arrowUp_9x6.gif";
	public String ICON_ARROW_DOWN =  IMAGES_PATH +"arrowDown_16x16.gif";
	public String ICON_ARROW_DOWN_SMALL =  IMAGES_PATH +"arrowDown_9x6.gif";
	public String ICON_ARROW_LEFT =  IMAGES_PATH +"arrowLeft_16x16.gif";
	public String ICON_ARROW_RIGHT =  IMAGES_PATH +"arrowRight_16x16.gif";
	public String ICON_CALENDAR =  IMAGES_PATH +"calendar_16x16.gif";
	public String ICON_COPY =  IMAGES_PATH +"copy_16x16.gif";
	public String ICON_COLLAPSE =  IMAGES_PATH +"collapse_16x16.gif";
	public String ICON_COLLAPSE_PRESSED =  IMAGES_PATH +"collapsePressed_16x16.gif";
	public String ICON_CLOSE =  IMAGES_PATH +"close_16x16.gif";
	public String ICON_CUT =  IMAGES_PATH +"cut_16x16.gif";
	public String ICON_DELETE =  IMAGES_PATH +"delete_16x16.gif";
	public String ICON_EDIT =  IMAGES_PATH +"edit_16x16.gif";
	public String ICON_EDIT_XML =  IMAGES_PATH +"editXML_16x16.gif";
	public String ICON_ERROR =  IMAGES_PATH +"error_18x18.gif";
	public String ICON_EXPAND =  IMAGES_PATH +"expand_16x16.gif";
	public String ICON_EXPAND_PRESSED =  IMAGES_PATH +"expandPressed_16x16.gif";
	public String ICON_FLIP =  IMAGES_PATH +"flip_16x16.gif";
	public String ICON_FOCUS_COMPONENT =  IMAGES_PATH +"focusComponent_24x24.gif";
	public String ICON_HELP =  IMAGES_PATH +"help_16x16.gif";
	public String ICON_HINT =  IMAGES_PATH +"hint_18x18.gif";
	public String ICON_INFO =  IMAGES_PATH +"info_18x18.gif";
	public String ICON_INCOMPLETE =  IMAGES_PATH +"incomplete_16x16.gif";
	public String ICON_JUMP =  IMAGES_PATH +"jump_16x16.gif";
	public String ICON_NEW =  IMAGES_PATH +"new_16x16.gif";
	public String ICON_NEW_FILE =  IMAGES_PATH +"newFile_16x16.gif";
	/**
	 * The selected and not-selected box icons, enabled and disabled, are the only .jpg entries in
	 * this interface, so their stored files must keep that extension.
	 */
	public String ICON_NOT_SELECTED_BOX =  IMAGES_PATH +"notSelectedBox_15x15.jpg";
	public String ICON_NOT_SELECTED_BOX_DISABLED  =  IMAGES_PATH +"notSelectedBoxDisabled_15x15.jpg";
	public String ICON_OPEN_FILE =  IMAGES_PATH +"openFile_16x16.gif";
	public String ICON_PASTE =  IMAGES_PATH +"paste_16x16.gif"; 
	public String ICON_PASTE_CONTENT =  IMAGES_PATH +"pasteContent_16x16.gif";
	public String ICON_PDF =  IMAGES_PATH +"pdf_16x16.gif"; 
	public String ICON_QUESTION =  IMAGES_PATH +"question_18x18.gif"; 
	public String ICON_RADIO_BUTTON =  IMAGES_PATH +"radioButton_13x13.gif";  
	public String ICON_SAVE_FILE =  IMAGES_PATH +"saveFile_16x16.gif"; 
	public String ICON_SAVEAS_FILE =  IMAGES_PATH +"saveAsFile_16x16.gif";  
	public String ICON_SEARCH =  IMAGES_PATH +"search_16x16.gif";  
	public String ICON_SELECTED_BOX =  IMAGES_PATH +"selectedBox_15x15.jpg";
	public String ICON_SELECTED_BOX_DISABLED =  IMAGES_PATH +"selectedBoxDisabled_15x15.jpg"; 
	public String ICON_SHOW_LIST =  IMAGES_PATH +"showList_16x16.gif";
	public String ICON_VALIDATE =  IMAGES_PATH +"validate_16x16.gif";
	public String ICON_VERTICAL_LINE =  IMAGES_PATH +"verticalLine_6x16.gif";
	public String ICON_WARN =  IMAGES_PATH +"warn_18x18.gif";
	public String ICON_XCENTRIC =  IMAGES_PATH +"xcentric_16x16.gif"; 
	public String ICON_XML_FILE =  IMAGES_PATH +"xmlFile_16x16.gif";  
	/**
	 * Resource lookup inside a jar matches names case-sensitively, so the stored file must carry
	 * the upper-case .PNG extension exactly as written here.
	 */
	public String ICON_PREVIEW =  IMAGES_PATH +"previewscroller.PNG";
	public String ICON_PRINT =  IMAGES_PATH +"print_16x16.gif";
	public String ICON_FIND =  IMAGES_PATH +"find_16x16.gif";
	
	/**
	 * Second base folder. The constants below resolve only if that package's image files are on
	 * the classpath, independently of the core folder above.
	 */
	public String XUI_IMAGES_PATH = "com/brirelin/xuieditor/images/files/";  
	public String ICON_CHOICE_ELEMENT = XUI_IMAGES_PATH +"choiceElement_12x16.gif";
	public String ICON_LIST_ELEMENT = XUI_IMAGES_PATH +"listElement_12x16.gif";
	public String ICON_SEQUENCE_ELEMENT = XUI_IMAGES_PATH +"sequenceElement_12x16.gif";
	public String ICON_LEAF_ELEMENT = XUI_IMAGES_PATH +"leafElement_12x16.gif";
	public String ICON_LEAF_ATTRIBUTE = XUI_IMAGES_PATH +"leafAttribute_16x16.gif";
	public String ICON_ENUMERATION_ELEMENT = XUI_IMAGES_PATH +"enumerationElement_12x16.gif";
	public String ICON_XUI_DEFINITION_INCLUDED = XUI_IMAGES_PATH +"xuiDefinitionIncluded_16x16.gif";
	public String ICON_XUI_DEFINITION_GLOBAL = XUI_IMAGES_PATH +"xuiDefinitionGlobal_16x16.gif";
	public String ICON_XUI_DEFINITION_GLOBAL_INCLUDED = XUI_IMAGES_PATH +"xuiDefinitionGlobalIncluded_16x16.gif";
}
