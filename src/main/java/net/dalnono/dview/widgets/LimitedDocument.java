package net.dalnono.dview.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses text past a maximum length; an insert that would pass it is cut short
 */
class LimitedDocument extends PlainDocument
{
    private final int bMaxChars;

    LimitedDocument(int bMaxChars)
    {
        this.bMaxChars = bMaxChars;
    }

    public void insertString(int ixOffset, String sText, AttributeSet oAttr) throws BadLocationException
    {
        if (sText == null)
            return;
        int bRoom = bMaxChars - getLength();
        if (bRoom <= 0)
            return;
        super.insertString(ixOffset, sText.length() > bRoom ? sText.substring(0, bRoom) : sText, oAttr);
    }
}
