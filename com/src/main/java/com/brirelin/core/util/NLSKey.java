/*
 * Defines String constants for translatable user-interface text in two parallel sets: NLS_ fields
 * hold short lookup keys such as 'button_add', and DEFAULT_ fields hold the English wording for
 * those keys, such as 'Add'. Most pairs line up by the part of the name after the prefix, so
 * NLS_BUTTON_ADD goes with DEFAULT_BUTTON_ADD. Both sets are grouped by kind of widget or message,
 * with all keys first and all texts second. The interface has no methods. Each field is a
 * compile-time constant, so a class that uses one keeps the value it was compiled with until that
 * class is recompiled.
 */
package com.brirelin.core.util;

/**
 * Naming-Schema:
 * 
 * NLS_MENU_TITLE... for Menu titles NLS_MENU_ITEM... for Menu items
 * NLS_TOOLTIP... for Tooltips NLS_MESSAGE... for Messages
 * NLS_DIALOG... for Dialog
 * 
 * 
 */
public interface NLSKey {

    /**
     * Some basic Boolean Strings
     */
    public static final String BOOLEAN_TRUE  = "true";
    /**
     * Both literals equal what Boolean.toString returns for false and true, and
     * Boolean.parseBoolean reads either back while ignoring case. Any other string, null included,
     * parses as false. They carry neither the NLS_ nor the DEFAULT_ prefix and have no partner
     * text in this interface.
     */
    public static final String BOOLEAN_FALSE = "false";
    
    /**
     * Has no prefix and no default text. Its value is the bare lowercase word, where most keys
     * below start with a group prefix such as 'message_' or 'menu_item_'.
     */
    public static final String LANGUAGE      = "language";

    /** Messages */
    public static final String NLS_MESSAGE_MANDATORY_FIELD = "message_mandatory_field";
    /**
     * Message keys use lowercase words joined by underscores, taken from the name after
     * NLS_MESSAGE_. Later groups often switch to camelCase after the group prefix, as in
     * 'button_prettyPrint'. String equality and hashing are case-sensitive, so the exact spelling
     * of each value is what has to match, whatever the constant name suggests.
     */
    public static final String NLS_MESSAGE_CARDINALITY_VIOLATION = "message_cardinality_violation";
    public static final String NLS_MESSAGE_INVALID_CODE = "message_invalid_code";
    /**
     * Its default, DEFAULT_MESSAGE_STORE_PDFXUI, has the same words as
     * DEFAULT_MESSAGE_PDF_WIZARD_CHOOSE_FILE minus the closing line break. The two keys are still
     * different strings, 'message_store_pdfxui' and 'message_pdfWizardChooseFile', so an entry
     * stored under one is not found under the other.
     */
    public static final String NLS_MESSAGE_STORE_PDFXUI = "message_store_pdfxui";
    public static final String NLS_MESSAGE_STORE_LOCATION_PDFXUI = "message_store_location_pdfxui";
    

    /*
     * Buttons
     */
    public static final String NLS_BUTTON_ADD             = "button_add";
    public static final String NLS_BUTTON_CANCEL          = "button_cancel";
    public static final String NLS_BUTTON_RESET          = "button_reset";
    public static final String NLS_BUTTON_CHANGE          = "button_change";
    public static final String NLS_BUTTON_CHECKBOX        = "button_checkbox";
    public static final String NLS_BUTTON_CHOOSEFILE      = "button_choosefile";
    public static final String NLS_BUTTON_CLOSE           = "button_close";
    public static final String NLS_BUTTON_FIND            = "button_find";
    public static final String NLS_BUTTON_COPY            = "button_copy";
    public static final String NLS_BUTTON_COPY_CONTENT    = "button_copy_content";
    public static final String NLS_BUTTON_PASTE_CONTENT   = "button_paste_content";
    public static final String NLS_BUTTON_DETAILS         = "button_details";
    public static final String NLS_BUTTON_DELETE          = "button_delete";
    public static final String NLS_BUTTON_DOWN            = "button_down";
    /**
     * The value ends in '_tooltiptext', which the constant name does not show, so this key cannot
     * be rebuilt from its name. Its default, DEFAULT_BUTTON_DRAG_DROP, is a full sentence, 'Drag
     * this element with the mouse', rather than a one-word caption.
     */
    public static final String NLS_BUTTON_DRAG_DROP       = "button_drag_drop_tooltiptext";
    public static final String NLS_BUTTON_EDIT            = "button_edit";
    public static final String NLS_BUTTON_EVALUATE        = "button_evaluate";
    public static final String NLS_BUTTON_EXIT            = "button_exit";
    public static final String NLS_BUTTON_GOTO            = "button_goto";
    public static final String NLS_BUTTON_NEW             = "button_new";
    public static final String NLS_BUTTON_NONE            = "button_none";
    public static final String NLS_BUTTON_DEFAULT         = "button_default";
    public static final String NLS_BUTTON_NO              = "button_no";
    public static final String NLS_BUTTON_YES             = "button_yes";
    public static final String NLS_BUTTON_OK              = "button_ok";
    public static final String NLS_BUTTON_OPEN            = "button_open";
    public static final String NLS_BUTTON_OVERVIEW        = "button_overview";
    /**
     * The value keeps the capital P of 'prettyPrint', so 'button_prettyprint' would be a different
     * key. The default is 'Pretty-Print', with a hyphen and two capitals.
     */
    public static final String NLS_BUTTON_PRETTYPRINT     = "button_prettyPrint";
    public static final String NLS_BUTTON_REMOVE          = "button_remove";
    public static final String NLS_BUTTON_REMOVEALL       = "button_removeall";
    public static final String NLS_BUTTON_SAVE            = "button_save";
    public static final String NLS_BUTTON_SAVEAS          = "button_saveas";
    /**
     * The name SAVETOXUIEDITOR and the value 'saveToXuiEditor' differ in case. The value is the
     * spelling any stored translation must use.
     */
    public static final String NLS_BUTTON_SAVETOXUIEDITOR = "button_saveToXuiEditor";
    public static final String NLS_BUTTON_SELECT          = "button_select";
    public static final String NLS_BUTTON_SET             = "button_set";
    public static final String NLS_BUTTON_UP              = "button_up";
    /**
     * From here down to NLS_BUTTON_MATCHWORD, the values switch to camelCase after 'button_'. For
     * example, 'button_findNext' pairs with the default 'Find Next', and 'button_matchCase' with
     * 'Match case'.
     */
    public static final String NLS_BUTTON_FINDNEXT        = "button_findNext";
    public static final String NLS_BUTTON_REPLACE         = "button_replace";
    public static final String NLS_BUTTON_REPLACEALL      = "button_replaceAll";
    public static final String NLS_BUTTON_SEARCHDOWN      = "button_searchDown";
    public static final String NLS_BUTTON_SEARCHUP        = "button_searchUp";
    public static final String NLS_BUTTON_MATCHCASE       = "button_matchCase";
    public static final String NLS_BUTTON_MATCHWORD       = "button_matchWord";
    /**
     * The toolbox keys add a second prefix level, 'button_toolbox_'. Because of it they never
     * equal a plain button key even where the last word repeats, as with 'button_add' and
     * 'button_toolbox_add'. Their defaults are lowercase phrases such as 'add button' rather than
     * capitalised single verbs.
     */
    public static final String NLS_BUTTON_TOOLBOX_ADD     = "button_toolbox_add";
    public static final String NLS_BUTTON_TOOLBOX_DELETE  = "button_toolbox_delete";
    public static final String NLS_BUTTON_TOOLBOX_CHANGE  = "button_toolbox_change";
    public static final String NLS_BUTTON_TOOLBOX_COPY    = "button_toolbox_copy";
    public static final String NLS_BUTTON_TOOLBOX_EDIT    = "button_toolbox_edit";
    public static final String NLS_BUTTON_TOOLBOX_UP      = "button_toolbox_up";
    public static final String NLS_BUTTON_TOOLBOX_DOWN    = "button_toolbox_down";
    /**
     * USERDEFINED and EDITINGTYPE appear in the values as 'userDefined' and 'editingType',
     * camelCase after the toolbox prefix. Their defaults are 'user defined button' and 'editing
     * type'.
     */
    public static final String NLS_BUTTON_TOOLBOX_USERDEFINED = "button_toolbox_userDefined";
    public static final String NLS_BUTTON_TOOLBOX_EDITINGTYPE = "button_toolbox_editingType";
    public static final String NLS_BUTTON_TOOLBOX_LIST        = "button_toolbox_list";
    public static final String NLS_BUTTON_TOOLBOX_CHECK       = "button_toolbox_check";

