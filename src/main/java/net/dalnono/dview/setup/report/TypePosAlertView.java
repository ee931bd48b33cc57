/*
 * Lets a user pick a POS and build up to twenty search criteria rows, and converts between those
 * rows and a search string of the form field|operator|value joined by |a|. Each row is a field
 * combo, an operator combo, a value text box and + and - buttons, held at the same index in five
 * parallel lists that addCriteria and removeCriteria keep in step. Picking a POS fires pos-change,
 * which fetches that POS's fields from the field model and passes them to setFields; setFields
 * rebuilds the rows when a field can no longer be found. Choosing a field refills that row's
 * operators from the field's type and marks date value boxes, so focus loss or Enter reformats
 * them through one shared date parser. setSearch fills rows from a stored string, and getSearch
 * reads them back, dropping rows with empty or invalid values.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalnono.dview.backend.config.PosField;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.util.FlexibleDateParser;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * A view for configuring a new report.
 */

public class TypePosAlertView extends JPanel implements ActionListener, FocusListener, KeyListener {

       //
       // The widgets for selecting the POS
       //

       JComboBox         cbxPos;

       //
       // The panel that holds all the criteria
       //

       JPanel            vbox;
       JScrollPane       scrCriteria;

       //
       // Each of the rows of the vbox
       //

       ArrayList<JComboBox>   rgcbxField,
                              rgcbxOperator;
       /**
        * Together with the two combo lists above, these lists are parallel: index i in each holds
        * a widget of row i, which sits on vbox grid row i, so every add or remove must touch all
        * five.
        */
       ArrayList<DTextField>  rgentValue;
       ArrayList<DButton>     rgbtnAdd,
                              rgbtnRemove;

       /**
        * Starting value for rgoField, so the loops over fields run zero times instead of failing
        * before setFields is first called.
        */
       private static final PosField[] EMPTY_FIELD_LIST = new PosField[0];

       //
       // The various strings for operation
       //

       private static final String rgsOperatorString[] = {
                                   "is", "contains",
                                   "startswith", "endswith",
                                   "=", ">", "<",
                                   ">=", "<=" };
       /**
        * updateOperatorList picks one of these lists from the field's type string: str gets text
        * matches plus comparisons, int, float and date get comparisons, and textquery gets
        * contains only.
        */
       private static final String rgsOperatorInteger[] = {
                                   "=", ">", "<",
                                   ">=", "<=" };
       private static final String rgsOperatorFloat[] = {
                                   "=", ">", "<",
                                   ">=", "<=" };
       private static final String rgsOperatorDate[] = {
                                   "=", ">", "<",
                                   ">=", "<=" };
       private static final String rgsOperatorTextQuery[] = {
                                   "contains" };

       /**
        * Cap on rows; addCriteria does nothing once twenty rows exist.
        */
       private static final int MAX_CRITERIA = 20;

       /**
        * Fields of the current POS, date fields included, which findField searches by name; the
        * field combos list only the non-date ones.
        */
       private PosField rgoField[] = EMPTY_FIELD_LIST;
       /**
        * One parser is shared by every row, and each parse replaces its state, so getDisplay,
        * getTimestamp or getError must be read right after the parse they belong to.
        */
       private FlexibleDateParser oParser;
       private Logger oLogger;
       /**
        * ID of the POS whose fields are loaded, or -1 before any POS resolves; pos-change compares
        * against it to skip refetching the same POS.
        */
       private int bPosCurr;
       private PosFieldModel oPosFieldModel;
       private PosModel oPosModel;


       /**
        * Set while setPos(String[]) refills the POS combo, so the pos-change events fired during
        * the refill still update the fields but do not ask the field model to load.
        */
       private boolean   fIgnoreChanges = false;

