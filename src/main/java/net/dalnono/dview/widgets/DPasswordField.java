package net.dalnono.dview.widgets;

import javax.swing.JPasswordField;

/**
 * A JPasswordField that holds at most a given number of characters
 */
public class DPasswordField extends JPasswordField
{
    public DPasswordField(int bColumns, int bMaxChars)
    {
        super(new LimitedDocument(bMaxChars), null, bColumns);
    }
}
