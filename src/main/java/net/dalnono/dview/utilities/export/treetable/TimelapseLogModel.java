/*
 * Presents a list of timelapse names as a two-level tree table: a root labeled "Timelapse" with
 * one child per name, each showing the name and a Select checkbox. setTimelapseLogs builds a fresh
 * root and attaches the child nodes, which fires a structure-changed event. Editing a checkbox
 * goes through setValueAt to TimelapseLogNode.setSelected, which fires a node-changed event for
 * that row. getTimelapseLogs then returns the names still selected, in their original order.
 */
package net.dalnono.dview.utilities.export.treetable;

public class TimelapseLogModel extends AbstractTreeTableModel 
{
    /**
     * Column labels by index, paired with cTypes at the same index; getColumnCount reads only this
     * array.
     */
    protected static String[] cNames = {
        "Name", "Select"
    };
    protected static Class[]  cTypes = {
        TreeTableModel.class, Boolean.class
    };

    public TimelapseLogModel() 
    { 
        super(null);

        // A placeholder root exists before any names are set; the empty string marks it as the
        // root.
        this.root = new TimelapseLogNode("");
    }

    public TimelapseLogModel(String rgoTimelapse[])
    {
        this();
        setTimelapseLogs(rgoTimelapse);
    }

    public void setTimelapseLogs(String rgoTimelapse[]) 
    {
        // A null array throws NullPointerException, and any null element throws once its node
        // calls equals on it.
        TimelapseLogNode[] rgoChildren = new TimelapseLogNode[rgoTimelapse.length];

        for (int ix = 0; ix < rgoTimelapse.length; ix++)
            rgoChildren[ix] = new TimelapseLogNode(rgoTimelapse[ix]);

        // new String() is empty, so the replacement root is labeled "Timelapse"; setChildren then
        // links the children and notifies listeners of the new structure.
        this.root = new TimelapseLogNode(new String());
        ((TimelapseLogNode)this.root).setChildren(rgoChildren, true);
    }

    public String [] getTimelapseLogs()
    {
        java.util.ArrayList<String> rgoTimelapse = new java.util.ArrayList<String>();
        TimelapseLogNode[] rgoTimelapseLog = ((TimelapseLogNode)this.root).getChildren();

        for (int ix = 0; ix < rgoTimelapseLog.length; ix ++)
        {
            if (rgoTimelapseLog[ix].checkIsSelected())
            {
                rgoTimelapse.add(rgoTimelapseLog[ix].getTimelapse());
            }
        }

        // An empty array is returned when nothing is selected; the root's name is never included.
        String [] rgoTimelapseArray = new String[rgoTimelapse.size()];
        return rgoTimelapse.toArray(rgoTimelapseArray);
    }

    /**
     * Reads the root's bSize, which setChildren resets to 0 without summing the children, and
     * which otherwise changes only through adjustSize.
     */
    public long getSize() { return ((TimelapseLogNode)this.root).getSize(); }

    //  Fundamental Tree Model (Not TreeTable) methods.
    public int getChildCount(Object node) {
        Object[]  children = getChildren(node);

        return  (children == null) ? 0 : children.length;
    }

    public Object getChild(Object node, int i) {
        // An index outside 0 to getChildCount minus 1 throws ArrayIndexOutOfBoundsException.
        return  getChildren(node)[i];
    }

    public boolean isLeaf(Object node) {
        return ((TimelapseLogNode)node).isLeaf();
    }

    //  TreeTable specific-methods.
    public int getColumnCount() {
        return cNames.length;
    }