    /*
     * Checkboxes
     */
    public static final String NLS_CHECKBOX_CLASSNAME       = "checkbox_className";
    /**
     * The checkbox values mix styles: 'checkbox_date' and 'checkbox_priority' are all lowercase,
     * while 'checkbox_className' and 'checkbox_threadName' use camelCase. The value, not the
     * constant name, fixes the spelling.
     */
    public static final String NLS_CHECKBOX_DATE            = "checkbox_date";
    public static final String NLS_CHECKBOX_PRIORITY        = "checkbox_priority";
    public static final String NLS_CHECKBOX_THREADNAME      = "checkbox_threadName";
    public static final String NLS_CHECKBOX_MESSAGE         = "checkbox_message";

    /*
     * Dialogs
     */
    public static final String NLS_DIALOG_ABOUTJAXFRONT        = "dialog_aboutBrirelin";
    /**
     * Most dialog values use camelCase after 'dialog_', as in 'dialog_fileNotFound'. A few, such
     * as 'dialog_fileselection', stay lowercase, so no single rule turns these names into values.
     */
    public static final String NLS_DIALOG_FILENOTFOUND         = "dialog_fileNotFound";
    public static final String NLS_DIALOG_FILESELECTION        = "dialog_fileselection";
    /**
     * Its default, DEFAULT_DIALOG_PREVIEW, ends in ' - ' with a space on each side. Any text
     * joined directly after it, a file name for instance, reads 'XUIEditor - preview frame -
     * name'.
     */
    public static final String NLS_DIALOG_PREVIEW              = "dialog_preview";
    public static final String NLS_DIALOG_SAVE                 = "dialog_save";
    public static final String NLS_DIALOG_EXIT                 = "dialog_exit";
    public static final String NLS_DIALOG_TOKENCHOOSER         = "dialog_tokenChooser";
    public static final String NLS_DIALOG_TRANSFORMATIONCONTROLLER     = "dialog_transformationController";
    /**
     * NLS_DIALOG_MAINTAIN_NLS and NLS_MENU_ITEM_MAINTAIN_NLS are separate keys,
     * 'dialog_maintainNLS' and 'menu_item_maintainNLS', and both default to 'Maintain NLS'.
     * Translating one leaves the other unchanged.
     */
    public static final String NLS_DIALOG_MAINTAIN_NLS                 = "dialog_maintainNLS";
    /**
     * The default text for this key is DEFAULT_DIALOG_BRIRELIN_PREFERENCES. The two constant names
     * are spelled differently, so matching them by name needs care.
     */
    public static final String NLS_DIALOG_BRIRELIN_PREFERNECES         = "dialog_brirelinPreferences";
    public static final String NLS_DIALOG_FORMULA_EDITOR               = "dialog_formulaEditor";
    public static final String NLS_DIALOG_XUI_COMPONENT_EDITOR         = "dialog_xuiComponentEditor";
    public static final String NLS_DIALOG_PDF_CREATOR_WIZARD           = "dialog_pdfCreatorWizard";
    /**
     * These three generic dialog captions default to 'Information', 'Error' and 'Warning'. The
     * NLS_USERMESSAGES_ keys further down cover similar words under other values, with defaults
     * such as 'Error !', so the two sets stay independent.
     */
    public static final String NLS_DIALOG_INFO                 = "dialog_info";
    public static final String NLS_DIALOG_ERROR                = "dialog_error";
    public static final String NLS_DIALOG_WARNING              = "dialog_warning";
    /**
     * The value 'dialog_deletion_confirmation' differs only in its prefix from
     * 'message_deletion_confirmation', the value of NLS_MESSAGE_ASK_FOR_DELETION. This one
     * defaults to the title 'Delete Selected Item' and the other to the question 'Do you really
     * want to delete the selected item?'.
     */
    public static final String NLS_DIALOG_DELETION_CONFIRMATION  = "dialog_deletion_confirmation";
    /**
     * The value spells out 'findAndReplace' where the name shortens it to FINDREPLACE.
     * NLS_DIALOG_FIND is a separate key whose default title is just 'Find'.
     */
    public static final String NLS_DIALOG_FINDREPLACE          = "dialog_findAndReplace";
    public static final String NLS_DIALOG_FIND                 = "dialog_find";

    /*
     * Labels
     */
    public static final String NLS_LABEL_COLLECTIONS                = "label_collections";
    public static final String NLS_LABEL_CONNECTION                 = "label_connection";
    /**
     * 'label_tokenChooser' is distinct from the dialog title key 'dialog_tokenChooser'. The label
     * defaults to a full instruction sentence and the title to 'Token Chooser'.
     */
    public static final String NLS_LABEL_TOKENCHOOSER               = "label_tokenChooser";
    public static final String NLS_LABEL_RESULT                     = "label_result";
    public static final String NLS_LABEL_FORMULA                    = "label_formula";
    public static final String NLS_LABEL_HELP                       = "label_help";
    public static final String NLS_LABEL_PLUGIN                     = "label_plugin";
    public static final String NLS_LABEL_SELECTED_PLUGIN            = "label_selected_plugin";
    /**
     * The name is singular, FUNCTION, but the value is plural, 'label_functions', matching its
     * default 'Functions'.
     */
    public static final String NLS_LABEL_FUNCTION                   = "label_functions";
    public static final String NLS_LABEL_METHODS                    = "label_methods";
    /**
     * The keys 'label_id_nls' and 'label_value_nls' default to 'Id' and 'Value'.
     * DEFAULT_LABEL_VALUE_NLS has the same text as DEFAULT_FUI_VALUE, yet the keys differ, so one
     * can be translated without the other.
     */
    public static final String NLS_LABEL_ID_NLS                     = "label_id_nls";
    public static final String NLS_LABEL_VALUE_NLS                  = "label_value_nls";
    public static final String NLS_LABEL_CONSTRUCTORS               = "label_constructors";
    public static final String NLS_LABEL_SELECTEDMETHOD             = "label_selectedMethod";
    public static final String NLS_LABEL_PLAINTEXT                  = "label_plainText";
    public static final String NLS_LABEL_MESSAGE_NLS_BEAN           = "label_messageNLSBean";
    public static final String NLS_LABEL_UNASSIGNED                 = "label_unassigned";
    public static final String NLS_LABEL_ASSIGNED                   = "label_assigned";
    /**
     * The nine keys from NLS_LABEL_DELETE_ROW to NLS_LABEL_DELETE_CELL form mirrored sets. Rows
     * get delete, remove cells, add after and add before; columns get the same four; a last key
     * covers a single cell. Each default names its direction in full, for example 'Add a new
     * column before this column'.
     */
    public static final String NLS_LABEL_DELETE_ROW                 = "label_delete_row";
    public static final String NLS_LABEL_REMOVE_CELLS_AT_ROW        = "label_remove_cells_at_row";
    public static final String NLS_LABEL_ADD_NEW_ROW_AFTER          = "label_add_new_row_after";
    public static final String NLS_LABEL_ADD_NEW_ROW_BEFORE         = "label_add_new_row_before";
    public static final String NLS_LABEL_DELETE_COL                 = "label_delete_col";
    public static final String NLS_LABEL_REMOVE_CELLS_AT_COL        = "label_remove_cells_at_col";
    public static final String NLS_LABEL_ADD_NEW_COL_AFTER          = "label_add_new_col_after";
    public static final String NLS_LABEL_ADD_NEW_COL_BEFORE         = "label_add_new_col_before";
    public static final String NLS_LABEL_DELETE_CELL                = "label_delete_cell";
    /**
     * The value is the bare 'label_options', and only the constant name ties it to find and
     * replace. Another options label reusing this value would share one translation with it.
     */
    public static final String NLS_LABEL_FINDREPLACE_OPTIONS        = "label_options";
    public static final String NLS_LABEL_FINDWHAT                   = "label_findWhat";
    public static final String NLS_LABEL_REPLACEWITH                = "label_replaceWith";

    /*
     * Menu titles and menu items
     */

    public static final String NLS_MENU_TITLE_COMMAND       = "menu_title_command";
    /**
     * Menu title values start 'menu_title_' and item values 'menu_item_'. NLS_MENU_TITLE_FILE and
     * NLS_TABS_FILE both default to 'File' but are separate keys with separate translations.
     */
    public static final String NLS_MENU_TITLE_NLS           = "menu_title_nls";
    public static final String NLS_MENU_TITLE_FILE          = "menu_title_file";
    public static final String NLS_MENU_TITLE_HELP          = "menu_title_help";
    public static final String NLS_MENU_TITLE_VIEW          = "menu_title_view";
    public static final String NLS_MENU_TITLE_EDIT          = "menu_title_edit";
    public static final String NLS_MENU_TITLE_PDF           = "menu_title_pdf";
    /**
     * The title value is 'menu_title_xmlDBMapper' in camelCase, while the matching item key
     * NLS_MENU_ITEM_XMLDBMAPPER has the all-lowercase 'menu_item_xmldbmapper'. Their defaults are
     * 'XML DB-Mapping' and 'XML <-> DB-Mapper'.
     */
    public static final String NLS_MENU_TITLE_XMLDBMAPPER   = "menu_title_xmlDBMapper";
    public static final String NLS_MENU_TITLE_HTML          = "menu_title_html";
    
