package net.dalnono.dview.utilities.export.treetable;

import java.util.ArrayList;

import net.dalnono.dview.playback.PosLog;

/**
 * Layout for the data underlying the Ticket tree table.
 */

public class PosLogModel extends AbstractTreeTableModel
{
  // Names of the columns.
  static protected String[] cNames = {"Ticket", "Date", "Time", "Size", "Select"};

  // Types of the columns.
  static protected Class[] cTypes = {TreeTableModel.class, String.class, String.class, String.class, Boolean.class};

  /**
   * Constructs a default model.
   */
  public PosLogModel()
  {
    super(null);

    // Every call to setPosLogs replaces this root; until then the model shows a root with no
    // children.
    root = new PosLogNode(new PosLog());
  }

  /**
   * Constructs a model displaying the provided PosLog data.
   *
   * @param rgoPosLog Array of PosLogs.
   */
  public PosLogModel(PosLog rgoPosLog[])
  {
    this();

    setPosLogs(rgoPosLog);
  }

  /**
   * Reassigns the data to the model.
   *
   * @param rgoPosLog Array of PosLogs.
   */
  public void setPosLogs(PosLog rgoPosLog[])
  {
    // Convert all the provided PosLogs to PosLogNodes.
    PosLogNode rgoChildren[] = new PosLogNode[rgoPosLog.length];

    // A null array throws here. An empty array leaves the new root with no children and a size of
    // 0.
    for (int ix = 0; ix < rgoPosLog.length; ix++)
      rgoChildren[ix] = new PosLogNode(rgoPosLog[ix]);

    // Reset the root.
    root = new PosLogNode(new PosLog());
    ((PosLogNode)root).setChildren(rgoChildren, true);
  }

  /**
   * Retrieves the data from the model.
   *
   * @return Array of PosLogs.
   */
  public PosLog[] getPosLogs()
  {
    // Pull out all the child PosLogs.
    ArrayList<PosLog> rgoPosLog = new ArrayList<PosLog>();
    // Only the root's direct children are read, and they keep the order they were given in.
    PosLogNode[] rgoTicket = ((PosLogNode)root).getChildren();

    for (int ixTicket = 0; ixTicket < rgoTicket.length; ixTicket++)
    {
      // Nodes start selected, so every ticket is returned until it is cleared.
      if (rgoTicket[ixTicket].checkIsSelected())
      {
        rgoPosLog.add(rgoTicket[ixTicket].getPosLog());
      }
    }

    // Convert the child PosLogs into the correct type.
    PosLog rgoPosLogArray[] = new PosLog[rgoPosLog.size()];

    // The array already has the exact size, so toArray fills and returns it.
    return rgoPosLog.toArray(rgoPosLogArray);
  }

  /**
   * Returns the total size of the selected tickets.
   */
  public long getSize()
  {
    return ((PosLogNode)root).getSize();
  }

  //
  // Some convenience methods.
  //

  @Override
  public int getChildCount(Object node)
  {
    Object[] children = getChildren(node);

    return (children == null) ? 0 : children.length;
  }

  @Override
  public Object getChild(Object node, int i)
  {
    return getChildren(node)[i];
  }

  @Override
  public boolean isLeaf(Object node)
  {
    return ((PosLogNode)node).isLeaf();
  }

  @Override
  public int getColumnCount()
  {
    return cNames.length;
  }

  @Override
  public String getColumnName(int column)
  {
    return cNames[column];
  }

  @Override
  public Class getColumnClass(int column)
  {
    return cTypes[column];
  }

  @Override
  public Object getValueAt(Object node, int column)
  {
    PosLogNode en = (PosLogNode)node;

    switch (column)
    {
      case 0:
        return en.getName();

      case 1:
        return en.getDate();

      case 2:
        return en.getTime();

      case 3:
        return en.getSize();

      case 4:
        return en.checkIsSelected();
    }

    return null;
  }

  // Only the selection can be edited.
  @Override
  public void setValueAt(Object aValue, Object node, int column)
  {
    PosLogNode en = (PosLogNode)node;

    en.setSelected(((Boolean)aValue).booleanValue());
  }

  // Helper methods and nested classes.

  // Returns the log held by an arbitrary PosLogNode.
  protected PosLog getPosLog(Object node)
  {
    PosLogNode posLogNode = (PosLogNode)node;
    return posLogNode.getPosLog();
  }

  // Helper method for getChild() and getChildCount()
  // node is an arbitrary PosLogNode.
  protected Object[] getChildren(Object node)
  {
    PosLogNode posLogNode = (PosLogNode)node;
    return posLogNode.getChildren();
  }

  // Shared empty child array.
  static protected PosLogNode[] EMPTY_CHILDREN = new PosLogNode[0];

  class PosLogNode
  {
    protected PosLog ticket;
    private PosLogNode parent;
    protected PosLogNode[] children;
    protected boolean fSelect;
    protected long bSize;
    protected String sName;
    protected String sDate;
    protected String sTime;

    // Creates a node with no parent and with no children
    protected PosLogNode(PosLog ticket)
    {
      this(null, ticket);
    }