       /**
        * Builds the POS row on grid row 0 and the scrolling criteria area on row 1, which takes
        * all extra space, then adds one criteria row; rgoField is still empty at that point, so
        * that row's field combo starts with no items.
        */
       public TypePosAlertView( PosModel oPosModel, PosFieldModel oPosFieldModel)
       {
                  oLogger = Logger.getLogger(getClass().getName());
                  oParser = new FlexibleDateParser();
                  bPosCurr=-1;

                  this.oPosModel=oPosModel;
                  this.oPosFieldModel=oPosFieldModel;

                  JLabel            lblPos;

                  setLayout(new GridBagLayout());
                  setBorder(BorderFactory.
                                createTitledBorder(
                                    BorderFactory.createLineBorder(Color.BLACK), "Options"));
                  setOpaque(false);

                  GridBagConstraints  c;

                  c = new GridBagConstraints();

                  lblPos = new JLabel("POS : ");
                  cbxPos = new JComboBox();
                  lblPos.setLabelFor(cbxPos);
                  cbxPos.setActionCommand("pos-change");
                  cbxPos.addActionListener(this);
                  c.gridx=0;
                  c.gridy=0;
                  c.weightx=0.25;
                  c.weighty=0.0;
                  c.anchor=GridBagConstraints.EAST;
                  add(lblPos, c);
                  c.gridx=1;
                  c.gridy=0;
                  c.weightx=0.25;
                  c.weighty=0.0;
                  c.anchor=GridBagConstraints.WEST;
                  add(cbxPos, c);

                  //
                  // Prepare the holder for all the criteria
                  //

                  vbox = new JPanel();
                  vbox.setOpaque(false);
                  vbox.setLayout(new GridBagLayout());
                  scrCriteria = new JScrollPane(vbox);
                  // The viewport and scroll pane are transparent like this panel, so the parent's
                  // background shows behind the rows.
                  scrCriteria.setOpaque(false);
                  scrCriteria.getViewport().setOpaque(false);
                  scrCriteria.setBorder(BorderFactory.createEmptyBorder());
                  c.gridx=0;
                  c.gridy=1;
                  c.weightx=1.0;
                  c.weighty=1.0;
                  c.fill=GridBagConstraints.BOTH;
                  c.gridwidth=2;
                  c.anchor=GridBagConstraints.NORTH;
                  add(scrCriteria, c);

                  //
                  // Allocate the structures for the criterias
                  //

                  rgcbxField = new ArrayList<JComboBox>();
                  rgcbxOperator = new ArrayList<JComboBox>();
                  rgentValue = new ArrayList<DTextField>();
                  rgbtnAdd = new ArrayList<DButton>();
                  rgbtnRemove = new ArrayList<DButton>();

                  //
                  // Show the first criteria
                  //

                  addCriteria();

       }

       /**
        * Only this panel and vbox change state; the POS combo and the widgets in each row keep
        * their own enabled state.
        */
       public void setEnabled(boolean fEnable)
       {
                  super.setEnabled(fEnable);
                  vbox.setEnabled(fEnable);
       }

       /**
        * setSearch("") removes all rows but the last and then returns early, so the surviving row
        * keeps its current field, operator and value.
        */
       public void reset()
       {
                  setEnabled(true);
                  setSearch("");
       }

       //
       // Set the list of fields that
       // the criteria can search on
       //

       public void setFields( PosField rgoField[] )
       {
                  // The new fields are stored first, so any rows rebuilt below list them. bCount
                  // is the number of non-date fields, which is exactly how many items addCriteria
                  // puts in a field combo.
                  this.rgoField = rgoField;

                  //
                  // Make sure all the current fields
                  // still exist. If they don't, reset
                  // the criteria to the first one.
                  //

                  // The rows offer every non-date field, so a row with a different count holds
                  // a field that no longer exists.
                  int bCount = 0;
                  for( int ix=0; ix<rgoField.length; ix++ )
                     if( !rgoField[ ix ].getType().equals("date") )
                        bCount++;

                  // A field counts as present when at least one row's combo has bCount items and
                  // either the field is a date (never listed) or its name is among them. Example:
                  // with fields name (str), day (date) and qty (int), bCount is 2, and a row
                  // holding [name, qty] matches all three.
                  for( int ix1=0; ix1<rgoField.length; ix1++ )
                  {
                     boolean   fFound = false;
                     for( int ix2=0; ix2<rgcbxField.size(); ix2++ )
                     {
                        if( rgcbxField.get(ix2).getItemCount()==bCount &&
                            ( rgoField[ ix1 ].getType().equals("date") ||
                              ((DefaultComboBoxModel) rgcbxField.get(ix2).getModel()).getIndexOf( rgoField[ ix1 ].getName() ) >= 0 ))
                        {
                                fFound = true;
                                break;
                        }
                     }
                     // After one rebuild the new row lists every current field, so later fields in
                     // this loop are then found; with an empty field array the loop never runs and
                     // the rows stay as they are.
                     if( !fFound )
                     {
                             //
                             // Remove every criteria and start over
                             //

                             while( rgcbxField.size() > 0 )
                                   removeCriteria(0);
                             addCriteria();
                     }
                  }
       }

