/*
 * Keeps the tree's root and its TreeModelListener registrations, finds a child's index through the
 * subclass's getChildCount and getChild, and sends node-change and structure-change events to
 * every registered listener. The root and listenerList are protected, so subclasses and their node
 * classes can replace the root and fire events.
 */
package net.dalnono.dview.utilities.export.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of the tree-table models: keeps the root and the tree model listeners. Subclasses give the
 * children and the columns.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
  /**
   * Set by the constructor. Subclasses may replace it later, and getRoot returns whatever it holds
   * at the time.
   */
  protected Object root;

  protected EventListenerList listenerList = new EventListenerList();

  public AbstractTreeTableModel(Object root)
  {
    this.root = root;
  }

  public Object getRoot()
  {
    return root;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    // Linear search with equals, so the first equal child wins. For children A and B, asking for B
    // gives 1, and a child that is not found gives -1.
    for (int ix = 0; ix < getChildCount(parent); ix++)
    {
      if (getChild(parent, ix).equals(child))
        return ix;
    }

    return -1;
  }

  // The tree column (so the tree takes its clicks) and the Boolean select column can be edited.
  public boolean isCellEditable(Object node, int column)
  {
    return getColumnClass(column) == TreeTableModel.class || getColumnClass(column) == Boolean.class;
  }

  // Edits go through setValueAt, never through the tree.
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  public void addTreeModelListener(TreeModelListener l)
  {
    listenerList.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    listenerList.remove(TreeModelListener.class, l);
  }

  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    Object[] rgoListener = listenerList.getListenerList();
    TreeModelEvent e = null;

    // The listener list is a flat array of (class, listener) pairs, read from the end, so the
    // listener added last is called first. One event is built, and only once a listener is found.
    for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2)
    {
      if (rgoListener[ix] == TreeModelListener.class)
      {
        if (e == null)
          e = new TreeModelEvent(source, path, childIndices, children);
        ((TreeModelListener)rgoListener[ix + 1]).treeNodesChanged(e);
      }
    }
  }

  /**
   * Uses the same dispatch as fireTreeNodesChanged, but calls treeStructureChanged.
   */
  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    Object[] rgoListener = listenerList.getListenerList();
    TreeModelEvent e = null;

    for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2)
    {
      if (rgoListener[ix] == TreeModelListener.class)
      {
        if (e == null)
          e = new TreeModelEvent(source, path, childIndices, children);
        ((TreeModelListener)rgoListener[ix + 1]).treeStructureChanged(e);
      }
    }
  }
}
