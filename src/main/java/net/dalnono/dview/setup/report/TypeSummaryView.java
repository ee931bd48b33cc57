/*
 * Shows one check box per summary type, four to a row, and converts the checked boxes to and from
 * a comma-separated string of type codes. setTypeList takes label and code pairs and rebuilds the
 * boxes along with two parallel arrays: rgs holds each box's code and rgf its checked state.
 * itemStateChanged keeps rgf in step with the boxes, so getType reads rgf, while setType and reset
 * only toggle the boxes and rely on the item events that result.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TypeSummaryView extends JPanel implements ItemListener {

       /**
        * rgbtn, rgf and rgs are parallel: index i is box i, its checked flag and its code.
        */
       JCheckBox   rgbtn[];
       JPanel      tbl;
       boolean     rgf[];
       String      rgs[];

       public TypeSummaryView()
       {
                     setLayout(new GridBagLayout());
                     setBorder(BorderFactory.
                                    createTitledBorder(
                                        BorderFactory.createLineBorder(Color.BLACK), "Options"));
                     setOpaque(false);

              tbl = new JPanel();
              tbl.setOpaque(false);
              tbl.setLayout(new GridBagLayout());
              GridBagConstraints  c = new GridBagConstraints();
              c.gridx=0;
              c.gridy=0;
              c.anchor=GridBagConstraints.WEST;
              c.insets=new Insets(2,5,2,5);
              add(tbl, c);

              // The arrays stay empty until setTypeList, so setType, getType and reset loop zero
              // times.
              rgbtn = new JCheckBox[0];
              rgf = new boolean[0];
              rgs = new String[0];
       }

       /**
        * Set the types for summary reports.
        */
       public void setTypeList( String rgsType[][] )
       {
              if( rgbtn!=null )
                  tbl.removeAll();

              //
              // Create a button for each one of the
              // fields passed in
              //
              rgbtn = new JCheckBox[ rgsType.length ];
              rgf = new boolean[ rgsType.length ];
              rgs = new String[ rgsType.length ];

              JCheckBox btn;
              int bCol=0, bRow=0;
              for( int ix=0; ix<rgbtn.length; ix++ )
              {
                     // Each entry of rgsType is a pair: [0] is the label shown, and [1] is the
                     // code that setType and getType use.
                     btn = new JCheckBox(rgsType[ix][0]);
                     btn.setOpaque(false);
                     btn.addItemListener(this);
                     rgbtn[ ix ] = btn;
                     rgf[ ix ] = false;
                     rgs[ ix ] = rgsType[ ix ][1];

                     GridBagConstraints c = new GridBagConstraints();
                     c.gridx=bCol;
                     c.gridy=bRow;
                     c.anchor=GridBagConstraints.WEST;
                     tbl.add(btn, c);

                     //
                     // Move down and right
                     //
                     if( (++bCol)>=4 )
                     {
                         // Four boxes per row: index 4 starts row 1 at column 0, and index 5 lands
                         // at column 1 of row 1.
                         bCol=0;
                         bRow++;
                     }
              }
              validate();
              repaint();

       }

        //
        // Given the field from
        // the current report record,
        // configure the summary based
        // on the configured type
        //

       public void setType( String sType )
       {
              for( int ix=0; ix<rgbtn.length; ix++ )
                         rgbtn[ix].setSelected(false);

              // Example: with codes d and w, setType("w,x") checks only the w box and ignores x;
              // each setSelected that changes a box fires itemStateChanged, which updates rgf.
              String rgsType[] = sType.split(",");
              for( int ixSelect=0; ixSelect<rgsType.length; ixSelect++ )
              {
                         for( int ixType=0; ixType<rgs.length; ixType++ )
                         {
                            if( rgs[ ixType ].equals( rgsType[ixSelect] ) )
                                rgbtn[ ixType ].setSelected(true);
                         }
              }


       }

       /**
        * Get type based on the selected buttons
        */
       public String getType()
       {
              // Codes come out in box order, not in the order setType received them; with nothing
              // checked the result is an empty string.
              String     sType="";
              for( int ix=0; ix<rgbtn.length; ix++ )
              {
                    if( this.rgf[ix] )
                    {
                            if( !sType.equals("") )
                                 sType += ",";
                            sType += rgs[ix];
                    }
              }
              return sType;

       }

       public void setEnabled( boolean fEnable )
       {
              super.setEnabled( fEnable );
              for( int ix=0; ix<rgbtn.length; ix++ )
                         rgbtn[ix].setEnabled( fEnable );
       }

       public void reset()
       {
                  setEnabled(true);
              // Unchecking clears rgf through itemStateChanged.
              for( int ix=0; ix<rgbtn.length; ix++ )
                         rgbtn[ix].setSelected(false);
       }

       public void itemStateChanged( ItemEvent evt )
       {
                 JCheckBox btn = (JCheckBox) evt.getSource();
                 for( int ix=0; ix<rgbtn.length; ix++ )
                 {
                        // Finds the box by identity and records whether the event selected or
                        // deselected it.
                        if( btn == rgbtn[ ix ] )
                        {
                            rgf[ ix ] = (evt.getStateChange() == ItemEvent.SELECTED);
                            break;
                        }
                 }
       }
}