       /**
        * Selects the POS whose name equals sPos exactly; when none matches, the selection is left
        * as it was. Selecting fires the combo's action listener, so pos-change runs and returns
        * early if the POS ID is unchanged.
        */
       public void setPos( String sPos )
       {
                  for( int ix=0; ix<cbxPos.getItemCount(); ix++ )
                  {
                        if( sPos.equals( (String) cbxPos.getItemAt( ix ) ))
                        {
                                cbxPos.setSelectedIndex( ix );
                                break;
                        }
                  }
       }

        /**
         * Set the combo box for the Pos list
         */
        public void setPos( String rgsPos[] )
        {
                fIgnoreChanges = true;
                cbxPos.removeAllItems();
                for( int ix=0; ix<rgsPos.length; ix++ )
                     cbxPos.addItem( rgsPos[ix] );

                // An empty list leaves the combo disabled and showing a None placeholder, which
                // getPos then returns.
                cbxPos.setEnabled( cbxPos.getItemCount() != 0 );
                if( cbxPos.getItemCount()==0 )
                  cbxPos.addItem("None");
                else
                  cbxPos.setSelectedIndex(0);

                // Cleared only after the first POS is selected, so that selection's pos-change
                // fetches its fields but skips oPosFieldModel.load().
                fIgnoreChanges = false;
        }
  
       public String getPos()
       {
               return (String) cbxPos.getSelectedItem();
       }

        //
        // A search is of the form
        // field|operator|value|a|field|operator|value
        //

       public void setSearch( String sSearch )
       {


                  //
                  // First, remove all criteria but the last.
                  //

                  while( rgcbxField.size()>1 )
                        removeCriteria(0);

                  //
                  // Forget it if there is nothing
                  //

                  if( sSearch==null || sSearch.equals("") )
                      return;

                  //
                  // Now look at every criteria and
                  // show, one by one. Remember, the criteria
                  // are separated by |a| that we must ignore.
                  //

                  int       ix=0;
                  // Splitting on | turns name|contains|bob|a|qty|>|5 into seven tokens; each pass
                  // reads three and then ++ix skips the a. Here the first pass ends at ix 4, which
                  // is below 7, so a row is added; the second ends at ix 8 and the loop stops.
                  // Each criterion must have all three tokens, and a value cannot itself hold a |.
                  String rgs[] = sSearch.split("\\|");
                  for( ix=0; ix<rgs.length; )
                  {
                          String    sField = rgs[ix++],
                                    sOperator = rgs[ix++],
                                    sValue = rgs[ix++];

                          // Fills the last row, which is either the row kept above or the one
                          // added at the end of the previous pass. A field name not in the combo
                          // leaves its selection unchanged.
                          JComboBox cbx = rgcbxField.get( rgcbxField.size()-1 );
                          for( int ix2=0; ix2<cbx.getItemCount(); ix2++ )
                                if( ((String) cbx.getItemAt(ix2)).equals(sField) )
                                  { cbx.setSelectedIndex( ix2 );  break; }

                          // The operator is set after the field because selecting a field fires
                          // field-change, which refills the operators and selects the first one.
                          cbx = rgcbxOperator.get( rgcbxOperator.size()-1 );
                          for( int ix2=0; ix2<cbx.getItemCount(); ix2++ )
                                if( ((String) cbx.getItemAt(ix2)).equals(sOperator) )
                                  { cbx.setSelectedIndex( ix2 );  break; }

                          PosField oField = findField(sField);

                          DTextField ent = rgentValue.get( rgentValue.size()-1 );
                          // Values of date fields go through the parser so the box shows its
                          // display form; for other fields, or names findField does not know, the
                          // text is used as given. The value is set last so the date reformatting
                          // done on field-change cannot overwrite it.
                          if( oField!=null && oField.getType().equals("date"))
                          {
                             oParser.parse(sValue);
                             ent.setText(oParser.getDisplay());
                          }
                          else
                             ent.setText(sValue);

                          //
                          // Now skip the A, and go to
                          // the next type. Add criteria
                          // if we're not at the end.
                          //

                          if( ++ix<rgs.length )
                            addCriteria();
                  }
       }