    public static final String NLS_MENU_ITEM_START_TOMCAT   = "menu_item_startTomcat";
    public static final String NLS_MENU_ITEM_STOP_TOMCAT    = "menu_item_stopTomcat";
    public static final String NLS_MENU_ITEM_RESET          = "menu_item_reset";
    public static final String NLS_MENU_ITEM_ADD            = "menu_item_add";
    public static final String NLS_MENU_ITEM_ABOUT          = "menu_item_about";
    public static final String NLS_MENU_ITEM_GENERAL_HELP   = "menu_item_general_help";
    public static final String NLS_MENU_ITEM_DESIGNER       = "menu_item_designer";
    public static final String NLS_MENU_ITEM_XMLDBMAPPER    = "menu_item_xmldbmapper";
    public static final String NLS_MENU_ITEM_NLSEXPORT      = "menu_item_exportNLS";
    public static final String NLS_MENU_ITEM_NLSIMPORT      = "menu_item_importNLS";
    /**
     * The constant name is spelled GLOABL, but its value reads 'menu_item_show_global_types'. Code
     * must use the name exactly as written, both here and in DEFAULT_MENU_ITEM_SHOW_GLOABL_TYPES,
     * while translations are keyed by the correctly spelled value.
     */
    public static final String NLS_MENU_ITEM_SHOW_GLOABL_TYPES   = "menu_item_show_global_types";
    public static final String NLS_MENU_ITEM_MAINTAIN_NLS   = "menu_item_maintainNLS";
    public static final String NLS_MENU_ITEM_EXIT           = "menu_item_exit";
    public static final String NLS_MENU_ITEM_LICENSEMGR     = "menu_item_licensemgr";
    public static final String NLS_MENU_ITEM_OPEN           = "menu_item_open";
    public static final String NLS_MENU_ITEM_OPENRECENT     = "menu_item_openrecent";
    public static final String NLS_MENU_ITEM_SAVE           = "menu_item_save";
    public static final String NLS_MENU_ITEM_SAVEAS         = "menu_item_saveas";
    public static final String NLS_MENU_ITEM_RELEASEXUI     = "menu_item_releasexui";
    /**
     * 'menu_item_releaseschema' here and 'menu_item_releaseSchemaCache' in
     * NLS_MENU_ITEM_RELEASE_SCHEMA_CACHE are two keys. Both default to 'Release Schema Cache', so
     * the two menu entries read alike until one of them is translated differently.
     */
    public static final String NLS_MENU_ITEM_RELEASESCHEMA  = "menu_item_releaseschema";
    public static final String NLS_MENU_ITEM_REMOVE         = "menu_item_remove";
    public static final String NLS_MENU_ITEM_CREATE_XUI     = "menu_item_create_xui";
    public static final String NLS_MENU_ITEM_REDEFINE_XUI   = "menu_item_redefine_xui";
    public static final String NLS_MENU_ITEM_DELETE_XUI     = "menu_item_delete_xui";
    public static final String NLS_MENU_ITEM_PREFERENCES    = "menu_item_preferences";
    public static final String NLS_MENU_ITEM_IMPORT_XUI     = "menu_item_import_xui";    
    public static final String NLS_MENU_ITEM_RELOAD         = "menu_item_reload";
    /**
     * The name says NEW_XUI, but the value is the plain 'menu_item_new', with default 'New'.
     */
    public static final String NLS_MENU_ITEM_NEW_XUI        = "menu_item_new";
    public static final String NLS_MENU_ITEM_COPY           = "menu_item_copy";
    public static final String NLS_MENU_ITEM_PASTE          = "menu_item_paste";
    public static final String NLS_MENU_ITEM_DELETE         = "menu_item_delete";    
    public static final String NLS_MENU_ITEM_CUT            = "menu_item_cut";    
    public static final String NLS_MENU_ITEM_RESTART_TOMCAT = "menu_item_restart_tomcat";
    public static final String NLS_MENU_ITEM_LINK_TO_FORUM  = "menu_item_link_to_forum";
    public static final String NLS_MENU_ITEM_LINK_TO_DOWNLOAD  = "menu_item_link_to_download";    
    public static final String NLS_MENU_ITEM_RELEASE_SCHEMA_CACHE = "menu_item_releaseSchemaCache";
    public static final String NLS_MENU_ITEM_GLOBAL_SETTINGS = "menu_item_globalSettings";
    
    /**
     * Three of these four preview values use underscores, and 'menu_item_previewHtml' uses
     * camelCase. The defaults are 'Preview', 'Preview with file...', 'NLS Preview' and 'Preview
     * HTML'.
     */
    public static final String NLS_MENU_ITEM_PREVIEW = "menu_item_preview";
    public static final String NLS_MENU_ITEM_PREVIEW_FROMFILE = "menu_item_preview_fromfile";
    public static final String NLS_MENU_ITEM_NLS_PREVIEW = "menu_item_nls_preview";
    public static final String NLS_MENU_ITEM_PREVIEW_HTML = "menu_item_previewHtml";
    
    /**
     * The default for NLS_MENU_ITEM_SHOW_XML_SOURCE is 'Show XUI Syntax'. The tooltip key
     * NLS_TOOLTIP_SHOW_XML_SOURCE defaults to 'Show XML source', so the menu entry and the tooltip
     * read differently.
     */
    public static final String NLS_MENU_ITEM_SHOW_FORMULA_HELPER = "menu_item_showFormulaHelper";
    public static final String NLS_MENU_ITEM_SHOW_XML_SOURCE = "menu_item_showXmlSource";
    
    /**
     * The three values here use camelCase after the prefix, as in 'menu_item_showRuleManager'. Its
     * default, 'Rule Manager', drops the verb that the name carries.
     */
    public static final String NLS_MENU_ITEM_WIZARD = "menu_item_wizard";
    public static final String NLS_MENU_ITEM_SHOW_RULES = "menu_item_showRules";
    public static final String NLS_MENU_ITEM_SHOW_RULEMANAGER = "menu_item_showRuleManager";

    /*
     * Tooltips
     */
    public static final String NLS_TOOLTIP_NEW_XUI_FILE     = "tooltip_new_xui_file";
    public static final String NLS_TOOLTIP_OPEN_FILE        = "tooltip_open_file";
    public static final String NLS_TOOLTIP_RELOAD_FILE      = "tooltip_reload_file";
    /**
     * The value 'tooltip_save' leaves out the '_file' of the name, and 'tooltip_save_as' on the
     * next line does the same. The values are what must match.
     */
    public static final String NLS_TOOLTIP_SAVE_FILE        = "tooltip_save";
    public static final String NLS_TOOLTIP_SAVE_FILE_AS     = "tooltip_save_as";
    public static final String NLS_TOOLTIP_VORSCHAU         = "tooltip_vorschau";
    public static final String NLS_TOOLTIP_CREATE_XUI_COMPONENT = "tooltip_create_xui_component";
    public static final String NLS_TOOLTIP_DELETE_XUI_COMPONENT = "tooltip_delete_xui_component";
    public static final String NLS_TOOLTIP_GLOBAL_VIEW      = "tooltip_global_view";
    /**
     * The value 'tooltip_xml_source' leaves out the SHOW of the name.
     */
    public static final String NLS_TOOLTIP_SHOW_XML_SOURCE  = "tooltip_xml_source";
    public static final String NLS_TOOLTIP_EXPAND_COLLAPSE  = "tooltip_expand_collapse";
    /**
     * The default for this key, DEFAULT_TOOLTIP_VALIDATE, is the single lowercase word 'validate'.
     * Most other tooltip defaults here start with a capital letter.
     */
    public static final String NLS_TOOLTIP_VALIDATE  = "tooltip_validate";


    /*
     * Messages used for Dialog Boxes
     */