    public String getColumnName(int column) {
        return cNames[column];
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    public Object getValueAt(Object node, int column) {
        TimelapseLogNode   en = (TimelapseLogNode)node;

        switch (column) {
            case 0:
                return en.getName();

            case 1:
                return en.checkIsSelected();

            default:
                // Any column past 1 returns null.
                break;
        }

        return null;
    }

    public void setValueAt(Object aValue, Object node, int column) 
    {
        TimelapseLogNode en = (TimelapseLogNode)node;
        // The column is not checked; aValue must be a non-null Boolean, or the cast or the
        // unboxing fails.
        en.setSelected((Boolean)aValue);
    }

    protected String getTimelapse(Object node) {
        TimelapseLogNode timelapseLogNode = (TimelapseLogNode)node;

        return  timelapseLogNode.getTimelapse();
    }

    protected Object[] getChildren(Object node) {
        TimelapseLogNode timelapseLogNode = (TimelapseLogNode)node;

        return  timelapseLogNode.getChildren();
    }

    /**
     * Shared zero-length array given to every childless node; isLeaf reports true for it.
     */
    protected static TimelapseLogNode[] EMPTY_CHILDREN = new TimelapseLogNode[0];

    /*---------------------------------------------------------------*/
    class TimelapseLogNode
    {
        protected String ticket;

                  private TimelapseLogNode parent;
                  protected TimelapseLogNode[] children;

                  protected boolean fSelect;
                  protected long bSize;
                  protected String sName;

        protected TimelapseLogNode(String ticket) 
        {
            this(null, ticket);
        }

        protected TimelapseLogNode(TimelapseLogNode parent, String ticket) 
        {
            this.parent = parent;
            this.ticket = ticket;
            this.sName = "";
            this.bSize = 0;
            this.fSelect = true;

            // An empty ticket marks the root node
            if (ticket.equals(""))
                this.sName = "Timelapse";
            else
            {
                // A non-root node shows its string unchanged; a child given an empty string would
                // also be labeled "Timelapse".
                this.sName = ticket;
            }

            //  Timelapse have no children.
            this.children = EMPTY_CHILDREN;
        }

        public String getName() { return this.sName; }
        public long getSize() { return this.bSize; }

        public void adjustSize(long bAdjustSize)
        {
            this.bSize += bAdjustSize;
            if (this.bSize < 0)
                this.bSize = 0;

            if (this.parent != null)
                this.parent.adjustSize(bAdjustSize);
        }

        public void setSelected(boolean fSelect)
        {
            // Unlike the report node, the previous state is not compared, so every call fires a
            // change event even when the value is the same, and no size is adjusted.
            this.fSelect = fSelect;

            for (int ix = 0; ix < this.children.length; ix++)
                this.children[ix].setSelected(fSelect);

            nodeChanged();
        }
        public boolean checkIsSelected() { return this.fSelect; }

        public String toString() {
            return this.getName();
        }

        public String getTimelapse() {
            return this.ticket;
        }

        public TimelapseLogNode getParent() {
            return this.parent;
        }

        public void setParent(TimelapseLogNode parent) {
            this.parent = parent;
        }

        public boolean isLeaf() {
            return (this.children.length == 0);
        }

        protected TimelapseLogNode[] getChildren() {
            return  children;
        }

        public void setChildren(TimelapseLogNode[] newChildren, boolean generateEvent) 
        {
            this.children = newChildren;
            if (this.children == null)
                this.children = EMPTY_CHILDREN;

            // The size is reset here but not summed from the children.
            this.bSize = 0;
            for (int ix = 0; ix < children.length; ix++) 
            {
                // Children made by setTimelapseLogs start without a parent; linking them here lets
                // nodeChanged find their parent and index.
                this.children[ix].setParent(this);
            }

            if (generateEvent)
            {
                TimelapseLogNode[]  nodes = getPath();

                // Null indices and children mark everything under this node's path as changed.
                fireTreeStructureChanged(TimelapseLogModel.this, nodes, null, null);
            }
        }

        public  TimelapseLogNode[] getPath()
        {
            return this.getPathToRoot(this, 0);
        }

        protected TimelapseLogNode[] getPathToRoot(TimelapseLogNode aNode, int depth) 
        {
            TimelapseLogNode[]   retNodes;

            /* Check for null, in case someone passed in a null node, or
               they passed in an element whose parent has a null
               element
            */
            if (aNode == null) {
                // Null at depth 0 means the start node was null; otherwise depth counts the nodes
                // walked and sizes the array.
                if (depth == 0)
                    return null;
                else
                    retNodes = new TimelapseLogNode[depth];
            }
            else {
                depth++;
                retNodes = getPathToRoot(aNode.getParent(), depth);
                // Slots fill from the end on the way back: for a child of the root the length is
                // 2, so the root lands at 0 and the child at 1.
                retNodes[retNodes.length - depth] = aNode;
            }
            return retNodes;
        }

        protected void nodeChanged() {
            TimelapseLogNode p = this.getParent();

            if (p != null)
            {
                TimelapseLogNode[] newPath = p.getPath();
                // Gives listeners the changed row's position within its parent; the root has no
                // parent and fires nothing.
                final int[] changedChildrenIndices = {TimelapseLogModel.this.getIndexOfChild(p, this)};
                final Object[] changedChildren = {this};
                fireTreeNodesChanged(TimelapseLogModel.this, newPath,
                                   changedChildrenIndices, changedChildren);
            }
        }
    }
}
