package net.dalnono.dview.utilities.export.treetable;

import java.util.ArrayList;

import net.dalnono.dview.backend.Event;

/**
 * Layout for the data underlying the Event tree table.
 */

public class EventModel extends AbstractTreeTableModel
{
  // Names of the columns.
  static protected String[] cNames = {"Camera", "Date", "Time", "Size", "Select"};

  // Types of the columns.
  static protected Class[] cTypes = {TreeTableModel.class, String.class, String.class, String.class, Boolean.class};

  /**
   * Constructs a default model.
   */
  public EventModel()
  {
    super(null);

    // Every call to setEvents replaces this root; until then the model shows a root with no
    // children.
    root = new EventNode(new Event());
  }

  /**
   * Constructs a model displaying the provided Event data.
   *
   * @param rgoEvent Array of Events.
   */
  public EventModel(Event rgoEvent[])
  {
    this();

    setEvents(rgoEvent);
  }

  /**
   * Reassigns the data to the model.
   *
   * @param rgoEvent Array of Events.
   */
  public void setEvents(Event rgoEvent[])
  {
    // Step 1: sort the events by camera and timestamp.
    msEvent.sort(rgoEvent);

    // Step 2: organize and store the event into camera nodes, and camera
    // groups into the tree.
    ArrayList<EventNode> rgoCamera = new ArrayList<EventNode>();
    ArrayList<EventNode> rgoChild = new ArrayList<EventNode>();

    // This grouping relies on the events being ordered by camera after the sort. A new group
    // starts whenever the camera differs from the previous event, so cameras 1, 1, 2 give groups
    // of 2 and 1 events.
    for (int ix = 0; ix < rgoEvent.length; ix++)
    {
      int bCamera = rgoEvent[ix].getCamera();

      if ((ix > 0) && (bCamera != rgoEvent[ix - 1].getCamera()))
      {
        rgoCamera.add(convertToNode(rgoChild));

        rgoChild = new ArrayList<EventNode>();
      }

      rgoChild.add(new EventNode(rgoEvent[ix]));
    }

    // The last group is never closed inside the loop. An empty array adds no groups and leaves the
    // root with no children.
    if (rgoChild.size() != 0)
      rgoCamera.add(convertToNode(rgoChild));

    // Reset the root.
    root = new EventNode(new Event());
    EventNode rgoChildren[] = new EventNode[rgoCamera.size()];

    // The root size becomes the sum of the group sizes, and each group size is the sum of its
    // events.
    rgoChildren = rgoCamera.toArray(rgoChildren);
    ((EventNode)root).setChildren(rgoChildren, true);
  }

  /**
   * Retrieves the data from the model.
   *
   * @return Array of Events.
   */
  public Event[] getEvents()
  {
    // Pull out all the child events.
    ArrayList<Event> rgoEvent = new ArrayList<Event>();
    // Events sit two levels down, under their camera nodes. The camera nodes' own flags are not
    // read here, but clearing a camera node also clears its events.
    EventNode[] rgoCamera = ((EventNode)root).getChildren();

    for (int ixCamera = 0; ixCamera < rgoCamera.length; ixCamera++)
    {
      EventNode[] rgoChildren = rgoCamera[ixCamera].getChildren();

      for (int ixChild = 0; ixChild < rgoChildren.length; ixChild++)
      {
        if (rgoChildren[ixChild].checkIsSelected())
          rgoEvent.add(rgoChildren[ixChild].getEvent());
      }
    }

    // Convert the child events into the correct type.
    Event rgoEventArray[] = new Event[rgoEvent.size()];

    // The array already has the exact size, so toArray fills and returns it.
    return rgoEvent.toArray(rgoEventArray);
  }

  /**
   * Returns the total size of the selected events.
   */
  public long getSize()
  {
    return ((EventNode)root).getSize();
  }

  //
  // Utility methods.
  //

  private EventNode convertToNode(ArrayList<EventNode> rgoList)
  {
    // The list must not be empty. The group takes its camera from the first event, which every
    // event in the list shares.
    EventNode oNode = new EventNode(new Event(rgoList.get(0).getEvent().getCamera()));
    EventNode[] rgoChildren = new EventNode[rgoList.size()];

    rgoChildren = rgoList.toArray(rgoChildren);
    // The group has no parent yet, so the event fired here carries a path holding only the group.
    // setEvents makes the root its parent afterwards.
    oNode.setChildren(rgoChildren, true);

    return oNode;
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
    return ((EventNode)node).isLeaf();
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
    EventNode en = (EventNode)node;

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
    EventNode en = (EventNode)node;

    // The column is not checked. aValue must be a non-null Boolean, or this throws.
    en.setSelected(((Boolean)aValue).booleanValue());
  }