    public static final String NLS_MESSAGE_FILENOTFOUND    = "message_fileNotFound";
    /**
     * Defaults to 'No file has been selected!!'. DEFAULT_URL_IMAGE reads 'No file has been
     * selected !', with a space and one mark, so the two texts are not equal strings.
     */
    public static final String NLS_MESSAGE_LOADWARNING     = "message_loadwarning";
    public static final String NLS_MESSAGE_SAVE            = "message_save";
    public static final String NLS_MESSAGE_EXIT            = "message_exit";
    /**
     * The defaults are 'Root is' and 'Root is not defined'. The first has no trailing space or
     * colon, so anything joined after it must bring its own separator, for example 'Root is' + ' '
     * + name.
     */
    public static final String NLS_MESSAGE_ROOT_IS         = "message_rootIs";
    public static final String NLS_MESSAGE_ROOT_NOT_DEFINED = "message_rootNotDefined";
    /**
     * Its default gives CTRL+SPACE as the key for help. It also lists, in single quotes, the three
     * ways to start a path in node context: '.', '/' and '../'.
     */
    public static final String NLS_MESSAGE_XPATHBEAN_HELPTEXT = "message_xpathBeanHelpText";
    public static final String NLS_MESSAGE_PDF_WIZARD_CHOOSE_FILE = "message_pdfWizardChooseFile";
    public static final String NLS_MESSAGE_PDF_WIZARD_STORAGE_INFO = "message_pdfWizardStorageInfo";
    /**
     * The default 'No XUI component found: ' ends in a colon and a space, so a name joined
     * directly after it reads 'No XUI component found: name'.
     */
    public static final String NLS_MESSAGE_XUI_COMPONENT_NOT_FOUND = "message_xuiComponentNotFound";
    /**
     * These three keys default to 'Category', 'Description' and 'Navigation Tree Context'. They
     * are message keys, not NLS_LABEL_ keys, so their prefix is 'message_table_'.
     */
    public static final String NLS_MESSAGE_TABLE_CATEGORY  = "message_table_category";
    public static final String NLS_MESSAGE_TABLE_DESCRIPTION  = "message_table_description";
    public static final String NLS_MESSAGE_TABLE_CONTEXT  = "message_table_context";
    public static final String NLS_MESSAGE_ASK_FOR_DELETION  = "message_deletion_confirmation";
    /**
     * The two defaults here end in a colon: 'The following object cannot be deleted:' and 'It is
     * still referenced in the following context(s):'. Each leaves the object or context list to
     * follow after it.
     */
    public static final String NLS_MESSAGE_CONTEXT_ITEM_DELETION_WARNING = "message_context_item_deletion_warning";
    public static final String NLS_MESSAGE_USE_OF_CONTEXT_ITEMS = "message_context_items_usage";
    public static final String NLS_MESSAGE_DRAG_AND_DROP_NOTALLOWED = "message_drag_and_drop_notallowed";
    /**
     * Defaults to 'This component already exists in a table layout!', with no space before the
     * exclamation mark, unlike the user message defaults that end in ' !'.
     */
    public static final String NLS_MESSAGE_TYPE_ALREADY_VISUALIZED = "message_type_already_visualized";

    /*
     * FUI Cell Types
     */
    public static final String NLS_FUI_CELL_HEADER = "fui_cell_header";
    /**
     * The separator values shorten SEPARATOR to 'sep', as in 'fui_cell_sep_classic', so they
     * cannot be built from the names. Every cell type default is a phrase starting with 'Create',
     * such as 'Create a vertical separator'.
     */
    public static final String NLS_FUI_CELL_LABEL = "fui_cell_label";
    public static final String NLS_FUI_CELL_SEPARATOR_CLASSIC = "fui_cell_sep_classic";
    public static final String NLS_FUI_CELL_SEPARATOR_MODERN = "fui_cell_sep_modern";
    public static final String NLS_FUI_CELL_SEPARATOR_VERTICAL = "fui_cell_sep_vertical";
    public static final String NLS_FUI_CELL_IMAGE = "fui_cell_image";
    public static final String NLS_FUI_CELL_BUTTON = "fui_cell_button";
    
    /* 
     * FUI Dialog 
     */
    public static final String NLS_FUI_DIALOG_COLUMNS = "fui_dialog_columns";
    public static final String NLS_FUI_DIALOG_ROWS = "fui_dialog_rows";
    public static final String NLS_FUI_DIALOG_DEFAULT_LAYOUT = "fui_dialog_default_layout";
    /**
     * CONFIRMATION defaults to the title 'Overwrite layout confirmation' and OVERWRITE_QUESTION to
     * the yes-or-no question 'Do you want to overwrite the current layout?'.
     */
    public static final String NLS_FUI_DIALOG_CONFIRMATION = "fui_dialog_confirmation";
    public static final String NLS_FUI_DIALOG_OVERWRITE_QUESTION = "fui_dialog_overwrite_question";
        
    /* 
     * FUI Property Table 
     */
    public static final String NLS_FUI_PROPERTY = "fui_property";
    /**
     * The values 'fui_property' and 'fui_value' default to 'Property' and 'Value'.
     */
    public static final String NLS_FUI_VALUE = "fui_value";
    
    /* 
     * Cell Properties
     */
    public static final String NLS_CELL_PROP_TYPE = "fui_cell_prop_type";
    /**
     * The cell property values all start 'fui_cell_prop_', although the constant names start
     * NLS_CELL_PROP_ with no FUI. Searching by name prefix and searching by value prefix therefore
     * find the same group under different strings.
     */
    public static final String NLS_CELL_PROP_TEXT = "fui_cell_prop_text";
    public static final String NLS_CELL_PROP_NAME = "fui_cell_prop_name";
    public static final String NLS_CELL_PROP_CLASS = "fui_cell_prop_class";
    /**
     * GRIDX and GRIDY keep 'gridx' and 'gridy' in the values, but their defaults are just 'X' and
     * 'Y'. HALIGN and VALIGN default to the abbreviations 'H.Align' and 'V.Align'.
     */
    public static final String NLS_CELL_PROP_GRIDX = "fui_cell_prop_gridx";
    public static final String NLS_CELL_PROP_GRIDY = "fui_cell_prop_gridy";
    public static final String NLS_CELL_PROP_HALIGN = "fui_cell_prop_halign";
    public static final String NLS_CELL_PROP_VALIGN = "fui_cell_prop_valign";
    public static final String NLS_CELL_PROP_ROWSPAN = "fui_cell_prop_rowspan";
    public static final String NLS_CELL_PROP_COLSPAN = "fui_cell_prop_colspan";
    public static final String NLS_CELL_PROP_COLUMN = "fui_cell_prop_column";
    public static final String NLS_CELL_PROP_MODE = "fui_cell_prop_mode";
    public static final String NLS_CELL_PROP_WIDTH = "fui_cell_prop_width";
    public static final String NLS_CELL_PROP_PATH = "fui_cell_prop_path";
    public static final String NLS_CELL_PROP_XPATH = "fui_cell_prop_xpath";
    public static final String NLS_CELL_PROP_FORMULA = "fui_cell_prop_formula";
    public static final String NLS_CELL_PROP_ROW = "fui_cell_prop_row";
    public static final String NLS_CELL_PROP_HEIGHT = "fui_cell_prop_height";
    
    // Font Properties
    public static final String NLS_CELL_PROP_FONT_NAME = "fui_cell_prop_font_name";
    /**
     * The four font values extend the cell property prefix with 'font_', for example
     * 'fui_cell_prop_font_size', with the default 'Font Size'.
     */
    public static final String NLS_CELL_PROP_FONT_SIZE = "fui_cell_prop_font_size";
    public static final String NLS_CELL_PROP_FONT_STYLE = "fui_cell_prop_font_style";
    public static final String NLS_CELL_PROP_FONT_COLOR = "fui_cell_prop_font_color";
    
    
    /*
     * URLs
     */
    public static final String NLS_URL_IMAGE        = "url_image";
    /**
     * The defaults are 'No file has been selected !' for NLS_URL_IMAGE and 'Select a file' for
     * this key. Neither default is a URL.
     */
    public static final String NLS_URL_IMAGE_TITLE  = "url_image_title";

    /*
     * User Message Strings (Errors, Warnings, Infos)
     */

    public static final String NLS_USERMESSAGES_NOTHING_SELECTED = "usermessages_nothing_selected";
    /**
     * The defaults for these four keys are named DEFAULT_USER_MESSAGE_ERROR,
     * DEFAULT_USER_MESSAGE_WARNING, DEFAULT_USER_MESSAGE_INFO and
     * DEFAULT_USER_MESSAGE_NOTHING_SELECTED, not DEFAULT_USERMESSAGES_. Matching them by name
     * needs that difference in mind.
     */
    public static final String NLS_USERMESSAGES_ERROR = "usermessages_error";
    public static final String NLS_USERMESSAGES_WARNING = "usermessages_warning";
    public static final String NLS_USERMESSAGES_INFO = "usermessages_info";
    /**
     * The value 'usermessages_searchFinished' uses camelCase, unlike the other four in this group.
     * Its default is DEFAULT_USERMESSAGES_SEARCH_FINISHED, which keeps the USERMESSAGES spelling
     * of the key name.
     */
    public static final String NLS_USERMESSAGES_SEARCH_FINISHED = "usermessages_searchFinished";

