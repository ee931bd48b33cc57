package net.dalnono.dview.utilities.export.treetable;

import java.util.ArrayList;

import net.dalnono.dview.utilities.apex.ApexLog;

/**
 * Layout for the data underlying the Ticket tree table.
 */

public class ApexLogModel extends AbstractTreeTableModel
{
  // Names of the columns.
  static protected String[] cNames = {"Ticket", "Date", "Time", "Size", "Select"};

  // Types of the columns.
  static protected Class[] cTypes = {TreeTableModel.class, String.class, String.class, String.class, Boolean.class};

  /**
   * Constructs a default model.
   */
  public ApexLogModel()
  {
    super(null);

    // Every call to setApexLogs replaces this root; until then the model shows a root with no
    // children.
    root = new ApexLogNode(new ApexLog());
  }

  /**
   * Constructs a model displaying the provided ApexLog data.
   *
   * @param rgoApexLog Array of ApexLogs.
   */
  public ApexLogModel(ApexLog rgoApexLog[])
  {
    this();

    setApexLogs(rgoApexLog);
  }

  /**
   * Reassigns the data to the model.
   *
   * @param rgoApexLog Array of ApexLogs.
   */
  public void setApexLogs(ApexLog rgoApexLog[])
  {
    // Convert all the provided ApexLogs to ApexLogNodes.
    ApexLogNode rgoChildren[] = new ApexLogNode[rgoApexLog.length];

    // A null array throws here. An empty array leaves the new root with no children and a size of
    // 0.
    for (int ix = 0; ix < rgoApexLog.length; ix++)
      rgoChildren[ix] = new ApexLogNode(rgoApexLog[ix]);

    // Reset the root.
    root = new ApexLogNode(new ApexLog());
    ((ApexLogNode)root).setChildren(rgoChildren, true);
  }

  /**
   * Retrieves the data from the model.
   *
   * @return Array of ApexLogs.
   */
  public ApexLog[] getApexLogs()
  {
    // Pull out all the child ApexLogs.
    ArrayList<ApexLog> rgoApexLog = new ArrayList<ApexLog>();
    // Only the root's direct children are read, and they keep the order they were given in.
    ApexLogNode[] rgoTicket = ((ApexLogNode)root).getChildren();

    for (int ixTicket = 0; ixTicket < rgoTicket.length; ixTicket++)
    {
      // Nodes start selected, so every ticket is returned until it is cleared.
      if (rgoTicket[ixTicket].checkIsSelected())
      {
        rgoApexLog.add(rgoTicket[ixTicket].getApexLog());
      }
    }

    // Convert the child ApexLogs into the correct type.
    ApexLog rgoApexLogArray[] = new ApexLog[rgoApexLog.size()];

    // The array already has the exact size, so toArray fills and returns it instead of allocating
    // another.
    return rgoApexLog.toArray(rgoApexLogArray);
  }

  /**
   * Returns the total size of the selected tickets.
   */
  public long getSize()
  {
    // adjustSize passes every selection change up to the root, which keeps this total current.
    return ((ApexLogNode)root).getSize();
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
    // An index outside the children throws ArrayIndexOutOfBoundsException.
    return getChildren(node)[i];
  }

  @Override
  public boolean isLeaf(Object node)
  {
    return ((ApexLogNode)node).isLeaf();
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
    ApexLogNode en = (ApexLogNode)node;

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

    // Columns past 4 have no value.
    return null;
  }

  // Only the selection can be edited.
  @Override
  public void setValueAt(Object aValue, Object node, int column)
  {
    ApexLogNode en = (ApexLogNode)node;

    // The column is not checked. aValue must be a non-null Boolean, or this throws.
    en.setSelected(((Boolean)aValue).booleanValue());
  }

  // Helper methods and nested classes.

  // Returns the log held by an arbitrary ApexLogNode.
  protected ApexLog getApexLog(Object node)
  {
    ApexLogNode apexLogNode = (ApexLogNode)node;
    return apexLogNode.getApexLog();
  }

  // Helper method for getChild() and getChildCount()
  // node is an arbitrary ApexLogNode.
  protected Object[] getChildren(Object node)
  {
    ApexLogNode apexLogNode = (ApexLogNode)node;
    return apexLogNode.getChildren();
  }

