package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;

/**
 * Hält alle Properties des Guis...
 */
@InternalApi
public class GUIProperties
{

    /** BUTTON_WIDTH in Gui */
    public static final int BUTTON_WIDTH = 110;

    /** BUTTON_HEIGHT in Gui */
    public static final int BUTTON_HEIGHT = 70;

    /** BUTTON_ICON_WIDTH in Gui */
    public static final int BUTTON_ICON_WIDTH = 32;

    /** BUTTON_RIGID_AREA in Gui */
    public static final int BUTTON_RIGID_AREA = 10;

}
