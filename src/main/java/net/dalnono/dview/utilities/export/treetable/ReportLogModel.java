/*
 * Presents a list of ReportLog entries as a two-level tree table: a root labeled "Reports" whose
 * direct children each wrap one ReportLog and show its number, date, time, size and a Select
 * checkbox. setReportLogs builds a fresh root and gives it the child nodes, which links each child
 * to it and sums their sizes into the root. Editing a checkbox goes through setValueAt to
 * ReportLogNode.setSelected, which adds or removes that report's size along the parent chain and
 * fires a node-changed event. As a result, getSize tracks the selected total, and getReportLogs
 * reads back only the children still selected.
 */
package net.dalnono.dview.utilities.export.treetable;

import net.dalnono.dview.utilities.report.ReportLog;

public class ReportLogModel extends AbstractTreeTableModel 
{
    /**
     * Header labels indexed by column; getColumnCount reads only this array while getColumnClass
     * indexes cTypes, so the two arrays must keep the same length and order.
     */
    protected static String[] cNames = {
        "Report", "Date", "Time", "Size", "Select"
    };
    protected static Class[]  cTypes = {
        TreeTableModel.class, String.class, String.class, String.class, Boolean.class
    };

    public ReportLogModel() 
    { 
        // The superclass gets no root, so a placeholder root is assigned right after; the model
        // has a root before any reports are set.
        super(null);

        this.root = new ReportLogNode(new ReportLog());
    }

    public ReportLogModel(ReportLog rgoReportLog[])
    {
        // The no-argument constructor runs first, then its placeholder root is replaced by one
        // holding the given reports.
        this();
        setReportLogs(rgoReportLog);
    }

    public void setReportLogs(ReportLog rgoReportLog[]) 
    {
        // A null array throws NullPointerException here; an empty array yields a root with no
        // children and size 0.
        ReportLogNode[] rgoChildren = new ReportLogNode[rgoReportLog.length];

        for (int ix = 0; ix < rgoReportLog.length; ix++)
            rgoChildren[ix] = new ReportLogNode(rgoReportLog[ix]);

        // A new root replaces the old one, and setChildren fires a structure-changed event with
        // this root as the path, so listeners reload the whole tree.
        this.root = new ReportLogNode(new ReportLog());
        ((ReportLogNode)this.root).setChildren(rgoChildren, true);
    }

    public ReportLog [] getReportLogs()
    {
        java.util.ArrayList<ReportLog> rgoReportLog = new java.util.ArrayList<ReportLog>();
        ReportLogNode[] rgoReport = ((ReportLogNode)this.root).getChildren();

        // Children keep their insertion order, so selected logs come back in the order given to
        // setReportLogs; the root's own ReportLog is never included.
        for (int ixReport = 0; ixReport < rgoReport.length; ixReport ++)
        {
            if (rgoReport[ixReport].checkIsSelected())
            {
                rgoReportLog.add(rgoReport[ixReport].getReportLog());
            }
        }

        // When nothing is selected the result is an empty array, not null.
        ReportLog [] rgoReportLogArray = new ReportLog[rgoReportLog.size()];
        return rgoReportLog.toArray(rgoReportLogArray);
    }

    /**
     * setChildren starts the root at the total of its children, which all begin selected, and each
     * deselection subtracts that report's size from it.
     */
    public long getSize() { return ((ReportLogNode)this.root).getSize(); }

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
        return ((ReportLogNode)node).isLeaf();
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
        ReportLogNode   en = (ReportLogNode)node;

        switch (column) {
            case 0:
                return en.getName();

            case 1:
                return en.getDate();

            case 2:
                return en.getTime();

            case 3:
                // Returns the node's running size as a long; a deselected report has been lowered
                // to 0 by adjustSize, and the root holds the selected total.
                return en.getSize();

            case 4:
                return en.checkIsSelected();

            // Any column past 4 falls through to null.
            default:
                break;
        }