  // Shared empty child array.
  static protected ApexLogNode[] EMPTY_CHILDREN = new ApexLogNode[0];

  class ApexLogNode
  {
    protected ApexLog ticket;
    private ApexLogNode parent;
    protected ApexLogNode[] children;
    protected boolean fSelect;
    protected long bSize;
    protected String sName;
    protected String sDate;
    protected String sTime;

    // Creates a node with no parent and with no children
    protected ApexLogNode(ApexLog ticket)
    {
      this(null, ticket);
    }

    // Creates a node with a parent and no children
    protected ApexLogNode(ApexLogNode parent, ApexLog ticket)
    {
      this.parent = parent;
      this.ticket = ticket;

      sName = "";
      sDate = "";
      sTime = "";
      bSize = 0;
      fSelect = true;

      // A ticket number of 0 marks the root, which gets a name but no date, time or size.
      if (ticket.getTicket() == 0)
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

        // Any hour above 11 is PM. Hours above 12 are shown in 12-hour form, so "14", "30", "05"
        // shows as "02:30:05 PM".
        if (bHour > 11)
        {
          sTod = "PM";

          if (bHour > 12)
            bHour -= 12;
        }

        sName = String.valueOf(ticket.getTicket()) + "-" + String.valueOf(ticket.getReprint());
        sDate = String.format("%s/%s/%s", sTimestamp.substring(4, 6), sTimestamp.substring(6, 8), sTimestamp.substring(0, 4));
        sTime = String.format("%02d:%s:%s %s", bHour, sTimestamp.substring(10, 12), sTimestamp.substring(12, 14), sTod);
        bSize = ticket.getSize();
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
        // Only children whose flag differs are toggled, so no child's size is added or removed
        // twice. Each child passes its own change up through this node.
        if (children[ix].checkIsSelected() != fSelect)
          children[ix].setSelected(fSelect);
      }

      // Adjust Size.
      if (fSelect)
        adjustSize(ticket.getSize());
      else
        adjustSize(-1 * ticket.getSize());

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
    public ApexLog getApexLog()
    {
      return ticket;
    }

    public ApexLogNode getParent()
    {
      return parent;
    }

    public void setParent(ApexLogNode parent)
    {
      this.parent = parent;
    }

    public boolean isLeaf()
    {
      return (children.length == 0);
    }

    protected ApexLogNode[] getChildren()
    {
      return children;
    }

    public void setChildren(ApexLogNode[] newChildren, boolean generateEvent)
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
        ApexLogNode[] path = getPath();

        // The path runs from the root down to this node.
        fireTreeStructureChanged(ApexLogModel.this, path, null, null);
      }
    }

    // Returns the path from the root, to get to this node.  The
    // last element in the path is this node.
    public ApexLogNode[] getPath()
    {
      return getPathToRoot(this, 0);
    }

    // Recursive helper method for getPath().
    protected ApexLogNode[] getPathToRoot(ApexLogNode aNode, int depth)
    {
      ApexLogNode[] retNodes;

      // This is the base case: past the root.
      if (aNode == null)
      {
        // A null node passed in directly is the only case that yields null.
        if (depth == 0)
          return null;
        else
          retNodes = new ApexLogNode[depth];
      }
      else
      {
        // Depth counts nodes on the way up, the array is sized once the walk passes the root, and
        // it is then filled from the root end. For root and child, the child gets depth 1 and the
        // root depth 2. The array has 2 slots, so the root lands in slot 0 and the child in slot
        // 1.
        depth++;
        retNodes = getPathToRoot(aNode.getParent(), depth);
        retNodes[retNodes.length - depth] = aNode;
      }

      return retNodes;
    }

    // Notifies interested parties of a node change
    protected void nodeChanged()
    {
      ApexLogNode parent = getParent();

      if (parent != null)
      {
        ApexLogNode[] path = parent.getPath();
        int[] index = {getIndexOfChild(parent, this)};
        Object[] children = {this};

        fireTreeNodesChanged(ApexLogModel.this, path, index, children);
      }
    }
  }
}