  // Helper methods and nested classes.

  // Returns the event held by an arbitrary EventNode.
  protected Event getEvent(Object node)
  {
    EventNode eventNode = (EventNode)node;

    return eventNode.getEvent();
  }

  // Helper method for getChild() and getChildCount()
  // node is an arbitrary EventNode.
  protected Object[] getChildren(Object node)
  {
    EventNode eventNode = (EventNode)node;

    return eventNode.getChildren();
  }

  // Shared empty child array.
  static protected EventNode[] EMPTY_CHILDREN = new EventNode[0];

  // Sorting mechanism.

  static protected MergeSort msEvent = new MergeSort()
  {
    @Override
    public int compareElementsAt(int ixFirst, int ixSecond)
    {
      // Events order by camera number first, then by timestamp as strings. For equal-length digit
      // timestamps, string order is also time order.
      if (toSort[ixFirst].getCamera() < toSort[ixSecond].getCamera())
        return -1;
      else if (toSort[ixFirst].getCamera() > toSort[ixSecond].getCamera())
        return 1;
      else
        return toSort[ixFirst].getTimestamp().compareTo(toSort[ixSecond].getTimestamp());
    }
  };

  // Nodes.

  class EventNode
  {
    protected Event event;
    private EventNode parent;
    protected EventNode[] children;
    protected boolean fSelect;
    protected long bSize;
    protected String sName;
    protected String sDate;
    protected String sTime;

    // Creates a node with no parent and with no children
    protected EventNode(Event event)
    {
      this(null, event);
    }

    // Creates a node with a parent and no children
    protected EventNode(EventNode parent, Event event)
    {
      this.parent = parent;
      this.event = event;

      sName = "";
      sDate = "";
      sTime = "";
      bSize = 0;
      fSelect = true;

      // There are 2 cases.
      // Case 1: If the camera id is 0 then it is the top of the tree.
      // Case 2: If the event id is 0 then it is a camera.
      if (event.getCamera() == 0)
      {
        // Camera 0 is tested first, so a node with camera 0 is the root whatever its ID.
        sName = "Cameras";
      }
      else if (event.getID() == 0)
      {
        sName = "CAM " + event.getCamera();
      }
      else
      {
        String sTimestamp = event.getTimestamp();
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

        // Event rows repeat their camera's name; only the date and time tell them apart.
        sName = "CAM " + event.getCamera();
        sDate = String.format("%s/%s/%s", sTimestamp.substring(4, 6), sTimestamp.substring(6, 8), sTimestamp.substring(0, 4));
        sTime = String.format("%02d:%s:%s %s", bHour, sTimestamp.substring(10, 12), sTimestamp.substring(12, 14), sTod);
        bSize = event.getSize();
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

      // Adjust Size.
      if (fSelect)
        adjustSize(event.getSize());
      else
        adjustSize(-1L * event.getSize());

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
    public Event getEvent()
    {
      return event;
    }

    public EventNode getParent()
    {
      return parent;
    }

    public void setParent(EventNode parent)
    {
      this.parent = parent;
    }

    public boolean isLeaf()
    {
      return (children.length == 0);
    }

    protected EventNode[] getChildren()
    {
      return children;
    }

    public void setChildren(EventNode[] newChildren, boolean generateEvent)
    {
      children = newChildren;

      if (children == null)
        children = EMPTY_CHILDREN;

      // The size is rebuilt from the children alone; this node's own event size is not included.
      bSize = 0;

      for (int ix = 0; ix < children.length; ix++)
      {
        children[ix].setParent(this);
        bSize += children[ix].getSize();
      }

      if (generateEvent)
      {
        EventNode[] path = getPath();

        fireTreeStructureChanged(EventModel.this, path, null, null);
      }
    }

    // Returns the path from the root, to get to this node.  The
    // last element in the path is this node.
    public EventNode[] getPath()
    {
      return getPathToRoot(this, 0);
    }

    // Recursive helper method for getPath().
    protected EventNode[] getPathToRoot(EventNode aNode, int depth)
    {
      EventNode[] retNodes;

      // This is the base case: past the root.
      if (aNode == null)
      {
        if (depth == 0)
          return null;
        else
          retNodes = new EventNode[depth];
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
      EventNode parent = getParent();

      if (parent != null)
      {
        EventNode[] path = parent.getPath();
        int[] index = {getIndexOfChild(parent, this)};
        Object[] children = {this};

        fireTreeNodesChanged(EventModel.this, path, index, children);
      }
    }
  }
}