        return null;
    }

    public void setValueAt(Object aValue, Object node, int column) 
    {
        ReportLogNode en = (ReportLogNode)node;
        // The column is not checked, so any edit is treated as the Select checkbox; aValue must be
        // a Boolean, and a null value fails when unboxed.
        en.setSelected((Boolean)aValue);
    }

    protected ReportLog getReportLog(Object node) {
        ReportLogNode reportLogNode = (ReportLogNode)node;

        return  reportLogNode.getReportLog();
    }

    protected Object[] getChildren(Object node) {
        ReportLogNode reportLogNode = (ReportLogNode)node;

        return  reportLogNode.getChildren();
    }

    /**
     * Shared zero-length array for every childless node; isLeaf reports true for it.
     */
    protected static ReportLogNode[] EMPTY_CHILDREN = new ReportLogNode[0];

    /*---------------------------------------------------------------*/
    class ReportLogNode
    {
        protected ReportLog report;

                  private ReportLogNode parent;
                  protected ReportLogNode[] children;

                  protected boolean fSelect;
                  protected long bSize;
                  protected String sName, sDate, sTime;

        protected ReportLogNode(ReportLog report) 
        {
            this(null, report);
        }

        protected ReportLogNode(ReportLogNode parent, ReportLog report) 
        {
            this.parent = parent;
            this.report = report;
            this.sName = "";
            this.sDate = "";
            this.sTime = "";
            this.bSize = 0;
            this.fSelect = true;

            // Report number 0 marks the root node
            if (this.report.getReport() == 0)
                this.sName = "Reports";
            else
            {
                // The timestamp is read by fixed positions: 0-4 year, 4-6 month, 6-8 day, 8-10
                // hour, 10-12 minute, 12-14 second. It needs at least 14 characters and digits at
                // 8-10, or substring or parseInt throws.
                String sTimestamp = report.getTimestamp();
                String sTod = "AM";
                int bHour = Integer.parseInt(sTimestamp.substring(8, 10));
                // Hours above 12 are shown in 12-hour form. Hour "14" shows as "02:mm:ss PM", and
                // "09" shows as "09:mm:ss AM".
                if (bHour > 11)
                {
                    sTod = "PM";

                    // Hour 12 stays 12 and is PM; hour 00 is not raised to 12 and prints as 00 AM.
                    if (bHour > 12)
                        bHour -= 12;
                }

                this.sName = String.valueOf(report.getReport());
                // The year-first timestamp is reordered to month/day/year.
                this.sDate = String.format("%s/%s/%s", 
                    sTimestamp.substring(4, 6), sTimestamp.substring(6, 8), sTimestamp.substring(0, 4));
                this.sTime = String.format("%02d:%s:%s %s", 
                    bHour, sTimestamp.substring(10, 12), sTimestamp.substring(12, 14), sTod);
                // Leaves start with their report's size; the root keeps 0 until setChildren sums
                // its children.
                this.bSize = report.getSize();
            }

            //  Report have no children.
            this.children = EMPTY_CHILDREN;
        }

        public String getName() { return this.sName; }
        public String getDate() { return this.sDate; }
        public String getTime() { return this.sTime; }
        public long getSize() { return this.bSize; }

        public void adjustSize(long bAdjustSize)
        {
            // The same delta is applied at each ancestor: deselecting a size-100 report under a
            // root at 300 leaves the leaf at 0 and the root at 200. The floor at 0 clips only this
            // node and does not change what is passed up.
            this.bSize += bAdjustSize;
            if (this.bSize < 0)
                this.bSize = 0;

            if (this.parent != null)
                this.parent.adjustSize(bAdjustSize);
        }

        public void setSelected(boolean fSelect)
        {
            // The earlier state is kept so the size changes only when the selection really flips;
            // calling setSelected(false) twice subtracts once.
            boolean fWasSelected = this.fSelect;
            this.fSelect = fSelect;

            // Children are updated first, each propagating its own size change upward, before this
            // node applies its own report size.
            for (int ix = 0; ix < this.children.length; ix++)
                this.children[ix].setSelected(fSelect);

            if (fSelect && !fWasSelected)
                adjustSize(this.report.getSize());
            else if (!fSelect && fWasSelected) adjustSize(-1 * this.report.getSize());

            // Fires only for this node; the root has no parent, so toggling it fires nothing here.
            nodeChanged();
        }
        public boolean checkIsSelected() { return this.fSelect; }

        public String toString() {
            return this.getName();
        }

        public ReportLog getReportLog() {
            return this.report;
        }

        public ReportLogNode getParent() {
            return this.parent;
        }

        public void setParent(ReportLogNode parent) {
            this.parent = parent;
        }

        public boolean isLeaf() {
            return (this.children.length == 0);
        }

        protected ReportLogNode[] getChildren() {
            return  children;
        }

        public void setChildren(ReportLogNode[] newChildren, boolean generateEvent)
        {
            this.children = newChildren;
            if (this.children == null)
                this.children = EMPTY_CHILDREN;

            // The size is recomputed as the sum of the new children's current sizes, discarding
            // earlier adjustments on this node.
            this.bSize = 0;
            for (int ix = 0; ix < children.length; ix++) 
            {
                this.children[ix].setParent(this);
                this.bSize += this.children[ix].getSize();
            }

            if (generateEvent)
            {
                ReportLogNode[]  nodes = getPath();

                // Null indices and children mark the whole subtree under this path as changed.
                fireTreeStructureChanged(ReportLogModel.this, nodes, null, null);
            }
        }

        public  ReportLogNode[] getPath()
        {
            return this.getPathToRoot(this, 0);
        }

        protected ReportLogNode[] getPathToRoot(ReportLogNode aNode, int depth) 
        {
            ReportLogNode[]   retNodes;

            /* Check for null, in case someone passed in a null node, or
               they passed in an element whose parent has a null
               element
            */
            if (aNode == null) {
                // Reaching null at depth 0 means the start node itself was null; otherwise depth
                // now counts the nodes walked and sizes the array.
                if (depth == 0)
                    return null;
                else
                    retNodes = new ReportLogNode[depth];
            }
            else {
                depth++;
                retNodes = getPathToRoot(aNode.getParent(), depth);
                // Slots fill from the end as the recursion unwinds: for a leaf under the root the
                // array has length 2, the root lands at 2-2=0 and the leaf at 2-1=1.
                retNodes[retNodes.length - depth] = aNode;
            }
            return retNodes;
        }

        protected void nodeChanged() {
            ReportLogNode p = this.getParent();

            if (p != null)
            {
                ReportLogNode[] newPath = p.getPath();
                // The parent's index of this node gives listeners the row that changed.
                final int[] changedChildrenIndices = {ReportLogModel.this.getIndexOfChild(p, this)};
                final Object[] changedChildren = {this};
                fireTreeNodesChanged(ReportLogModel.this, newPath,
                                   changedChildrenIndices, changedChildren);
            }
        }
    }
}
