/*
 * Lets font and text case be configured the same way on different widgets.
 */
package com.sollevia.common.widget.font;

/**
 * A text widget whose font and case can be set by name.
 */
public interface FontWidget {

    void setTypeFace(String typeFace);

    void setCapitalize(boolean enabled);

    void setUpperCase(boolean enabled);
}