    /*
     * Texts for the various tabs
     */
    public static final String NLS_TABS_FILE = "tabs_file";
    public static final String NLS_TABS_TAMINO = "tabs_tamino";
    public static final String NLS_TABS_XINDICE = "tabs_xindice";

    /**
     * Defaults to 'Collapse'. This is separate from NLS_TOOLTIP_EXPAND_COLLAPSE, whose default is
     * 'expand / collapse Item'.
     */
    public static final String NLS_TEXT_COLLAPSE = "text_collapse";

    /*
     * Tree Captions
     */
    public static final String NLS_TREE_RULES = "tree_rules";
    /**
     * The tree caption values are 'tree_' plus a word, with 'tree_xmlschema' losing the underscore
     * that the name XML_SCHEMA has. The defaults are 'Rules', 'Global Types', 'XML Schema' and
     * 'Root Node'.
     */
    public static final String NLS_TREE_GLOBAL_TYPES = "tree_global_types";
    public static final String NLS_TREE_XML_SCHEMA = "tree_xmlschema";
    public static final String NLS_TREE_ROOT_NAME = "tree_root_name";

    /*
     * Context Resolver Info
     */
    public static final String NLS_CLASS_RESOLVER_INFO = "class_resolver_info";

    /*
     * License
     */
    public static final String NLS_LICENSE_ENTER_LICENSE        = "enter_license";
    /**
     * The first two license values, 'enter_license' and 'request_license_key', have no 'license_'
     * prefix, unlike the rest of this group.
     */
    public static final String NLS_LICENSE_REQUEST_LICENSE      = "request_license_key";
    /**
     * The value is spelled 'license_produkt', with a k, while the constant name uses PRODUCT.
     * Lookups go by the value as written.
     */
    public static final String NLS_LICENSE_PRODUCT              = "license_produkt";
    public static final String NLS_LICENSE_VERSION              = "license_version";
    public static final String NLS_LICENSE_CUSTOMER             = "license_customer";
    public static final String NLS_LICENSE_EXPIRES              = "license_expires";
    public static final String NLS_LICENSE_WISH_EVALUATE_CLICK  = "license_wish_evaluate";
    public static final String NLS_LICENSE_RECEIVED_KEY_CODE    = "license_received_key_code";
    public static final String NLS_LICENSE_MANAGER_TITLE        = "license_manager_title";
    public static final String NLS_LICENSE_MANAGER_INFORMATION  = "license_manager_information";
    
    /*
     * Others
     */
    public static final String NLS_STYLE = "/XUI/component/style_caption";
    /**
     * The values of NLS_STYLE and this key are slash-separated paths,
     * '/XUI/component/style_caption' and '/XUI/component/behaviour_caption', not flat underscore
     * words like the other keys. Their defaults, DEFAULT_STYLE and DEFAULT_BEHAVIOUR, drop the
     * 'NLS_' but not the group word.
     */
    public static final String NLS_BEHAVIOUR = "/XUI/component/behaviour_caption";
    
    /**
     * Brirelin Preferences
     */
    public static final String NLS_BRIRELIN_PREFERENCES_INFO = "dialog_brirelin_preferences_info";
    /**
     * The tab values start 'dialog_brirelin_preferences_' with underscores throughout, while the
     * dialog title key NLS_DIALOG_BRIRELIN_PREFERNECES uses camelCase,
     * 'dialog_brirelinPreferences'.
     */
    public static final String NLS_BRIRELIN_PREFERENCES_TAB_PREFERENCES = "dialog_brirelin_preferences_tab_preferences";
    public static final String NLS_BRIRELIN_PREFERENCES_TAB_FUNCTIONS = "dialog_brirelin_preferences_tab_functions";
    public static final String NLS_BRIRELIN_PREFERENCES_TAB_PLUGINS = "dialog_brirelin_preferences_tab_plugins";
    public static final String NLS_BRIRELIN_PREFERENCES_TAB_ACTIONS = "dialog_brirelin_preferences_tab_actions";    
    /**
     * PDFPrintInfo
     */
    public static final String NLS_PDF_PRINT_INFO_PRINTED_ON = "pdf_print_info_printed_on";
    /**
     * The page defaults are the single words 'Page' and 'of'. Unlike the message texts with %1
     * markers, they hold no markers, so any numbers and spaces are placed around them from
     * outside.
     */
    public static final String NLS_PDF_PAGE_INFO_PAGE = "pdf_page_info_page";
    public static final String NLS_PDF_PAGE_INFO_OF = "pdf_page_info_of";
    
    /**
     * 
     * Default Texts for all NLS-Keys
     */

    /*
     * Messages
     */
    public static final String DEFAULT_MESSAGE_MANDATORY_FIELD = "The Field %1 is mandatory.";
    /**
     * Holds three markers. %1 stands in the list position, %2 is the upper count ('more than %2')
     * and %3 the lower count ('less than %3'). A translation must keep this meaning for each
     * number even if it reorders the words. These are plain characters, not java.util.Formatter's
     * '%1$s' form.
     */
    public static final String DEFAULT_MESSAGE_CARDINALITY_VIOLATION = "The list (%1) may not have more than %2 items or less than %3 items.";
    /**
     * Holds three markers. %1 and %2 sit inside the parentheses, joined by ' - ', and %3 follows
     * 'codeSet: '. Nothing in this interface fills them in.
     */
    public static final String DEFAULT_MESSAGE_INVALID_CODE = "The value (%1 - %2) is not a valid code for codeSet: %3.";
    public static final String DEFAULT_MESSAGE_STORE_PDFXUI = "Choose a file name to store the PDF-XUI";
    /**
     * Its wording is close to DEFAULT_MESSAGE_PDF_WIZARD_STORAGE_INFO, but the strings differ in
     * the first character, in a space after the line break and in the ending, so they are not
     * interchangeable.
     */
    public static final String DEFAULT_MESSAGE_STORE_LOCATION_PDFXUI = "(The pdf xui will be stored relative to the \n underlying XML Schema file location:";

    /*
     * FUI Cell Type Labels
     */
    public static final String DEFAULT_FUI_CELL_HEADER = "Create a header";
    /**
     * Each cell type default is an imperative phrase, such as 'Create a label', rather than the
     * bare type name.
     */
    public static final String DEFAULT_FUI_CELL_LABEL = "Create a label";
    public static final String DEFAULT_FUI_CELL_SEPARATOR_CLASSIC = "Create a separator (classic)";
    public static final String DEFAULT_FUI_CELL_SEPARATOR_MODERN = "Create a separator (modern)";
    public static final String DEFAULT_FUI_CELL_SEPARATOR_VERTICAL = "Create a vertical separator";
    public static final String DEFAULT_FUI_CELL_IMAGE = "Create an image";
    public static final String DEFAULT_FUI_CELL_BUTTON = "Create a button";

    /* 
     * FUI Dialog 
     */
    public static final String DEFAULT_FUI_DIALOG_COLUMNS = "Columns";
    public static final String DEFAULT_FUI_DIALOG_ROWS = "Rows";
    /**
     * The default layout text is 'New Default Layout'. The confirmation and question texts that
     * follow pair a dialog title with the question shown in it.
     */
    public static final String DEFAULT_FUI_DIALOG_DEFAULT_LAYOUT = "New Default Layout";
    public static final String DEFAULT_FUI_DIALOG_CONFIRMATION = "Overwrite layout confirmation";
    public static final String DEFAULT_FUI_DIALOG_OVERWRITE_QUESTION = "Do you want to overwrite the current layout?";
    
    /* 
     * FUI Property Table 
     */
    public static final String DEFAULT_FUI_PROPERTY = "Property";
    public static final String DEFAULT_FUI_VALUE = "Value";
    
    
    /* 
     * Cell Properties
     */
    public static final String DEFAULT_CELL_PROP_TYPE = "Type";
    /**
     * The cell property defaults are short captions of one or two words. The longer forms appear
     * only in the key names.
     */
    public static final String DEFAULT_CELL_PROP_TEXT = "Text";
    public static final String DEFAULT_CELL_PROP_NAME = "Name";
    public static final String DEFAULT_CELL_PROP_CLASS = "Class";
    public static final String DEFAULT_CELL_PROP_GRIDX = "X";
    public static final String DEFAULT_CELL_PROP_GRIDY = "Y";
    public static final String DEFAULT_CELL_PROP_HALIGN = "H.Align";
    public static final String DEFAULT_CELL_PROP_VALIGN = "V.Align";
    public static final String DEFAULT_CELL_PROP_ROWSPAN = "Row Span";
    public static final String DEFAULT_CELL_PROP_COLSPAN = "Col Span";
    public static final String DEFAULT_CELL_PROP_COLUMN = "Column";
    public static final String DEFAULT_CELL_PROP_MODE = "Mode";
    public static final String DEFAULT_CELL_PROP_WIDTH = "Width";
    public static final String DEFAULT_CELL_PROP_PATH = "Path";
    public static final String DEFAULT_CELL_PROP_XPATH = "XPath";
    public static final String DEFAULT_CELL_PROP_FORMULA = "Formula";
    public static final String DEFAULT_CELL_PROP_ROW = "Row";
    public static final String DEFAULT_CELL_PROP_HEIGHT = "Height";

