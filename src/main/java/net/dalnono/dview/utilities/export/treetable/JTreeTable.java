package net.dalnono.dview.utilities.export.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible rows of a tree. The column of class TreeTableModel shows the
 * tree (a JTree painted one row at a time), the other columns show the model's values for each
 * row's node; Boolean columns get check boxes.
 */
public class JTreeTable extends JTable
{
  // The tree that paints the tree column; its rows are the table's rows.
  protected TreeTableCellRenderer tree;

  public JTreeTable(TreeTableModel treeTableModel)
  {
    super();

    tree = new TreeTableCellRenderer(treeTableModel);
    tree.setRootVisible(true);
    tree.setShowsRootHandles(true);
    tree.setRowHeight(getRowHeight());

    super.setModel(new TreeTableModelAdapter(treeTableModel));

    setDefaultRenderer(TreeTableModel.class, tree);
    setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

    // The tree shows the same rows selected as the table.
    getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        tree.setSelectionRows(getSelectedRows());
      }
    });

    setShowGrid(false);
  }

  @Override
  public void setRowHeight(int rowHeight)
  {
    super.setRowHeight(rowHeight);

    // JTable's own constructor sets the height before the tree exists.
    if (tree != null)
      tree.setRowHeight(rowHeight);
  }

  //
  // The tree column renderer: the whole tree, moved up so that the asked row lands in the cell.
  //

  class TreeTableCellRenderer extends JTree implements TableCellRenderer
  {
    protected int visibleRow;

    public TreeTableCellRenderer(TreeTableModel model)
    {
      super(model);
    }

    // The tree always spans the table's full height, starting at the top.
    @Override
    public void setBounds(int x, int y, int w, int h)
    {
      super.setBounds(x, 0, w, JTreeTable.this.getHeight());
    }

    @Override
    public void paint(Graphics g)
    {
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      visibleRow = row;

      return this;
    }
  }

  //
  // The tree column editor: never edits, but passes the click to the tree so that it opens or
  // closes the node.
  //

  class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor
  {
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
      return tree;
    }

    public Object getCellEditorValue()
    {
      return null;
    }

    @Override
    public boolean isCellEditable(EventObject e)
    {
      if (e instanceof MouseEvent)
      {
        MouseEvent me = (MouseEvent)e;
        int column = columnAtPoint(me.getPoint());

        if (column >= 0)
        {
          Rectangle rcCell = getCellRect(0, column, true);

          tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
                                            me.getX() - rcCell.x, me.getY(), me.getClickCount(),
                                            me.isPopupTrigger(), me.getButton()));
        }
      }

      return false;
    }
  }

  //
  // The table model over the tree's visible rows.
  //

  class TreeTableModelAdapter extends AbstractTableModel
  {
    private TreeTableModel treeTableModel;

    public TreeTableModelAdapter(TreeTableModel treeTableModel)
    {
      this.treeTableModel = treeTableModel;

      // Opening or closing a node changes the rows.
      tree.addTreeExpansionListener(new TreeExpansionListener()
      {
        public void treeExpanded(TreeExpansionEvent e)
        {
          fireTableDataChanged();
        }

        public void treeCollapsed(TreeExpansionEvent e)
        {
          fireTableDataChanged();
        }
      });

      // This listener may be called before the tree has taken in the change, so the table is
      // told afterwards.
      treeTableModel.addTreeModelListener(new TreeModelListener()
      {
        // The rows stay; their values (a parent's size, the children's selection) change.
        public void treeNodesChanged(TreeModelEvent e)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              fireTableRowsUpdated(0, getRowCount() - 1);
            }
          });
        }

        public void treeNodesInserted(TreeModelEvent e)
        {
          delayedFireTableDataChanged();
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
          delayedFireTableDataChanged();
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
          delayedFireTableDataChanged();
        }
      });
    }

    private void delayedFireTableDataChanged()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          fireTableDataChanged();
        }
      });
    }

    public int getRowCount()
    {
      return tree.getRowCount();
    }

    public int getColumnCount()
    {
      return treeTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
      return treeTableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      return treeTableModel.getColumnClass(column);
    }

    protected Object nodeForRow(int row)
    {
      TreePath path = tree.getPathForRow(row);

      return (path == null) ? null : path.getLastPathComponent();
    }

    public Object getValueAt(int row, int column)
    {
      Object node = nodeForRow(row);

      return (node == null) ? null : treeTableModel.getValueAt(node, column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      Object node = nodeForRow(row);

      return (node != null) && treeTableModel.isCellEditable(node, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      Object node = nodeForRow(row);

      if (node != null)
        treeTableModel.setValueAt(value, node, column);
    }
  }
}
