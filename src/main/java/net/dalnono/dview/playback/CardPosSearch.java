/*
 * Builds a Swing search panel with a top strip of POS and saved-search boxes, Find, Camera and an
 * image-search check box, and below it a scrolling list of criteria rows, each holding a field
 * box, an operator box, a value box and +/- buttons. Five parallel lists hold the row widgets, so
 * index ix in each list is the same row, and every add or remove must touch all five together.
 * Callers load POS names, field definitions and saved searches, then read the criteria back with
 * getSearch as field|operator|value triples joined by |a|, or load criteria with setSearch. The
 * top-strip controls report to listeners added through addActionListener, while this panel handles
 * the row widgets itself.
 */
package net.dalnono.dview.playback;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalnono.dview.backend.config.PosField;
import net.dalnono.dview.util.FlexibleDateParser;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * Acts as its own listener for the row widgets: actions from field boxes and +/- buttons, focus on
 * all row inputs, keys on value boxes, and item changes on the image check box.
 */
public class CardPosSearch extends JPanel
                        implements ActionListener, FocusListener, KeyListener, ItemListener
{
   /**
    * Its selection is what getPos returns; it holds the placeholder None when setPos was given no
    * names.
    */
   JComboBox cbxPos;
   DButton btnSearch;
   DButton btnCamera;
   JCheckBox btnPics;
   /**
    * After setSavedSearchList runs, index 0 is the fixed None entry.
    */
   JComboBox cbxSaved;
   DButton btnRemove;
   /**
    * Holds the criteria rows on a grid, where each row's gridy equals its index in the row lists;
    * it is the view shown by scrCriteria.
    */
   JPanel vbox;   
   JScrollPane scrCriteria;
   /**
    * Parallel lists with one entry per criteria row in display order; findIndex, getSearch and
    * removeCriteria rely on all five having the same length and order.
    */
   ArrayList<JComboBox> rgcbxField;
   ArrayList<JComboBox> rgcbxOperator;
   ArrayList<DTextField> rgentValue;
   ArrayList<DButton> rgbtnAdd;
   ArrayList<DButton> rgbtnRemove;

   // Empty default until fields are set for a POS
   private static final PosField [] EMPTY_FIELD_LIST = new PosField[0];
   // Stored list of fields for currently selected POS
   private PosField [] rgoField = EMPTY_FIELD_LIST;
   
   /**
    * Operator choices per field type; updateOperatorList copies the list that matches a field's
    * type string into that row's operator box, and a type other than str, int, float, date or
    * textquery leaves the box empty.
    */
   private static final String [] rgsOperatorString = { "is", "contains", "startswith", "endswith", "=", ">", "<", ">=", "<=" };
   private static final String [] rgsOperatorInteger = { "=", ">", "<", ">=", "<=" };   
   private static final String [] rgsOperatorFloat = { "=", ">", "<", ">=", "<=" };
   private static final String [] rgsOperatorDate = { "=", ">", "<", ">=", "<=" };
   private static final String [] rgsOperatorTextQuery = { "contains" };
   /**
    * Cap on criteria rows; once it is reached, addCriteria returns without adding, so the +
    * buttons stop working.
    */
   private static final int MAX_CRITERIA = 20;
   private Logger oLogger = Logger.getLogger(this.getClass().getName());
   /**
    * Shared by every date row; each use is a parse followed by getDisplay, getTimestamp or
    * getError for that same value.
    */
   private FlexibleDateParser oParser = new FlexibleDateParser();
   private boolean fPics; // true: pics, false: trans
   
   public CardPosSearch()
   {
      super();
      
      // Must run first, because it creates the row lists that the setters and setVisible read.
      CreateScreen();
      
      // Matches the new check box's unselected state; from here on itemStateChanged keeps the two
      // in step.
      fPics = false;
   }

   /**
    * The five top-strip controls send the commands pos-change, perform-search-pos,
    * change-search-camera, change-search-saved and remove-saved-search to outside listeners; the
    * check box and the row widgets are not attached.
    */
   public synchronized void addActionListener(ActionListener l)
   {
      this.btnSearch.addActionListener(l);
      this.btnCamera.addActionListener(l);
      this.cbxPos.addActionListener(l);
      this.cbxSaved.addActionListener(l);
      this.btnRemove.addActionListener(l);
   }
      
   public synchronized void removeActionListener(ActionListener l)
   {
      this.btnSearch.removeActionListener(l);
      this.btnCamera.removeActionListener(l);
      this.cbxPos.removeActionListener(l);
      this.cbxSaved.removeActionListener(l);
      this.btnRemove.removeActionListener(l);
   }   
   
   /**
    * Puts the top strip in its own GridBag panel at row 0 and the scrolling criteria area at row
    * 1, which takes all spare height, then adds the first criteria row so that row 0 exists for
    * setFields.
    */
   private void CreateScreen()
   {
      JLabel lblPos;
      JLabel lblSaved;
      
      this.setOpaque(false);
      this.setBorder( BorderFactory.createTitledBorder( 
                      BorderFactory.createLineBorder(Color.BLACK),
                      "POS Search" ) );
      this.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      JPanel hbox = new JPanel();
      hbox.setOpaque(false);
      hbox.setLayout(new GridBagLayout());
      
      lblPos = new JLabel("POS :");
      cbxPos = new JComboBox();
      lblPos.setLabelFor(cbxPos);
      this.cbxPos.setActionCommand("pos-change");

      this.btnSearch = new DButton("Find");
      this.btnSearch.setActionCommand("perform-search-pos");
      
      this.btnCamera = new DButton("Camera");
      this.btnCamera.setActionCommand("change-search-camera");
      
      this.btnPics = new JCheckBox("Image Search");
      this.btnPics.addItemListener(this);
      this.btnPics.setOpaque(false);
      
      lblSaved = new JLabel("Saved Search :");
      cbxSaved = new JComboBox();
      cbxSaved.setActionCommand("change-search-saved");
      
      this.btnRemove = new DButton("Remove");
      this.btnRemove.setActionCommand("remove-saved-search");
      
      c.gridx = 0; c.gridy = 0;
      c.gridwidth = 1; c.gridheight = 1;
      c.insets = new Insets(5, 5, 5, 5);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;      
      // hbox takes all of the panel's spare width; the same constraints object is then reused for
      // hbox's own cells, so each setting below is reset explicitly.
      this.add(hbox, c);

       c.gridx = 0; c.gridy = 0;
       c.gridwidth = 1; c.gridheight = 1;
       c.insets = new Insets(2, 2, 2, 2);
       c.fill = GridBagConstraints.NONE;
       c.weightx = 0.0;
       c.anchor = GridBagConstraints.WEST;
       hbox.add(lblPos, c);
       
       c.gridx = 1;
       hbox.add(cbxPos, c);

       c.gridx = 2;
       hbox.add(btnSearch, c);
       
       c.gridx = 3;
       hbox.add(btnCamera, c);
       
       c.gridx = 4;
       hbox.add(btnPics, c);
       
       // This label cell takes the strip's spare width and anchors east, which pushes the
       // saved-search group to the right.
       c.gridx = 5; c.weightx = 1.0;
       c.anchor = GridBagConstraints.EAST;
       hbox.add(lblSaved, c);
       
       c.gridx = 6; c.weightx = 0.0;
       hbox.add(cbxSaved, c);
       
       c.gridx = 7;
       hbox.add(btnRemove, c);
       
      vbox = new JPanel();
      vbox.setOpaque(false);
      vbox.setLayout(new GridBagLayout());
      
      // The pane, its viewport and vbox are all non-opaque, so the panel's background shows
      // through the criteria area.
      scrCriteria = new JScrollPane(vbox);
      scrCriteria.setOpaque(false);
      scrCriteria.getViewport().setOpaque(false);
      scrCriteria.setBorder(BorderFactory.createEmptyBorder());
      
      // Row 1 of the outer grid; weighty 1.0 hands all spare height to the criteria area.
      c.gridx = 0; c.gridy = 1;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.NORTH;
      this.add(scrCriteria, c);
      
      rgcbxField = new ArrayList<JComboBox>();
      rgcbxOperator = new ArrayList<JComboBox>();
      rgentValue = new ArrayList<DTextField>();
      rgbtnAdd = new ArrayList<DButton>();
      rgbtnRemove = new ArrayList<DButton>();
      
      // This first row is built while rgoField is still empty, so its field box starts with no
      // entries until setFields rebuilds it.
      this.addCriteria();
      
      this.btnSearch.setMnemonic('F');
      this.btnCamera.setMnemonic('C');
      lblPos.setDisplayedMnemonic('O');
   }
   
   /**
    * The field is assigned before any rebuild, because addCriteria fills new field boxes from
    * this.rgoField. If a name in the new list is missing from row 0's field box, or the box holds
    * a different number of names, every row is dropped and one fresh row is built. Find is
    * enabled only when the list is non-empty.
    */
   public void setFields(PosField [] rgoField)
   {
      // Assigned before the checks because the rebuilds below call addCriteria, which reads this
      // field.
      this.rgoField = rgoField;
      
      // Validate that all fields in our search rows are still present
      boolean fFound;
      // A rebuild can happen once for each missing name, but after the first one row 0 already
      // holds the new names, so the later checks find them.
      for(int ix1=0;ix1<rgoField.length;ix1++)
      {
         fFound = false;
         for(int ix2=0;ix2<this.rgcbxField.get(0).getItemCount();ix2++)
         {
            if(rgoField[ix1].getName().equals((String)this.rgcbxField.get(0).getItemAt(ix2)))
            {
               fFound = true;
               break;
            }
         }
         
         if(!fFound)
         {
            // Current field no longer there, recreate whole layout
            while(this.rgcbxField.size() > 0)
            {
               this.removeCriteria(0);
            }
            this.addCriteria();
         }
      }      
      
      // Catches a list that only shrank: old {A,B,C} and new {A,B} pass the loop above, but 3 != 2
      // forces a rebuild.
      if(this.rgcbxField.get(0).getItemCount() != rgoField.length)
      {
         while(this.rgcbxField.size() > 0)
         {
            this.removeCriteria(0);
         }
         this.addCriteria();
      }
      
      // An empty field list disables Find and leaves one row whose field box is empty.
      btnSearch.setEnabled(rgoField.length != 0);
   }
   
   public void setPos(String [] rgsPos)
   {
      cbxPos.removeAllItems();

      for (int ix=0;ix<rgsPos.length;ix++)
      {
         cbxPos.addItem(rgsPos[ix]);
      }
      // Enablement is decided before the placeholder is added, so a lone None entry stays
      // disabled, and getPos then returns None.
      cbxPos.setEnabled(cbxPos.getItemCount() != 0);
      // Find needs both a POS and at least one field.
      btnSearch.setEnabled(cbxPos.getItemCount() != 0 && this.rgoField.length != 0);
      
      // If there are none yet, add a default item for display
      if(cbxPos.getItemCount() == 0)
      {
         cbxPos.addItem("None");
      } else {
         // Otherwise, select the first element in the list
         cbxPos.setSelectedIndex(0);
      }
   }
   
   public String getPos()
   {
      // Returns null before setPos is first called, because the box is still empty then.
      return (String)this.cbxPos.getSelectedItem();
   }
   
   public void setSavedSearchList(String [] rgs)
   {
      this.cbxSaved.removeAllItems();
      
      // Add fixed 'first' entry for clearing a saved search selection
      this.cbxSaved.addItem("None");
      
      for (int ix=0;ix<rgs.length;ix++)
      {
         this.cbxSaved.addItem(rgs[ix]);
      }
      
      // Disable if nothing to select - first item doesn't count
      if(cbxSaved.getItemCount() == 1)
      {
         // With only None in the box there is nothing to delete, so Remove is disabled as well.
         cbxSaved.setEnabled(false);
         this.btnRemove.setEnabled(false);
      } else {
         cbxSaved.setEnabled(true);
      this.btnRemove.setEnabled(true);
         // Each reload resets the selection to None.
         cbxSaved.setSelectedIndex(0);
      }
   }
   
   public void setSavedSearch(String sName)
   {
      // Selects the first exact match; an unknown name leaves the selection unchanged, and passing
      // None picks the fixed entry.
      for(int ix = 0;ix < this.cbxSaved.getItemCount();ix++)
      {
         if(sName.equals((String)this.cbxSaved.getItemAt(ix)))
         {
            this.cbxSaved.setSelectedIndex(ix);
            break;
         }
      }
   }
   
   public String getSavedSearch()
   {
      // Returns None when no saved search is picked.
      return (String)this.cbxSaved.getSelectedItem();
   }
   
   public void setSearch(String sSearch)
   {
      String sField;
      String sOperator;
      String sValue;
      int ixToken;
      JComboBox cbx;
      
      // Trims the rows down to the last one, which is reused to hold the first criterion.
      while(this.rgcbxField.size() > 1)
      {
         this.removeCriteria(0);
      }
      
      ixToken=0;
      // An empty string yields no tokens, so the loop is skipped; the | is escaped because split
      // takes a regular expression.
      String [] rgs = "".equals(sSearch) ? new String[0] : sSearch.split("\\|");
      // Tokens come in groups of four (field, operator, value, conjunction), and the last group
      // has no conjunction; e.g. Amount|>|5|a|Qty|=|2 is 7 tokens: the first triple fills the row,
      // ixToken is 3 and the skip makes it 4, 4 < 7 adds a row, the second triple ends at 7, the
      // skip makes 8, and the loop stops.
      while(ixToken < rgs.length)
      {
         sField = rgs[ixToken++];
         sOperator = rgs[ixToken++];
         sValue = rgs[ixToken++];
         
         cbx = this.rgcbxField.get(this.rgcbxField.size() - 1);
         // The field must be matched first: selecting it fires field-change, which refills this
         // row's operator box for the field's type, so the operator is then looked up in the new
         // list. A name missing from a box leaves its selection as it was.
         for(int ix = 0;ix < cbx.getItemCount();ix++)
         {
            if(((String)cbx.getItemAt(ix)).equals(sField))
            {
               cbx.setSelectedIndex(ix);
               break;
            }
         }
         
         cbx = this.rgcbxOperator.get(this.rgcbxOperator.size() - 1);
         for(int ix = 0;ix < cbx.getItemCount();ix++)
         {
            if(((String)cbx.getItemAt(ix)).equals(sOperator))
            {
               cbx.setSelectedIndex(ix);
               break;
            }
         }
         
         PosField oField = this.findField(sField);
         DTextField ent = this.rgentValue.get(this.rgentValue.size() - 1);
         // Dates are stored in the parser's timestamp form, as getSearch writes them, and are
         // shown here in its display form.
         if(oField != null && oField.getType().equals("date"))
         {
            // Parse this date in to local and visualize in textbox
            oParser.parse(sValue);
            ent.setText(oParser.getDisplay());
         } else {
            ent.setText(sValue);
         }
         
         // Advance over conjunction
         ixToken++;
         
         // A row is added only when more tokens follow, so no empty row is left at the end.
         if(ixToken < rgs.length)
         {
            this.addCriteria();
         }
      }
   }
   
   public String getSearch()
   {
      String sSearch;
      String sField;
      String sOperator;
      String sValue;
      PosField oField;


      sSearch = "";
      
      // Rows are read in display order; e.g. Qty = 2, then Price = abc on a float field, then a
      // row with an empty value yields Qty|=|2, and the other two are dropped.
      for(int ix = 0;ix < this.rgcbxField.size();ix++)
      {
         sField = (String)this.rgcbxField.get(ix).getSelectedItem();
         sOperator = (String)this.rgcbxOperator.get(ix).getSelectedItem();
         sValue = this.rgentValue.get(ix).getText();
         oField = this.findField(sField);
         
         // Skip any criteria with a blank value to compare
         if("".equals(sValue))
            continue;
         
         // Do some basic validation on other data types
         if(oField.getType().equals("int"))
         {
            // This only checks that the text parses; the typed text, not the parsed number, goes
            // into the result.
            try {
               Integer.parseInt(sValue);
            } catch (Exception e) {
               continue;
            }
         } else if(oField.getType().equals("float"))
         {
            try {
               Float.parseFloat(sValue);
            } catch (Exception e) {
               continue;
            }
         } else if(oField.getType().equals("date"))
         {
            // A date is rewritten to the parser's timestamp form, and text that fails to parse
            // drops the criterion.
            if(oParser.parse(sValue))
            {
               sValue = oParser.getTimestamp();
            } else {
               continue;
            }
         }
            
         // The |a| joiner goes only between kept criteria, so a panel where every value is blank
         // returns an empty string.
         if(!"".equals(sSearch))
         {
            sSearch += "|a|";
         }
         sSearch += sField + "|" + sOperator + "|" + sValue;
      }
      
      return sSearch;
   }
   
   public boolean getPicFlag()
   {
      // Read from the field that itemStateChanged maintains, not from the check box.
      return fPics;
   }
   
   public void setPicFlag(boolean fPics)
   {
      // fPics changes through itemStateChanged, which runs only when the box's state actually
      // changes.
      this.btnPics.setSelected(fPics);
   }
   
   public void togglePicFlagVisible(boolean fVisible)
   {
      this.btnPics.setVisible(fVisible);
   }
   
   public void actionPerformed(ActionEvent evt)
   {
      String sCommand = evt.getActionCommand();
      
      // Only row-widget commands are handled here; field-change refreshes the row's operators and
      // then moves focus to its value box.
      if(sCommand.equals("field-change"))
      {
         this.updateOperatorList(this.findIndex(evt.getSource()));
         this.focusValue(this.findIndex(evt.getSource()));         
      } else if(sCommand.equals("criteria-add"))
      {
         this.addCriteria();
      } else if(sCommand.equals("criteria-remove"))
      {
         // At least one row is always kept, because setFields reads row 0 and setSearch reuses the
         // last row.
         if(this.rgcbxField.size() <= 1)
            return;
         
         this.removeCriteria(this.findIndex(evt.getSource()));
      }
   }
   
   /**
    * Matches by identity, first against field boxes and then against remove buttons, the two row
    * widgets whose actions need a row index; any other source gives -1, which updateOperatorList,
    * focusValue and removeCriteria treat as nothing to do.
    */
   private int findIndex(Object o)
   {
      for(int ix=0;ix<this.rgcbxField.size();ix++)
      {
         if(this.rgcbxField.get(ix) == o)
            return ix;
      }
      for(int ix=0;ix<this.rgbtnRemove.size();ix++)
      {
         if(this.rgbtnRemove.get(ix) == o)
            return ix;
      }
      
      return -1;
   }
   
   /**
    * Linear search by exact name; returns null when the name is not in the current field list.
    */
   private PosField findField(String sField)
   {
      for(int ix=0;ix<this.rgoField.length;ix++)
      {
         if(this.rgoField[ix].getName().equals(sField))
            return this.rgoField[ix];
      }
      
      return null;
   }
   
   private void updateOperatorList(int ixRow)
   {
      String sField;
      PosField oField;
      String sType;
      JComboBox cbxOperator;
      int ix;
      DTextField ent;
      
      if(ixRow < 0)
         return;

      sField = (String)this.rgcbxField.get(ixRow).getSelectedItem();
      oField = this.findField(sField);

      if(oField == null)
         return;
      
      sType = oField.getType();
      
      cbxOperator = this.rgcbxOperator.get(ixRow);
      cbxOperator.removeAllItems();
      
      if(sType.equals("str"))
      {
         for(ix=0;ix<this.rgsOperatorString.length;ix++)
         {
            cbxOperator.addItem(this.rgsOperatorString[ix]);
         }
      } else if(sType.equals("int"))
      {
         for(ix=0;ix<this.rgsOperatorInteger.length;ix++)
         {
            cbxOperator.addItem(this.rgsOperatorInteger[ix]);
         }
      } else if(sType.equals("float"))
      {
         for(ix=0;ix<this.rgsOperatorFloat.length;ix++)
         {
            cbxOperator.addItem(this.rgsOperatorFloat[ix]);
         }
      } else if(sType.equals("date"))
      {
         for(ix=0;ix<this.rgsOperatorDate.length;ix++)
         {
            cbxOperator.addItem(this.rgsOperatorDate[ix]);
         }
      } else if(sType.equals("textquery"))
      {
         for(ix=0;ix<this.rgsOperatorTextQuery.length;ix++)
         {
            cbxOperator.addItem(this.rgsOperatorTextQuery[ix]);
         }
      }
      
      ent = this.rgentValue.get(ixRow);
      // The value box's name marks it as a date box for focusLost and keyReleased; it is cleared
      // first so that a row switched away from a date field stops being normalized.
      ent.setName("");
      if(sType.equals("date"))
      {
         ent.setName("date");
         
         // Existing text is redrawn in date display form when the row switches to a date field.
         oParser.parse(ent.getText());
         ent.setText( oParser.getDisplay() );
      }
      
      // Selecting the first operator keeps the row from being left with no choice while the list
      // has items.
      if(cbxOperator.getItemCount() > 0)
      {
         cbxOperator.setSelectedIndex(0);
      }
   }
   
   private void focusValue(int ixRow)
   {
      if(ixRow < 0)
         return;
      
      this.rgentValue.get(ixRow).requestFocusInWindow();
   }
   
   private void addCriteria()
   {
      if(this.rgcbxField.size() >= this.MAX_CRITERIA)
      {
         return;
      }
      
      JComboBox cbxField;
      JComboBox cbxOperator;
      DTextField entValue;
      DButton btnAdd;
      DButton btnRemove;
      int ix;
      GridBagConstraints c;
      GridBagLayout oLayout = (GridBagLayout)this.vbox.getLayout();
      
      // Reset vertical weight of the previous last row
      if(this.rgcbxField.size() > 0)
      {
         // Only the last row carries weighty 1.0, so spare height collects below it and the rows
         // stay packed at the top; the old last row goes back to 0 before the new row takes over.
         c = oLayout.getConstraints(this.rgcbxField.get( this.rgcbxField.size() - 1));
         c.weighty = 0;
         oLayout.setConstraints(this.rgcbxField.get( this.rgcbxField.size() - 1), c);
         
         c = oLayout.getConstraints(this.rgcbxOperator.get( this.rgcbxOperator.size() - 1));
         c.weighty = 0;
         oLayout.setConstraints(this.rgcbxOperator.get( this.rgcbxOperator.size() - 1), c);
         
         c = oLayout.getConstraints(this.rgentValue.get( this.rgentValue.size() - 1));
         c.weighty = 0;
         oLayout.setConstraints(this.rgentValue.get( this.rgentValue.size() - 1), c);
         
         c = oLayout.getConstraints(this.rgbtnAdd.get( this.rgbtnAdd.size() - 1));
         c.weighty = 0;
         oLayout.setConstraints(this.rgbtnAdd.get( this.rgbtnAdd.size() - 1), c);
         
         c = oLayout.getConstraints(this.rgbtnRemove.get( this.rgbtnRemove.size() - 1));
         c.weighty = 0;
         oLayout.setConstraints(this.rgbtnRemove.get( this.rgbtnRemove.size() - 1), c);
      }
      
      // Create new row of widgets and set them up with proper listeners
      cbxField = new JComboBox();
      cbxOperator = new JComboBox();
      entValue = new DTextField(25, 255);
      btnAdd = new DButton("+");
      btnRemove = new DButton("-");
      // Focus on any of the three inputs scrolls it into view; key handling is needed only on the
      // value box, for Enter.
      cbxField.addFocusListener(this);
      cbxOperator.addFocusListener(this);
      entValue.addFocusListener(this);
      entValue.addKeyListener(this);
      
      cbxField.setActionCommand("field-change");
      btnAdd.setActionCommand("criteria-add");
      btnRemove.setActionCommand("criteria-remove");
      
      cbxField.addActionListener(this);
      btnAdd.addActionListener(this);
      btnRemove.addActionListener(this);
      
      // Only a row built while the lists are empty gets the mnemonics, so they are not repeated
      // across rows.
      if(this.rgbtnAdd.size() == 0) {
         btnAdd.setMnemonic('=');
         btnRemove.setMnemonic('-');
      }
      
      // Add the new row widgets to the list
      this.rgcbxField.add(cbxField);
      this.rgcbxOperator.add(cbxOperator);
      this.rgentValue.add(entValue);
      this.rgbtnAdd.add(btnAdd);
      this.rgbtnRemove.add(btnRemove);
      
      // Init the dropdowns
      if(this.rgoField.length > 0)
      {
         for(ix=0;ix<this.rgoField.length;ix++)
         {
            cbxField.addItem(this.rgoField[ix].getName());
         }
      }
      
      // Add our new row widgets
      c = new GridBagConstraints();
      // gridy is the row's list index, which keeps grid order and list order the same.
      ix = this.rgcbxField.size() - 1;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.NORTH;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      
      c.gridx = 0;
      c.gridy = ix;
      this.vbox.add(cbxField, c);

      c.gridx = 1;
      this.vbox.add(cbxOperator, c);

      c.gridx = 2;
      this.vbox.add(entValue, c);

      c.gridx = 3;
      this.vbox.add(btnAdd, c);
      
      c.gridx = 4;
      this.vbox.add(btnRemove, c);
      
      if(cbxField.getItemCount() > 0)
      {
         // Selecting the first field fires field-change, which fills the operator box for that
         // field's type.
         cbxField.setSelectedIndex(0);
      }
      entValue.requestFocusInWindow();
   }

   private void removeCriteria(int ixRow)
   {
      GridBagConstraints c;
      
      if(ixRow < 0)
         return;
      
      // Remove All rows, update our lists, re-add them to fix indexes
      for(int ix=0;ix<this.rgcbxField.size();ix++)
      {
         this.vbox.remove(this.rgcbxField.get(ix));
         this.vbox.remove(this.rgcbxOperator.get(ix));
         this.vbox.remove(this.rgentValue.get(ix));
         this.vbox.remove(this.rgbtnAdd.get(ix));
         this.vbox.remove(this.rgbtnRemove.get(ix));
      }
      
      // Remove our entries from the lists
      this.rgcbxField.remove(ixRow);
      this.rgcbxOperator.remove(ixRow);
      this.rgentValue.remove(ixRow);
      this.rgbtnAdd.remove(ixRow);
      this.rgbtnRemove.remove(ixRow);

      // Re-layout with correct weights
      c = new GridBagConstraints();
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.NORTH;
      c.fill = GridBagConstraints.HORIZONTAL;
      // c.weighty starts at 0 and is set to 1.0 only before the last row, so the new last row
      // again takes all spare height.
      for(int ix=0;ix<this.rgcbxField.size();ix++)
      {         
         if(ix == (this.rgcbxField.size() - 1))
         {
            c.weighty = 1.0;
         }
         
         c.gridx = 0;
         c.gridy = ix;
         this.vbox.add(this.rgcbxField.get(ix), c);
         
         c.gridx = 1;
         this.vbox.add(this.rgcbxOperator.get(ix), c);
         
         c.gridx = 2;
         this.vbox.add(this.rgentValue.get(ix), c);

         c.gridx = 3;
         this.vbox.add(this.rgbtnAdd.get(ix), c);
         
         c.gridx = 4;
         this.vbox.add(this.rgbtnRemove.get(ix), c);
      }
      
      // Components were removed and added, so the grid is laid out again and the removed widgets
      // are cleared from the screen.
      this.vbox.revalidate();
      this.vbox.repaint();
   }
   
   public void focusGained(FocusEvent evt)
   {
      // The class must match exactly, so a subclass of DTextField would not get its text selected.
      if(evt.getSource().getClass() == DTextField.class )
      {
         ((DTextField)evt.getSource()).selectAll();
      }
      // getBounds is in the parent's coordinates, which for row widgets means vbox, so this
      // scrolls the criteria area to the focused widget.
      this.vbox.scrollRectToVisible(evt.getComponent().getBounds());
      this.repaint();
   }
   
   public void focusLost(FocusEvent evt)
   {
      DTextField ent;
      
      if(evt.getSource().getClass() != DTextField.class)
         return;
      
      // Only value boxes marked date by updateOperatorList are normalized; on a failed parse the
      // error is logged and the box still shows whatever getDisplay returns.
      ent = (DTextField)evt.getSource();
      if( !"date".equals(ent.getName()) )
         return;
      
      if(!oParser.parse(ent.getText()))
      {
         oLogger.info("Error parsing date ["+ent.getText()+"] ["+oParser.getError()+"]");
      }
      ent.setText(oParser.getDisplay());
   }
   
   public void keyPressed(KeyEvent evt)
   {
   }
   
   public void keyTyped(KeyEvent evt)
   {
   }
   
   /**
    * Enter runs the same date normalization as leaving the box, and also selects the text so that
    * typing replaces it.
    */
   public void keyReleased(KeyEvent evt)
   {
      DTextField ent;
      
      if(evt.getKeyCode() != KeyEvent.VK_ENTER)
         return;
      
      ent = (DTextField)evt.getSource();
      if(evt.getSource().getClass() == DTextField.class )
      {
         ((DTextField)evt.getSource()).selectAll();
      }
      if( !"date".equals(ent.getName()) )
         return;
      
      if(!oParser.parse(ent.getText()))
      {
         oLogger.info("Error parsing date ["+ent.getText()+"] ["+oParser.getError()+"]");
      }
      ent.setText(oParser.getDisplay());
   }

   /**
    * After every visibility change, focus is requested for row 0's value box.
    */
   public void setVisible(boolean fVisible)
   {
      super.setVisible(fVisible);
      
      if(this.rgentValue.size() <= 0)
         return;

      // Focus the first value field once shown
      this.rgentValue.get(0).requestFocusInWindow();
   }   
   
   /**
    * Lets callers enable or disable Remove apart from setSavedSearchList.
    */
   public void toggleRemove(boolean fToggle)
   {
      this.btnRemove.setEnabled(fToggle);
   }   

    public void itemStateChanged(ItemEvent evt) {
      // Only btnPics registers this listener, so the cast holds; fPics follows each SELECTED or
      // DESELECTED change.
      JCheckBox btn = (JCheckBox) evt.getSource();
      
      if(btn == btnPics)
      {
         this.fPics = (evt.getStateChange() == ItemEvent.SELECTED);
      }
   }
}