    // Font Properties
    public static final String DEFAULT_CELL_PROP_FONT_NAME = "Font Name";
    public static final String DEFAULT_CELL_PROP_FONT_SIZE = "Font Size";
    public static final String DEFAULT_CELL_PROP_FONT_STYLE = "Font Style";
    public static final String DEFAULT_CELL_PROP_FONT_COLOR = "Font Color";  
    
    /*
     * Buttons
     */

    public static final String DEFAULT_BUTTON_ADD             = "Add";
    public static final String DEFAULT_BUTTON_CANCEL          = "Cancel";
    public static final String DEFAULT_BUTTON_RESET           = "Reset";
    public static final String DEFAULT_BUTTON_CHANGE          = "Change";
    public static final String DEFAULT_BUTTON_CHECKBOX        = "Checkbox";
    public static final String DEFAULT_BUTTON_CHOOSEFILE      = "Choose a file";
    public static final String DEFAULT_BUTTON_CLOSE           = "Close";
    public static final String DEFAULT_BUTTON_FIND            = "Find";
    public static final String DEFAULT_BUTTON_COPY            = "Copy";
    /**
     * These two defaults are lowercase, 'copy content' and 'paste content', while the neighbouring
     * button texts start with a capital.
     */
    public static final String DEFAULT_BUTTON_COPY_CONTENT    = "copy content";
    public static final String DEFAULT_BUTTON_PASTE_CONTENT   = "paste content";
    public static final String DEFAULT_BUTTON_DETAILS         = "Details";
    public static final String DEFAULT_BUTTON_DELETE          = "Delete";
    public static final String DEFAULT_BUTTON_DOWN            = "Down";
    public static final String DEFAULT_BUTTON_DRAG_DROP       = "Drag this element with the mouse";
    public static final String DEFAULT_BUTTON_EDIT            = "Edit";
    public static final String DEFAULT_BUTTON_EVALUATE        = "Evaluate";
    public static final String DEFAULT_BUTTON_EXIT            = "Exit";
    public static final String DEFAULT_BUTTON_GOTO            = "Go to";
    public static final String DEFAULT_BUTTON_LIST            = "List";
    public static final String DEFAULT_BUTTON_NEW             = "New";
    public static final String DEFAULT_BUTTON_NONE            = "None";
    public static final String DEFAULT_BUTTON_DEFAULT         = "Default";
    public static final String DEFAULT_BUTTON_NO              = "No";
    public static final String DEFAULT_BUTTON_YES             = "Yes";
    /**
     * 'Ok' is written with a lowercase k.
     */
    public static final String DEFAULT_BUTTON_OK              = "Ok";
    public static final String DEFAULT_BUTTON_OPEN            = "Open";
    public static final String DEFAULT_BUTTON_OVERVIEW        = "Overview";
    public static final String DEFAULT_BUTTON_PRETTYPRINT     = "Pretty-Print";
    public static final String DEFAULT_BUTTON_REMOVE          = "Remove";
    public static final String DEFAULT_BUTTON_REMOVEALL       = "Remove all";
    public static final String DEFAULT_BUTTON_SAVE            = "Save";
    public static final String DEFAULT_BUTTON_SAVEAS          = "Save As";
    public static final String DEFAULT_BUTTON_SAVETOXUIEDITOR = "Save to XUI-Editor";
    public static final String DEFAULT_BUTTON_SELECT          = "Select";
    public static final String DEFAULT_BUTTON_SET             = "Set";
    public static final String DEFAULT_BUTTON_UP              = "Up";
    public static final String DEFAULT_BUTTON_FINDNEXT        = "Find Next";
    public static final String DEFAULT_BUTTON_REPLACE         = "Replace";
    public static final String DEFAULT_BUTTON_REPLACEALL      = "Replace All";
    public static final String DEFAULT_BUTTON_SEARCHDOWN      = "Search Down";
    public static final String DEFAULT_BUTTON_SEARCHUP        = "Search Up";
    public static final String DEFAULT_BUTTON_MATCHCASE       = "Match case";
    public static final String DEFAULT_BUTTON_MATCHWORD       = "Match word";
    /**
     * The toolbox defaults are not in the same order as their keys above. Pairing goes by the name
     * suffix, for example TOOLBOX_DOWN with 'down button', not by position.
     */
    public static final String DEFAULT_BUTTON_TOOLBOX_ADD     = "add button";
    public static final String DEFAULT_BUTTON_TOOLBOX_CHANGE  = "change button";
    public static final String DEFAULT_BUTTON_TOOLBOX_COPY    = "copy button";
    public static final String DEFAULT_BUTTON_TOOLBOX_DELETE  = "delete button";
    public static final String DEFAULT_BUTTON_TOOLBOX_DOWN    = "down button";
    public static final String DEFAULT_BUTTON_TOOLBOX_EDIT    = "edit button";
    public static final String DEFAULT_BUTTON_TOOLBOX_EDITINGTYPE    = "editing type";
    /**
     * Defaults to the lowercase 'list', while DEFAULT_BUTTON_LIST above is 'List'.
     */
    public static final String DEFAULT_BUTTON_TOOLBOX_LIST            = "list";
    public static final String DEFAULT_BUTTON_TOOLBOX_UP      = "up button";
    public static final String DEFAULT_BUTTON_TOOLBOX_USERDEFINED = "user defined button";
    /*
     * Checkboxes
     */

    public static final String DEFAULT_CHECKBOX_CLASSNAME       = "Class name";
    /**
     * The checkbox defaults mix one-word captions, such as 'Date' and 'Priority', with two-word
     * ones, 'Class name' and 'Thread name'.
     */
    public static final String DEFAULT_CHECKBOX_DATE            = "Date";
    public static final String DEFAULT_CHECKBOX_PRIORITY        = "Priority";
    public static final String DEFAULT_CHECKBOX_THREADNAME      = "Thread name";
    public static final String DEFAULT_CHECKBOX_MESSAGE         = "Message";
    
    
    /*
     * Dialogs
     */

    public static final String DEFAULT_DIALOG_ABOUTJAXFRONT        = "About BrireLin";
    public static final String DEFAULT_DIALOG_FILENOTFOUND         = "File not found";
    public static final String DEFAULT_DIALOG_FILESELECTION        = "File Selection";
    /**
     * The trailing ' - ' is part of the text, so a trim applied to it would also change anything
     * joined after it.
     */
    public static final String DEFAULT_DIALOG_PREVIEW              = "XUIEditor - preview frame - ";
    public static final String DEFAULT_DIALOG_SAVE                 = "Save";
    public static final String DEFAULT_DIALOG_EXIT                 = "Exit";
    public static final String DEFAULT_DIALOG_TOKENCHOOSER         = "Token Chooser";
    public static final String DEFAULT_DIALOG_TRANSFORMATIONCONTROLLER     = "Transformation Controller";
    public static final String DEFAULT_DIALOG_FORMULA_EDITOR       = "Formula Editor";    
    public static final String DEFAULT_DIALOG_MAINTAIN_NLS         = "Maintain NLS";
    public static final String DEFAULT_DIALOG_BRIRELIN_PREFERENCES = "BrireLin Preferences"; 
    public static final String DEFAULT_DIALOG_XUI_COMPONENT_EDITOR = "XUI Component Editor";
    public static final String DEFAULT_DIALOG_PDF_CREATOR_WIZARD   = "PDF Creator Wizard";    
    /**
     * The defaults 'Information', 'Error' and 'Warning' have no trailing mark. The user message
     * texts below end in ' !'.
     */
    public static final String DEFAULT_DIALOG_INFO                 = "Information";
    public static final String DEFAULT_DIALOG_ERROR                = "Error";
    public static final String DEFAULT_DIALOG_WARNING              = "Warning";
    /**
     * Defaults to the title 'Delete Selected Item'. The confirmation question itself is
     * DEFAULT_MESSAGE_ASK_FOR_DELETION.
     */
    public static final String DEFAULT_DIALOG_DELETION_CONFIRMATION = "Delete Selected Item";
    public static final String DEFAULT_DIALOG_FINDREPLACE          = "Find and Replace";
    public static final String DEFAULT_DIALOG_FIND                 = "Find";

