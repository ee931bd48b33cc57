/*
 * Builds a titled panel whose inner grid holds one checkbox per Pos object, four to a row, and
 * converts between those boxes and a text list of IDs. setPosList creates the boxes and the
 * parallel arrays, and setPos checks boxes by ID. Each check change reaches itemStateChanged,
 * which records it in rgf, and getPos reads only rgf. setPosList must run before setPos: with no
 * boxes, setPos matches nothing, and the next setPosList then starts from an empty selection.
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

import net.dalnono.dview.backend.config.Pos;

/**
 * One checkbox per POS terminal. The selection is kept as a comma list of POS IDs, e.g. "2,5".
 */
public class PosCheckboxView extends JPanel implements ItemListener {

       /**
        * rgbtn, rgf and rgb are parallel: checkbox i, its tracked selection and its POS ID.
        */
       JCheckBox   rgbtn[];
       JPanel      tbl;
       boolean     rgf[];
       int         rgb[];

       public PosCheckboxView()
       {
              setLayout(new GridBagLayout());
              setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "POS"));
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

              // Empty arrays, not null, let getPos, setPos, reset and setEnabled run before any
              // list is set.
              rgbtn = new JCheckBox[0];
              rgf = new boolean[0];
              rgb = new int[0];
       }

       /**
        * Builds one box per POS, labelled with its name. The selection is kept for POS that are
        * still listed.
        */
       public void setPosList( Pos rgoPos[] )
       {
              // The current selection is read before the arrays are replaced, so it can be
              // reapplied by ID afterwards.
              String sPos = getPos();
              tbl.removeAll();

              rgbtn = new JCheckBox[ rgoPos.length ];
              rgf = new boolean[ rgoPos.length ];
              rgb = new int[ rgoPos.length ];

              int bCol=0, bRow=0;
              for( int ix=0; ix<rgbtn.length; ix++ )
              {
                     JCheckBox btn = new JCheckBox(rgoPos[ix].getName());
                     btn.setOpaque(false);
                     // New boxes copy the panel's enabled state, so a list loaded while the panel
                     // is disabled stays disabled.
                     btn.setEnabled(isEnabled());
                     btn.addItemListener(this);
                     rgbtn[ ix ] = btn;
                     // Starts false; setPos below checks boxes, and their item events set the
                     // matching entries.
                     rgf[ ix ] = false;
                     rgb[ ix ] = rgoPos[ ix ].getID();

                     GridBagConstraints c = new GridBagConstraints();
                     c.gridx=bCol;
                     c.gridy=bRow;
                     c.anchor=GridBagConstraints.WEST;
                     tbl.add(btn, c);

                     // Four per row: six POS give four boxes on row 0 and two on row 1.
                     if( (++bCol)>=4 )
                     {
                         bCol=0;
                         bRow++;
                     }
              }
              // For example, with "2,5" selected and a new list holding IDs 5 and 7, only the box
              // for 5 is checked again, and getPos then returns "5".
              setPos(sPos);
              validate();
              repaint();
       }

       /**
        * Selects the POS whose IDs are in the comma list and clears the others. IDs not listed are
        * ignored.
        */
       public void setPos( String sPos )
       {
              for( int ix=0; ix<rgbtn.length; ix++ )
                         rgbtn[ix].setSelected(false);

              // sPos must not be null. An empty string splits into one empty token, which matches
              // no ID, so every box ends unchecked.
              String rgsPos[] = sPos.split(",");
              for( int ixSelect=0; ixSelect<rgsPos.length; ixSelect++ )
              {
                         for( int ixPos=0; ixPos<rgb.length; ixPos++ )
                         {
                            // Tokens are trimmed and compared with the decimal text of each ID, so
                            // " 5" matches ID 5 but "05" does not.
                            if( String.valueOf(rgb[ ixPos ]).equals( rgsPos[ixSelect].trim() ) )
                                rgbtn[ ixPos ].setSelected(true);
                         }
              }
       }

       /**
        * The selected POS IDs in list order, joined by commas; "" when none is selected.
        */
       public String getPos()
       {
              // Output follows list order, not input order: after setPos("5,2") with boxes ordered
              // 2 then 5, this returns "2,5".
              String sPos="";
              for( int ix=0; ix<rgbtn.length; ix++ )
              {
                    if( rgf[ix] )
                    {
                            if( !sPos.equals("") )
                                 sPos += ",";
                            sPos += String.valueOf(rgb[ix]);
                    }
              }
              return sPos;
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
              for( int ix=0; ix<rgbtn.length; ix++ )
                         rgbtn[ix].setSelected(false);
       }

       /**
        * Finds the box by reference and stores its new state at the same index.
        */
       public void itemStateChanged( ItemEvent evt )
       {
                 JCheckBox btn = (JCheckBox) evt.getSource();
                 for( int ix=0; ix<rgbtn.length; ix++ )
                 {
                        if( btn == rgbtn[ ix ] )
                        {
                            rgf[ ix ] = (evt.getStateChange() == ItemEvent.SELECTED);
                            break;
                        }
                 }
       }
}
