package com.brirelin.xuieditor.images;

/**
 * Holds the image paths for the editor.
 *
 */
public interface XUIEditorImages {
    final static String IMAGES_PATH = "com/brirelin/xuieditor/images/files/";

    //  Images ////////////////////////////////////////////////////////////////
    /**
     * the path to the image file for splash screen
     */
    final static String SPLASHSCREEN_XUIEDITOR =
        IMAGES_PATH + "xuieditorSplash_472x373.jpg";

    /**
     * the path to the brirelin banner
     */
    final static String NONE_COMMERCIAL_BANNER =
        IMAGES_PATH + "brirelin-banner.gif";

    //  Images ////////////////////////////////////////////////////////////////
    // Icons //////////////////////////////////////////////////////////////////

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_BUTTON =
        IMAGES_PATH + "cellTypeButton_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_HEADER =
        IMAGES_PATH + "cellTypeHeader_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_IMAGE =
        IMAGES_PATH + "cellTypeImage_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_LABEL =
        IMAGES_PATH + "cellTypeLabel_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_SEP_CLASSIC =
        IMAGES_PATH + "cellTypeSepClassic_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_SEP_MODERN =
        IMAGES_PATH + "cellTypeSepModern_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CELL_TYPE_SEP_VERTICAL =
        IMAGES_PATH + "cellTypeSepVertical_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CHANGE = IMAGES_PATH + "change_16x16.gif";
    
    /**
     * path to the icon
     */
    final static String ICON_BOLD = IMAGES_PATH + "bold.gif";

    /**
     * path to the icon
     */
    final static String ICON_ITALIC = IMAGES_PATH + "italic.gif";

    /**
     * path to the icon
     */
    final static String ICON_CHECK_CLASS =
        IMAGES_PATH + "checkClass_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CLASS_NOK = IMAGES_PATH + "classNOK_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CLASS_OK = IMAGES_PATH + "classOK_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_CREATE_XUI_COMPONENT =
        IMAGES_PATH + "createXUIComponent_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_DEBUG = IMAGES_PATH + "debug_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_DEBUG_NO = IMAGES_PATH + "debug_no_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_DELETE_XUI_COMPONENT =
        IMAGES_PATH + "deleteXUIComponent_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_EXPORT_NLS =
        IMAGES_PATH + "exportNLS_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_FORMULA = IMAGES_PATH + "formula_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_FORUM = IMAGES_PATH + "forum_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_GLOBAL_SETTINGS =
        IMAGES_PATH + "globalSettings_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_IMPORT_NLS =
        IMAGES_PATH + "importNLS_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_IMPORT_XUI_COMPONENT =
        IMAGES_PATH + "importXUIComponent_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_KEY = IMAGES_PATH + "key_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_LOCK = IMAGES_PATH + "lock_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_MAINTAIN_NLS =
        IMAGES_PATH + "maintainNLS_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_PREFERENCES =
        IMAGES_PATH + "preferences_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_PREFERED_SIZE =
        IMAGES_PATH + "preferedSize_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_PREVIEW = IMAGES_PATH + "preview_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_PREVIEW_HTML =
        IMAGES_PATH + "previewHTML_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_PREVIEW_IMAGE =
        IMAGES_PATH + "previewImage_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_PREVIEW_PDF =
        IMAGES_PATH + "previewPDF_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_RELOAD = IMAGES_PATH + "reload_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_RULES = IMAGES_PATH + "rules_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_RULEMANAGER =
        IMAGES_PATH + "ruleManager_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_SHOW_GLOBAL_TYPES =
        IMAGES_PATH + "showGlobalTypes_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_TOMCAT_START =
        IMAGES_PATH + "tomcatStart_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_TOMCAT_STOP =
        IMAGES_PATH + "tomcatStop_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_UNLOCK = IMAGES_PATH + "unlock_16x16.gif";

    /**
     * path to the icon
     */
    final static String ICON_XML_DB_MAPPING =
        IMAGES_PATH + "xmlDBMapping_16x16.gif";
    
    /**
     * path to the icon
     */
    final static String ICON_PURCHASE =
        IMAGES_PATH + "purchase.gif";
    
    /**
     * path to the icon
     */
    final static String ICON_EXAMPLES =
        IMAGES_PATH + "examples.gif";

    // Screens ////////////////////////////////////////////////////////

    /**
     * path to the welcome screen image
     */
    final static String SCREEN_WELCOME =
        IMAGES_PATH + "welcomeScreen_400x240.gif";

    // Screens ////////////////////////////////////////////////////////
}