    /*
     * Labels
     */

    public static final String DEFAULT_LABEL_COLLECTIONS           = "Collections";
    public static final String DEFAULT_LABEL_CONNECTION            = "Connection";
    /**
     * This label default is a full sentence, 'Choose which tokens should be displayed in the
     * console', while the dialog title for the same chooser is 'Token Chooser'.
     */
    public static final String DEFAULT_LABEL_TOKENCHOOSER          = "Choose which tokens should be displayed in the console";
    public static final String DEFAULT_LABEL_RESULT                = "Result";
    public static final String DEFAULT_LABEL_FORMULA               = "Formula";
    public static final String DEFAULT_LABEL_HELP                  = "Help";
    public static final String DEFAULT_LABEL_PLUGIN                = "PlugIns";
    public static final String DEFAULT_LABEL_SELECTED_PLUGIN       = "Selected PlugIn";
    public static final String DEFAULT_LABEL_FUNCTION              = "Functions";
    public static final String DEFAULT_LABEL_METHODS               = "Methods";
    public static final String DEFAULT_LABEL_ID_NLS                = "Id";
    public static final String DEFAULT_LABEL_VALUE_NLS             = "Value";
    public static final String DEFAULT_LABEL_CONSTRUCTORS          = "Constructors";
    public static final String DEFAULT_LABEL_SELECTEDMETHOD        = "Selected Method";
    public static final String DEFAULT_LABEL_PLAINTEXT             = "Plain";
    public static final String DEFAULT_LABEL_MESSAGE_NLS_BEAN      = "Message NLS Definition";
    public static final String DEFAULT_LABEL_UNASSIGNED            = "Unassigned";
    public static final String DEFAULT_LABEL_ASSIGNED              = "Assigned";
    public static final String DEFAULT_LABEL_DELETE_ROW            = "Delete row";
    public static final String DEFAULT_LABEL_REMOVE_CELLS_AT_ROW   = "Remove cells of this row";
    /**
     * The four row and four column add labels differ only in 'row' or 'column' and 'after' or
     * 'before', each naming its position in full.
     */
    public static final String DEFAULT_LABEL_ADD_NEW_ROW_AFTER     = "Add a new row after this row";
    public static final String DEFAULT_LABEL_ADD_NEW_ROW_BEFORE    = "Add a new row before this row";
    public static final String DEFAULT_LABEL_DELETE_COL            = "Delete column";
    public static final String DEFAULT_LABEL_REMOVE_CELLS_AT_COL   = "Remove cells of this column";
    public static final String DEFAULT_LABEL_ADD_NEW_COL_AFTER     = "Add a new column after this column";
    public static final String DEFAULT_LABEL_ADD_NEW_COL_BEFORE    = "Add a new column before this column";
    public static final String DEFAULT_LABEL_DELETE_CELL           = "Delete cell";
    public static final String DEFAULT_LABEL_FINDREPLACE_OPTIONS   = "Options";
    public static final String DEFAULT_LABEL_FINDWHAT              = "Find what";
    public static final String DEFAULT_LABEL_REPLACEWITH           = "Replace with";


    /*
     * Menu titles and menu items
     */

    public static final String DEFAULT_MENU_TITLE_FILE                   = "File";
    /**
     * The menu title defaults are declared in a different order from their keys. Pairing goes by
     * name, not by position.
     */
    public static final String DEFAULT_MENU_TITLE_NLS                    = "NLS";
    public static final String DEFAULT_MENU_TITLE_HELP                   = "Help";
    public static final String DEFAULT_MENU_TITLE_VIEW                   = "View";
    public static final String DEFAULT_MENU_TITLE_COMMAND                = "Command";
    public static final String DEFAULT_MENU_TITLE_EDIT                   = "Edit";
    public static final String DEFAULT_MENU_TITLE_PDF                    = "PDF";
    public static final String DEFAULT_MENU_TITLE_XMLDBMAPPER            = "XML DB-Mapping";
    public static final String DEFAULT_MENU_TITLE_HTML                   = "HTML";

    public static final String DEFAULT_MENU_ITEM_START_TOMCAT            = "Start Tomcat";
    public static final String DEFAULT_MENU_ITEM_STOP_TOMCAT             = "Stop Tomcat";
    public static final String DEFAULT_MENU_ITEM_ADD                     = "Add";
    public static final String DEFAULT_MENU_ITEM_RESET                   = "Reset";
    public static final String DEFAULT_MENU_ITEM_ABOUT                   = "About";
    public static final String DEFAULT_MENU_ITEM_GENERAL_HELP            = "General Help";
    public static final String DEFAULT_MENU_ITEM_NLSEXPORT               = "Export NLS";
    public static final String DEFAULT_MENU_ITEM_NLSIMPORT               = "Import NLS";
    /**
     * The name keeps the GLOABL spelling of its key constant NLS_MENU_ITEM_SHOW_GLOABL_TYPES,
     * while the text reads 'Show Global Types'.
     */
    public static final String DEFAULT_MENU_ITEM_SHOW_GLOABL_TYPES       = "Show Global Types";
    public static final String DEFAULT_MENU_ITEM_EXIT                    = "Exit";
    public static final String DEFAULT_MENU_ITEM_LICENSEMGR              = "License Manager";
    public static final String DEFAULT_MENU_ITEM_OPEN                    = "Open";
    public static final String DEFAULT_MENU_ITEM_OPENRECENT              = "Open Recent";
    public static final String DEFAULT_MENU_ITEM_SAVE                    = "Save";
    public static final String DEFAULT_MENU_ITEM_SAVEAS                  = "Save as";
    /**
     * The default for RELEASESCHEMA here is 'Release Schema Cache', the same text as
     * DEFAULT_MENU_ITEM_RELEASE_SCHEMA_CACHE further down. The one for RELEASEXUI is 'Release UI
     * Cache'.
     */
    public static final String DEFAULT_MENU_ITEM_RELEASEXUI              = "Release UI Cache";
    public static final String DEFAULT_MENU_ITEM_RELEASESCHEMA           = "Release Schema Cache";
    public static final String DEFAULT_MENU_ITEM_REMOVE                  = "Remove";
    public static final String DEFAULT_MENU_ITEM_CREATE_XUI              = "Create XUI Component";
    public static final String DEFAULT_MENU_ITEM_REDEFINE_XUI            = "Redefine XUI Component";
    public static final String DEFAULT_MENU_ITEM_DELETE_XUI              = "Delete XUI Component";
    public static final String DEFAULT_MENU_ITEM_IMPORT_XUI              = "Import XUI Component";
    public static final String DEFAULT_MENU_ITEM_RELOAD                  = "Reload";
    public static final String DEFAULT_MENU_ITEM_NEW_XUI                 = "New";
    public static final String DEFAULT_MENU_ITEM_COPY                    = "Copy";
    public static final String DEFAULT_MENU_ITEM_PASTE                   = "Paste";
    public static final String DEFAULT_MENU_ITEM_DELETE                  = "Delete";    
    public static final String DEFAULT_MENU_ITEM_CUT                     = "Cut";    
    public static final String DEFAULT_MENU_ITEM_RESTART_TOMCAT          = "Restart Tomcat";
    public static final String DEFAULT_MENU_ITEM_DESIGNER                = "Designer";
    /**
     * The text holds '<->' with angle brackets, unlike the title default 'XML DB-Mapping'.
     */
    public static final String DEFAULT_MENU_ITEM_XMLDBMAPPER             = "XML <-> DB-Mapper";
    public static final String DEFAULT_MENU_ITEM_LINK_TO_FORUM           = "Online Forum";
    public static final String DEFAULT_MENU_ITEM_LINK_TO_DOWNLOAD        = "Check Latest Version";    
    public static final String DEFAULT_MENU_ITEM_RELEASE_SCHEMA_CACHE    = "Release Schema Cache";
    public static final String DEFAULT_MENU_ITEM_GLOBAL_SETTINGS         = "Global Settings";
    public static final String DEFAULT_MENU_ITEM_PREVIEW                 = "Preview";
    public static final String DEFAULT_MENU_ITEM_PREVIEW_FROMFILE        = "Preview with file...";
    public static final String DEFAULT_MENU_ITEM_NLS_PREVIEW             = "NLS Preview";
    public static final String DEFAULT_MENU_ITEM_PREVIEW_HTML            = "Preview HTML";
    public static final String DEFAULT_MENU_ITEM_SHOW_FORMULA_HELPER     = "Show Formula Helper";
    /**
     * Defaults to 'Show XUI Syntax' for the key 'menu_item_showXmlSource'.
     */
    public static final String DEFAULT_MENU_ITEM_SHOW_XML_SOURCE         = "Show XUI Syntax";

