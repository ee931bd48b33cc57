package net.dalnono.dview.widgets;

import javax.swing.JTextField;

/**
 * A JTextField that holds at most a given number of characters
 */
public class DTextField extends JTextField
{
    public DTextField(int bColumns, int bMaxChars)
    {
        super(new LimitedDocument(bMaxChars), null, bColumns);
    }
}