        //
        // A search is of the form
        // field|operator|value|a|field|operator|value
        //

       public String getSearch()
       {
               String     sSearch="";

               //
               // Look at every criteria. Each of them
               // should be ANDed.
               //

               for( int ix=0; ix<rgcbxField.size(); ix++ )
               {
                          String sField = (String) rgcbxField.get(ix).getSelectedItem(),
                                 sOperator = (String) rgcbxOperator.get(ix).getSelectedItem(),
                                 sValue = rgentValue.get(ix).getText();

                          //
                          // No need to look for empty
                          // criterias.
                          //

                          PosField oField = findField(sField);

                          if( "".equals( sValue ) )
                             continue;

                          // An empty field combo gives a null name; findField then returns null
                          // and the row is skipped here.
                          if( oField == null )
                             continue;

                          //
                          // Make sure the numbers or dates are valid
                          //
                          if( oField.getType().equals("int"))
                          {
                              // Int and float values only need to parse and are kept as typed.
                              // Example: for qty, 12 passes, while 12.5 or abc drops the row.
                              try{ Integer.parseInt(sValue); }
                              catch( Exception e ){ continue; }
                          }
                          else if( oField.getType().equals("float") )
                          {
                              try{ Float.parseFloat(sValue); }
                              catch( Exception e ){ continue; }
                          }
                          else if( oField.getType().equals("date"))
                          {
                              // Dates go out as the parser's timestamp rather than as typed; a
                              // date that will not parse drops the row.
                              if(!oParser.parse(sValue))
                                 continue;
                              sValue=oParser.getTimestamp();
                          }

                          //
                          // Add first, and each successive,
                          // entries
                          //

                          if( !"".equals( sSearch ) )
                              sSearch += "|a|";
                          // Example: rows (name, contains, bob) and (qty, >, 5) give
                          // name|contains|bob|a|qty|>|5, the same form setSearch reads back.
                          sSearch += sField+"|"+sOperator+"|"+sValue;
                  }
                  return sSearch;
       }

       /**
        * Process all combo box and button events.
        */
       public void actionPerformed( ActionEvent evt )
       {
            // Commands come from the POS combo and each row's widgets; + always appends a row at
            // the end, whichever row's button fired.
            String sCommand = evt.getActionCommand();

            if( sCommand.equals("field-change") )
            {
                // findIndex matches the field combo that fired, so only that row's operators are
                // refilled before focus moves to its value box.
                updateOperatorList( findIndex( evt.getSource() ) );
                focusValue( findIndex( evt.getSource() ) );
            }
            else if( sCommand.equals("criteria-add") )
                 addCriteria();
            else if( sCommand.equals("criteria-remove") )
            {
                 // The last remaining row is never removed.
                 if( rgcbxField.size()<=1 )
                    return;
                 removeCriteria( findIndex( evt.getSource() ) );
            }
            else if(sCommand.equals("pos-change"))
            {
                 // pos-change fires on every selection, even of the same POS; comparing IDs skips
                 // refetching when nothing changed. An unknown POS name gives -1.
                 if( bPosCurr==findPos() )
                    return;

                 bPosCurr=findPos();
                 PosField rgo[]=oPosFieldModel.getList(bPosCurr);

                 // setFields with an empty list keeps the current rows; an empty result also asks
                 // the field model to load, except while setPos(String[]) refills the combo.
                 setFields(rgo);
                 if( rgo.length==0 &&
                     !fIgnoreChanges )
                    oPosFieldModel.load();
            }
       }

       //
       // Given an event that is part
       // of one of the criterias,
       // find which one it is.
       //

       private int findIndex( Object o )
       {
                 // Rows are matched by identity against the field combos, then the remove buttons;
                 // any other source, such as an add button, gives -1, which every caller treats as
                 // no row.
                 for( int ix=0; ix<rgcbxField.size(); ix++ )
                 {
                       if( rgcbxField.get( ix ) == o )
                           return ix;
                 }
                 for( int ix=0; ix<rgbtnRemove.size(); ix++ )
                 {
                       if( rgbtnRemove.get( ix ) == o )
                           return ix;
                 }
                 return -1;
       }

       //
       // Given the name of the field,
       // find the field itself
       //

