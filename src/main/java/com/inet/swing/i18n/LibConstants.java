package com.inet.swing.i18n;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;

/**
 * Language-specific constants from languageResources.properties
 *  
 */
@InternalApi
public interface LibConstants
{

    /**
     * The I18nMessages for this class
     */
    I18nMessages MSG = new I18nMessages( "com.inet.swing.i18n.LanguageResources", LibConstants.class );

    /** Reference to cancel button */
    String I18N_CANCEL = "inet.lib.cancel";

    /** Reference to Help button */
    String I18N_HELP = "inet.lib.help";

    /** Reference to Invalid Format error */
    String I18N_INVALIDFORMAT = "inet.lib.invalidformat";

    /** Reference to "not equal" constraint */
    String I18N_NOTEQUAL = "inet.lib.notequal";

    /** Reference to "not greater" constraint */
    String I18N_NOTGREATER = "inet.lib.notgreater";

    /** Reference to "not grater or equal" constraint */
    String I18N_NOTGREATEREQUAL = "inet.lib.notgreaterequal";

    /** Reference to "not lower" constraint */
    String I18N_NOTLOWER = "inet.lib.notlower";

    /** Reference to "not lower or equal" constraint */
    String I18N_NOTLOWEREQUAL = "inet.lib.notlowerequal";

    /** Reference to "missing/required" constraint */
    String I18N_MISSINGCONTENT = "inet.lib.missingcontent";

    /** Reference to "value not in range" constraint */
    String I18N_VALUENOTINRANGE = "inet.lib.valuenotinrange";

    /** Reference to OK button */
    String I18N_OK = "inet.lib.ok";

    /** Reference to Apply button */
    String I18N_APPLY = "inet.lib.apply";
}