    // Creates a node with a parent and no children
    protected PosLogNode(PosLogNode parent, PosLog ticket)
    {
      this.parent = parent;
      this.ticket = ticket;

      sName = "";
      sDate = "";
      sTime = "";
      bSize = 0;
      fSelect = true;

      // An ID of 0 marks the root, which gets a name but no date, time or size.
      if (ticket.getID() == 0)
      {
        sName = "Tickets";
      }
      else
      {
        String sTimestamp = ticket.getTimestamp();
        String sTod = "AM";

        // The timestamp must hold at least 14 digits: year at 0-3, month 4-5, day 6-7, then hour,
        // minute and second. A shorter string or a non-numeric hour throws.
        int bHour = Integer.parseInt(sTimestamp.substring(8, 10));

        // Any hour above 11 is PM. Hours above 12 are shown in 12-hour form, giving "02:30:05 PM".
        if (bHour > 11)
        {
          sTod = "PM";

          if (bHour > 12)
            bHour -= 12;
        }

        // The ticket and reprint fields are joined as text with a dash between them.
        sName = ticket.getField("Ticket") + "-" + ticket.getField("Reprint");
        sDate = String.format("%s/%s/%s", sTimestamp.substring(4, 6), sTimestamp.substring(6, 8), sTimestamp.substring(0, 4));
        sTime = String.format("%02d:%s:%s %s", bHour, sTimestamp.substring(10, 12), sTimestamp.substring(12, 14), sTod);
        // The "Size" field must be a String holding a decimal number in int range, or this throws.
        bSize = Integer.parseInt((String)ticket.getField("Size"));
      }

      children = EMPTY_CHILDREN;
    }

    public String getName()
    {
      return sName;
    }

    public String getDate()
    {
      return sDate;
    }

    public String getTime()
    {
      return sTime;
    }

    public long getSize()
    {
      return bSize;
    }

    public void adjustSize(long bAdjustSize)
    {
      // The sum is clamped at 0, but the parent still receives the full, unclamped adjustment.
      bSize += bAdjustSize;

      if (bSize < 0)
        bSize = 0;

      if (parent != null)
        parent.adjustSize(bAdjustSize);
    }

    public void setSelected(boolean fSelect)
    {
      this.fSelect = fSelect;

      // Handle children.
      for (int ix = 0; ix < children.length; ix++)
      {
        // Only children whose flag differs are toggled, so no size is counted twice. Each child
        // passes its change up through this node.
        if (children[ix].checkIsSelected() != fSelect)
          children[ix].setSelected(fSelect);
      }

      // Adjust Size; the root node holds no ticket of its own.
      int bTicketSize = (ticket.getID() == 0) ? 0 : Integer.parseInt((String)ticket.getField("Size"));

      // Toggling the root moves only its children's sizes, since its own share is 0. The "Size"
      // field is parsed again on every toggle, so it must stay parseable.
      if (fSelect)
        adjustSize(bTicketSize);
      else
        adjustSize(-1 * bTicketSize);

      // The root has no parent, so a change to the root fires no event.
      nodeChanged();
    }

    public boolean checkIsSelected()
    {
      return fSelect;
    }

    @Override
    public String toString()
    {
      return getName();
    }

    /**
     * Returns the user object associated with this node.
     */
    public PosLog getPosLog()
    {
      return ticket;
    }

    public PosLogNode getParent()
    {
      return parent;
    }

    public void setParent(PosLogNode parent)
    {
      this.parent = parent;
    }

    public boolean isLeaf()
    {
      return (children.length == 0);
    }

    protected PosLogNode[] getChildren()
    {
      return children;
    }

    public void setChildren(PosLogNode[] newChildren, boolean generateEvent)
    {
      children = newChildren;

      if (children == null)
        children = EMPTY_CHILDREN;

      // The size is rebuilt from the children alone; this node's own ticket size is not included.
      bSize = 0;

      for (int ix = 0; ix < children.length; ix++)
      {
        children[ix].setParent(this);
        bSize += children[ix].getSize();
      }

      if (generateEvent)
      {
        PosLogNode[] path = getPath();

        fireTreeStructureChanged(PosLogModel.this, path, null, null);
      }
    }

    // Returns the path from the root, to get to this node.  The
    // last element in the path is this node.
    public PosLogNode[] getPath()
    {
      return getPathToRoot(this, 0);
    }

    // Recursive helper method for getPath().
    protected PosLogNode[] getPathToRoot(PosLogNode aNode, int depth)
    {
      PosLogNode[] retNodes;

      // This is the base case: past the root.
      if (aNode == null)
      {
        if (depth == 0)
          return null;
        else
          retNodes = new PosLogNode[depth];
      }
      else
      {
        // Depth counts nodes on the way up, and the array is filled from the root end. For root
        // and child, the array has 2 slots: the root goes in slot 0 and the child in slot 1.
        depth++;
        retNodes = getPathToRoot(aNode.getParent(), depth);
        retNodes[retNodes.length - depth] = aNode;
      }

      return retNodes;
    }

    // Notifies interested parties of a node change
    protected void nodeChanged()
    {
      PosLogNode parent = getParent();

      if (parent != null)
      {
        PosLogNode[] path = parent.getPath();
        int[] index = {getIndexOfChild(parent, this)};
        Object[] children = {this};

        fireTreeNodesChanged(PosLogModel.this, path, index, children);
      }
    }
  }
}