       private PosField findField( String sField )
       {
                 // Searches all current fields, date ones included, by exact name; returns null
                 // for null, for unknown names, or before setFields.
                 for( int ix=0; ix<rgoField.length; ix++ )
                 {
                       if( rgoField[ix].getName().equals(sField) )
                          return rgoField[ix];
                 }
                 return null;
       }

       /**
        * Find the ID of the selected POS, or -1 if unknown.
        */
        private int findPos()
        {
                try
                {
                        // A name the model does not know, such as the None placeholder, ends up as
                        // -1 through NotFoundException.
                        return oPosModel.getPos(getPos()).getID();
                }
                catch( NotFoundException e ){ return -1; }
        }

       /**
        * Fill the operator list of a row to match
        * the type of its selected field.
        */
       private void updateOperatorList( int ixRow )
       {
                 if( ixRow<0 )
                     return;

                 String sField     = (String) rgcbxField.get(ixRow).getSelectedItem();
                 PosField oField = findField(sField);

                 // No matching field, for example when the combo is empty, leaves the operators as
                 // they are.
                 if( oField == null )
                    return;


                 String sType = oField.getType();
        
                 JComboBox cbxOperator = rgcbxOperator.get(ixRow);
                 // The operators are cleared first; a type outside the five branches below leaves
                 // the list empty, and the default selection at the end is then skipped.
                 cbxOperator.removeAllItems();
                 
                 if( sType.equals("str") )
                 {
                     for( int ix=0; ix<rgsOperatorString.length; ix++ )
                        cbxOperator.addItem( rgsOperatorString[ ix ] );
                 }
                 else if( sType.equals("int") )
                 {
                     for( int ix=0; ix<rgsOperatorInteger.length; ix++ )
                        cbxOperator.addItem( rgsOperatorInteger[ ix ] );
                 }
                 else if( sType.equals("float") )
                 {
                     for( int ix=0; ix<rgsOperatorFloat.length; ix++ )
                        cbxOperator.addItem( rgsOperatorFloat[ ix ] );
                 }
                 else if( sType.equals("date") )
                 {
                     for( int ix=0; ix<rgsOperatorDate.length; ix++ )
                        cbxOperator.addItem( rgsOperatorDate[ ix ] );
                 }
                 else if( sType.equals("textquery") )
                 {
                     for( int ix=0; ix<rgsOperatorTextQuery.length; ix++ )
                        cbxOperator.addItem( rgsOperatorTextQuery[ ix ] );
                 }


                //
                // If the new type is date
                // we must mark the text entry box
                // as a date and reformat its contents
                //

              DTextField ent = rgentValue.get(ixRow);
              // The name is cleared first so a row that switches away from a date stops being
              // reformatted; focusLost and keyReleased look for the name date.
              ent.setName("");
              if( sType.equals("date") )
              {
                 ent.setName("date");
                 // Existing text in the box is reformatted into the parser's display form when the
                 // row's field becomes a date.
                 oParser.parse(ent.getText());
                 ent.setText(oParser.getDisplay());
              }

                 // Defaults the row to the first operator of its type, for example is for str and
                 // = for int.
                 if( cbxOperator.getItemCount() > 0 )
                     cbxOperator.setSelectedIndex( 0 );
       }

       /**
        * Focus the UI appropriately for a query
        * entry. When the field is changed, we should
        * move focus to the value.
        */
       private void focusValue( int ixRow )
       {
                 if( ixRow<0 )
                     return;
                 rgentValue.get(ixRow).requestFocusInWindow();
       }