    public static final String DEFAULT_MENU_ITEM_WIZARD                  = "Wizard";
    public static final String DEFAULT_MENU_ITEM_PREFERENCES             = "Preferences";
    public static final String DEFAULT_MENU_ITEM_MAINTAIN_NLS            = "Maintain NLS";
    public static final String DEFAULT_MENU_ITEM_SHOW_RULES              = "Show Rules";  
    public static final String DEFAULT_MENU_ITEM_SHOW_RULEMANAGER        = "Rule Manager";  

    /*
     * Tooltips
     */
    public static final String DEFAULT_TOOLTIP_NEW_XUI_FILE              = "Generate a new xui file";
    public static final String DEFAULT_TOOLTIP_OPEN_FILE                 = "Open a file";
    public static final String DEFAULT_TOOLTIP_RELOAD_FILE               = "Reload";
    public static final String DEFAULT_TOOLTIP_SAVE_FILE                 = "Save current file";
    public static final String DEFAULT_TOOLTIP_SAVE_FILE_AS              = "Save a file with a different name";
    public static final String DEFAULT_TOOLTIP_VORSCHAU                  = "Preview with JavaSwingRenderer";
    public static final String DEFAULT_TOOLTIP_CREATE_XUI_COMPONENT      = "Create new XUI component";
    public static final String DEFAULT_TOOLTIP_DELETE_XUI_COMPONENT      = "Delete XUI component";
    public static final String DEFAULT_TOOLTIP_GLOBAL_VIEW               = "View set global attributes";
    public static final String DEFAULT_TOOLTIP_SHOW_XML_SOURCE           = "Show XML source";
    public static final String DEFAULT_TOOLTIP_EXPAND_COLLAPSE           = "expand / collapse Item";
    public static final String DEFAULT_TOOLTIP_VALIDATE                  = "validate";

    /*
     * Messages used for Dialog Boxes
     */

    public static final String DEFAULT_MESSAGE_FILENOTFOUND              = "File not found: ";
    public static final String DEFAULT_MESSAGE_LOADWARNING               = "No file has been selected!!";
    public static final String DEFAULT_MESSAGE_SAVE                      = "Would you like to save your changes?";
    public static final String DEFAULT_MESSAGE_EXIT                      = "Would you like to exit?";
    public static final String DEFAULT_MESSAGE_ROOT_IS                   = "Root is";
    public static final String DEFAULT_MESSAGE_ROOT_NOT_DEFINED          = "Root is not defined";
    public static final String DEFAULT_MESSAGE_XPATHBEAN_HELPTEXT        = "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')";
    /**
     * This text ends in a line break. DEFAULT_MESSAGE_STORE_PDFXUI has the same words without it.
     */
    public static final String DEFAULT_MESSAGE_PDF_WIZARD_CHOOSE_FILE    = "Choose a file name to store the PDF-XUI\n";
    /**
     * Holds two line breaks, one after 'relative to the ' and one at the very end. The text before
     * the first break keeps its trailing space, and the second line ends in ': ' before its own
     * break.
     */
    public static final String DEFAULT_MESSAGE_PDF_WIZARD_STORAGE_INFO   = "The pdf xui will be stored relative to the \nunderlying XML Schema file location: \n";
    public static final String DEFAULT_MESSAGE_XUI_COMPONENT_NOT_FOUND   = "No XUI component found: ";
    public static final String DEFAULT_MESSAGE_TABLE_CATEGORY            = "Category";
    public static final String DEFAULT_MESSAGE_TABLE_DESCRIPTION         = "Description";
    public static final String DEFAULT_MESSAGE_TABLE_CONTEXT             = "Navigation Tree Context";
    /**
     * Phrased as a yes-or-no question, 'Do you really want to delete the selected item?'.
     */
    public static final String DEFAULT_MESSAGE_ASK_FOR_DELETION          = "Do you really want to delete the selected item?";
    public static final String DEFAULT_MESSAGE_CONTEXT_ITEM_DELETION_WARNING = "The following object cannot be deleted:";
    public static final String DEFAULT_MESSAGE_USE_OF_CONTEXT_ITEMS      = "It is still referenced in the following context(s):";
    public static final String DEFAULT_MESSAGE_DRAG_AND_DROP_NOTALLOWED  = "Drag & drop not allowed for this type.";
    public static final String DEFAULT_MESSAGE_TYPE_ALREADY_VISUALIZED   = "This component already exists in a table layout!";
    /*
     * URLs
     */
    public static final String DEFAULT_URL_IMAGE                         = "No file has been selected !";
    public static final String DEFAULT_URL_IMAGE_TITLE                   = "Select a file";

    /*
     * User Message Strings (Errors, Warnings, Infos)
     */

    public static final String DEFAULT_USER_MESSAGE_NOTHING_SELECTED     = "Nothing selected !";
    public static final String DEFAULT_USERMESSAGES_SEARCH_FINISHED      = "Finished searching the document.";
    public static final String DEFAULT_USER_MESSAGE_ERROR                = "Error !";
    public static final String DEFAULT_USER_MESSAGE_WARNING              = "Warning !";
    public static final String DEFAULT_USER_MESSAGE_INFO                 = "Info !";

    /*
     * Texts for the various tabs
     */
    public static final String DEFAULT_TABS_FILE                         = "File";
    public static final String DEFAULT_TABS_TAMINO                       = "Tamino";
    public static final String DEFAULT_TABS_XINDICE                      = "Xindice";

    /**
     * The tree defaults have no section heading and sit between the tab texts and
     * DEFAULT_TEXT_COLLAPSE. They pair with the NLS_TREE_ keys by name.
     */
    public static final String DEFAULT_TREE_RULES                        = "Rules";
    public static final String DEFAULT_TREE_GLOBAL_TYPES                 = "Global Types";
    public static final String DEFAULT_TREE_XML_SCHEMA                   = "XML Schema";
    public static final String DEFAULT_TREE_ROOT_NAME                    = "Root Node";

    public static final String DEFAULT_TEXT_COLLAPSE                     = "Collapse";

    /*
     * Context Resolver Info
     */
    public static final String DEFAULT_CLASS_RESOLVER_INFO               = "Class has to implement Java interface: ";


    /*
     * License
     */
    public static final String DEFAULT_LICENSE_ENTER_LICENSE        = "Enter license";
    public static final String DEFAULT_LICENSE_REQUEST_LICENSE      = "Request free evaluation license";    
    /**
     * These four defaults start with a space and end with a colon, as in ' Product:'. Text joined
     * before and after them needs no extra space on the left but one on the right.
     */
    public static final String DEFAULT_LICENSE_PRODUCT              = " Product:";
    public static final String DEFAULT_LICENSE_VERSION              = " Version:";
    public static final String DEFAULT_LICENSE_CUSTOMER             = " Customer:";
    public static final String DEFAULT_LICENSE_EXPIRES              = " Expires:";
    public static final String DEFAULT_LICENSE_WISH_EVALUATE_CLICK  = "if you wish to evaluate BrireLin, click here";
    public static final String DEFAULT_LICENSE_RECEIVED_KEY_CODE    = "if you have received an email with a key-code, press here";
    public static final String DEFAULT_LICENSE_MANAGER_TITLE        = "BrireLin License Manager (licensing.example)";
    public static final String DEFAULT_LICENSE_MANAGER_INFORMATION  = "License Information";

    public static final String DEFAULT_STYLE                      = "Style";
    public static final String DEFAULT_BEHAVIOUR                  = "Behaviour";    

    /**
     * Brirelin Preferences
     */
    public static final String DEFAULT_BRIRELIN_PREFERENCES_INFO                  = "Info: You need to restart the application after changes!";
    public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_PREFERENCES       = "Preferences";
    public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_FUNCTIONS         = "Functions";
    public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_PLUGINS           = "Plug-in";
    public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_ACTIONS           = "Actions";

    /**
     * PDFPrintInfo
     */    
    public static final String DEFAULT_PDF_PRINT_INFO_PRINTED_ON         = "Printed on:";
    /**
     * The defaults are 'Printed on:', 'Page' and 'of'. Only the first ends in a colon, and none
     * carries a leading or trailing space.
     */
    public static final String DEFAULT_PDF_PAGE_INFO_PAGE                = "Page";
    public static final String DEFAULT_PDF_PAGE_INFO_OF                  = "of";
    
}
