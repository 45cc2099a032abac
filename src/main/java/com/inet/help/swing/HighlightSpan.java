package com.inet.help.swing;

import com.inet.html.parser.converter.ClassValue;
import com.inet.shared.search.HtmlHighlightingTags;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Represents a span to be used in html code in order to highlight it by its background color.
 */
public class HighlightSpan implements PageLocator, HtmlHighlightingTags {

    private String colorCode;

    private String className;

    /**
     * Create a new instance.
     *
     * @param colorCodeValue the color code to be used for the background color.
     * @param classNameValue the css class name which may be used to style corresponding spans via css.
     */
    public HighlightSpan(String colorCodeValue, String classNameValue) {
        // Both values are inserted verbatim into the opening tag. Each must be non-null and
        // non-blank.
        if (colorCodeValue == null) {
            throw new IllegalArgumentException("given color code must not be null");
        }
        if (colorCodeValue.trim().isEmpty()) {
            throw new IllegalArgumentException("given color code must not be empty after trim");
        }
        if (classNameValue == null) {
            throw new IllegalArgumentException("given class name must not be null");
        }
        if (classNameValue.trim().isEmpty()) {
            throw new IllegalArgumentException("given class name must not be empty after trim");
        }
        this.colorCode = colorCodeValue;
        this.className = classNameValue;
    }

    /**
     * @return The opening tag of the span. Inner html code must be put between this string and the result of
     * {@link #getClosingTag()}.
     */
    public String getOpeningTag() {
        // For ("yellow", "helpPageSearchResult") this gives <span class="helpPageSearchResult"
        // style="background-color:yellow">.
        return "<span class=\"" + className + "\" style=\"background-color:" + colorCode + "\">";
    }

    /**
     * @return The closing tag of the span. Inner html code must be put between this string and the result of
     * {@link #getOpeningTag()}.
     */
    public String getClosingTag() {
        return "</span>";
    }

    /**
     * @return The classname which may be used to style corresponding spans via css.
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * @return the html tag of the highlighting element
     */
    public HTML.Tag getTag() {
        return HTML.Tag.SPAN;
    }

    @Override
    public HTML.Tag getTagType() {
        return getTag();
    }

    @Override
    public Rectangle locate(HTMLDocument document, JTextPane pane, JComponent component) {
        // Returns the first matching span in document order. It returns null when none matches or
        // its position cannot be mapped.
        HTMLDocument.Iterator iterator = document.getIterator(getTag());
        try {
            while (iterator.isValid()) {
                Object classAttribute = iterator.getAttributes().getAttribute(HTML.Attribute.CLASS);
                // The value is a ClassValue, or the attribute text in a document that keeps it as
                // it is. The lower-cased name is compared, so "helpPageSearchResult" matches the
                // class value "helppagesearchresult".
                Collection<String> classNames = classAttribute instanceof ClassValue ? ((ClassValue)classAttribute).getClassNames()
                        : Arrays.asList(String.valueOf(classAttribute).toLowerCase().split("\\s+"));
                if (classNames.contains(getClassName().toLowerCase())) {
                    Rectangle rect = pane.modelToView(iterator.getEndOffset());
                    //Set row to center
                    int relativeOffset = (component.getHeight() - rect.height) / 2;
                    rect.y += relativeOffset;
                    return rect;
                }
                iterator.next();
            }
        } catch (BadLocationException e) {
            // no position available
        }
        return null;
    }
}