       /**
        * Add the UI for a new criteria.
        */
       private void addCriteria()
       {
              if( rgcbxField.size()>=MAX_CRITERIA )
                  return;

              GridBagLayout oLayout = (GridBagLayout) vbox.getLayout();

              // Only the newest row keeps weighty 1.0: clearing it on the previous last row means
              // all extra height goes to the bottom row, whose NORTH anchor keeps the rows packed
              // at the top.
              if( rgcbxField.size()>0 )
              {
                        // rgcbx(Last) -> weigh = 0
                        GridBagConstraints c =
                            oLayout.getConstraints( rgcbxField.get(rgcbxField.size()-1) );
                        c.weighty=0.0;
                        oLayout.setConstraints( rgcbxField.get(rgcbxField.size()-1), c);

                        //  rgcbxOperator(Last) -> weigth = 0.0
                        c = oLayout.getConstraints( rgcbxOperator.get(rgcbxOperator.size()-1) );
                        c.weighty=0.0;
                        oLayout.setConstraints( rgcbxOperator.get(rgcbxOperator.size()-1), c);

                        //  rgentValue(Last) - > weigth = 0.0
                        c = oLayout.getConstraints( rgentValue.get(rgentValue.size()-1) );
                        c.weighty=0.0;
                        oLayout.setConstraints( rgentValue.get(rgentValue.size()-1), c);

                        // rgbtnAdd(Last) -> weigth = 0
                        c = oLayout.getConstraints( rgbtnAdd.get(rgbtnAdd.size()-1) );
                        c.weighty=0.0;
                        oLayout.setConstraints( rgbtnAdd.get(rgbtnAdd.size()-1), c);

                        // rgbtnRemove(Last) -> weigth = 0
                        c = oLayout.getConstraints( rgbtnRemove.get(rgbtnRemove.size()-1) );
                        c.weighty=0.0;
                        oLayout.setConstraints( rgbtnRemove.get(rgbtnRemove.size()-1), c);

              }

              JComboBox cbxField = new JComboBox(),
                        cbxOperator = new JComboBox();
              DTextField   entValue = new DTextField(25, 255);
              DButton   btnAdd = new DButton("+"),
                        btnRemove = new DButton("-");

              // Every widget gets the focus listener for scroll-into-view; the value box also gets
              // the key listener for Enter.
              cbxField.addFocusListener( this );
              cbxOperator.addFocusListener( this );
              entValue.addFocusListener( this );
              entValue.addKeyListener( this );

              cbxField.setActionCommand("field-change");
              btnAdd.setActionCommand("criteria-add");
              btnRemove.setActionCommand("criteria-remove");
              cbxField.addActionListener(this);
              btnAdd.addActionListener(this);
              btnRemove.addActionListener(this);

              //
              // Mnemonics for the +/- only
              // kick in with the first row
              //

              if( rgbtnAdd.size()==0 )
              {
                 // Only a row added while the lists are empty gets the mnemonics, so each one
                 // belongs to one button; once that row is removed, no button carries them.
                 btnAdd.setMnemonic('=');
                 btnRemove.setMnemonic('-');
              }

              // The row is registered in the lists before its field combo is filled, so the
              // field-change events fired by selecting an item can already find it through
              // findIndex.
              rgcbxField.add(cbxField);
              rgcbxOperator.add(cbxOperator);
              rgentValue.add(entValue);
              rgbtnAdd.add(btnAdd);
              rgbtnRemove.add(btnRemove);

              //
              // Now set the combo box
              // for the name field to be
              // the list of fields
              //

              if( rgoField.length>0 )
              {
                        for( int ix=0; ix<rgoField.length; ix++ )
                        {
                            if( rgoField[ix].getType().equals("date"))
                                continue;
                            cbxField.addItem( rgoField[ ix ].getName() );
                        }
              }

              //
              // Add all the components
              //

              GridBagConstraints c = new GridBagConstraints();
              // The new row goes on grid row size-1, directly under the others, because
              // removeCriteria keeps each gridy equal to its list index.
              int ix = rgcbxField.size()-1;

              c.insets = new Insets(2,2,2,2);
              c.anchor = GridBagConstraints.NORTH;
              c.weighty=1.0;
              c.fill = GridBagConstraints.HORIZONTAL;

              c.gridx=0;
              c.gridy=ix;
              vbox.add(cbxField, c);

              c.gridx=1;
              vbox.add(cbxOperator, c);

              c.gridx=2;
              vbox.add(entValue, c);

              c.gridx=3;
              vbox.add(btnAdd, c);

              c.gridx=4;
              vbox.add(btnRemove, c);
              vbox.revalidate();
              vbox.repaint();

              //
              // Make sure that we have a decent selection
              // for the defaults
              //

              if( cbxField.getItemCount()>0 )
                  cbxField.setSelectedIndex(0);
              // The field selection above also fires field-change, which fills the operators and
              // requests focus for this box.
              entValue.requestFocusInWindow();
              
       }

