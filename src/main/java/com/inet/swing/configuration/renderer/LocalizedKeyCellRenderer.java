package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.LocalizedKey;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a {@link LocalizedKey} in a list or combo box by its display name, or by its key if it has none.
 */
public class LocalizedKeyCellRenderer extends DefaultListCellRenderer
{
    @Override
    public Component getListCellRendererComponent( JList<?> list, Object value, int index,
                                                   boolean isSelected, boolean cellHasFocus )
    {
        Object label = value;
        if( value instanceof LocalizedKey )
        {
            label = ((LocalizedKey)value).getDisplayName();
            if( label == null )
            {
                label = ((LocalizedKey)value).getKey();
            }
        }
        return super.getListCellRendererComponent( list, label, index, isSelected, cellHasFocus );
    }
}