       /**
        * Remove the UI for an existing criteria.
        */
       private void removeCriteria( int ixRow )
       {
              if( ixRow<0 )
                  return;

              //
              // We have to remove *all*
              // criteria entries
              //

              for( int ix=0; ix<rgcbxField.size(); ix++ )
              {
                        // All rows are taken out and re-added so that grid rows stay 0 to n-1 with
                        // no gap where the removed row was.
                        vbox.remove( rgcbxField.get( ix ) );
                        vbox.remove( rgcbxOperator.get( ix ) );
                        vbox.remove( rgentValue.get( ix ) );
                        vbox.remove( rgbtnAdd.get( ix ) );
                        vbox.remove( rgbtnRemove.get( ix ) );
              }

              //
              // Remove the proper entry
              // and then re-add them
              //

              rgcbxField.remove( ixRow );
              rgcbxOperator.remove( ixRow );
              rgentValue.remove( ixRow );
              rgbtnAdd.remove( ixRow );
              rgbtnRemove.remove( ixRow );

              GridBagConstraints c = new GridBagConstraints();

              c.insets = new Insets(2,2,2,2);
              c.anchor = GridBagConstraints.NORTH;
              c.fill = GridBagConstraints.HORIZONTAL;

              for( int ix=0; ix<rgcbxField.size(); ix++ )
              {
                  // c is reused across rows, so weighty stays 0 until the last row sets it to 1.0,
                  // matching what addCriteria leaves.
                  if( ix == rgcbxField.size()-1 )
                      c.weighty=1.0;
                  c.gridx=0;
                  c.gridy=ix;
                  vbox.add( rgcbxField.get(ix), c );

                  c.gridx=1;
                  vbox.add( rgcbxOperator.get(ix), c );

                  c.gridx=2;
                  vbox.add( rgentValue.get(ix), c );

                  c.gridx=3;
                  vbox.add( rgbtnAdd.get(ix), c );

                  c.gridx=4;
                  vbox.add( rgbtnRemove.get(ix), c );

              }

              vbox.revalidate();
              vbox.repaint();
      }

       //
       // When any focus is gained on the
       // input text field, it'll highlight
       // the contents for easy manipulation
       //

       public void focusGained(FocusEvent evt)
       {
                 // An exact class match means only DTextField itself, not a subclass, gets
                 // select-all; every widget with this listener is scrolled into view within vbox.
                 if( evt.getSource().getClass() == DTextField.class )
                     ((DTextField)evt.getSource()).selectAll();
                 vbox.scrollRectToVisible(evt.getComponent().getBounds());
                 repaint();

       }
       public void focusLost(FocusEvent evt)
       {
           // Only value boxes marked date by updateOperatorList are reformatted when focus leaves
           // them.
           if( evt.getSource().getClass() != DTextField.class )
             return;

           DTextField ent = (DTextField) evt.getSource();
           if( !"date".equals( ent.getName() ) )
                 return;
           // A failed parse is only logged; the box is still set to whatever getDisplay returns
           // after that parse.
           if( !oParser.parse( ent.getText() ) )
                 oLogger.info("Error parsing date ["+ent.getText()+"] ["+oParser.getError()+"]");
           ent.setText( oParser.getDisplay() );

       }

       //
       // When the enter key is pressed
       // in the text field, it should
       // highlight the contents for
       // easy replacement
       //

       public void keyReleased( KeyEvent evt )
       {
           // Enter selects the value text and, for date boxes, reformats it the same way focusLost
           // does.
           if( evt.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER )
                 return;

           // The cast relies on this listener being added only to value boxes in addCriteria.
           DTextField ent = (DTextField) evt.getSource();

           if( evt.getSource().getClass() == DTextField.class )
                     ((DTextField)evt.getSource()).selectAll();

           if( !"date".equals( ent.getName() ) )
                 return;
           if( !oParser.parse( ent.getText() ) )
                 oLogger.info("Error parsing date ["+ent.getText()+"] ["+oParser.getError()+"]");
           ent.setText( oParser.getDisplay() );

       }
       /**
        * Required by KeyListener; only key release is handled.
        */
       public void keyPressed( KeyEvent evt )
       {
       }
       public void keyTyped( KeyEvent evt )
       {
       }

       public void setVisible(boolean f)
       {
                   super.setVisible(f);

                   //
                   // Select the default entry,
                   // in the first row
                   //

                   if( rgentValue.size()<=0 )
                         return;
                   // This runs on hide as well as show, since f is not checked.
                   rgentValue.get(0).requestFocusInWindow();
       }
}
