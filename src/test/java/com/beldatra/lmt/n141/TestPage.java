package com.beldatra.lmt.n141;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.BaseStation;
import standin.WebPage;

/**
 * Drives a 141 test applet opened by the web-page stand-in the way a user does: tree pop-up menus,
 * buttons, the page's dialogs (answered from the test thread), the output tabs.
 */
public class TestPage
{
    public final WebPage page;

    public TestPage(String name) throws Exception
    {
        page = WebPage.open(name);
    }

    public Container applet()
    {
        return (Container) page.applet();
    }

    public void close() throws Exception
    {
        page.close();
    }

    /** Root menu, confirm, parameters, Start, name: the LTE cell setup as a user does it. */
    public void createCell(String name) throws Exception
    {
        menu(0, "Create Cell");
        answer("Substantial cell", "OK");
        button("Start");
        answer("Please input cell name", name, "OK");
    }

    /** Menu of the cell (row 1): link sub-menu, flow; confirm, Start, name. */
    public void startTest(String link, String flow, String name) throws Exception
    {
        menu(1, link, flow);
        answer("Substantial cell", "OK");
        button("Start");
        answer("Please input test item name", name, "OK");
    }

    /** Right-clicks the tree row and picks the menu item (path of item texts: sub-menu, item). */
    public void menu(int row, String... path) throws Exception
    {
        final JTree tree = find(applet(), JTree.class, null);
        // the row is read on the event thread, after an action that changes the tree has ended
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tree.getRowBounds(row);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
        final JMenuItem item = menuItem(path);
        SwingUtilities.invokeLater(() -> {
            // a real click closes the pop-up before the item acts
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick(0);
        });
    }

    private JMenuItem menuItem(String... path) throws Exception
    {
        waitFor(() -> popup() != null, "the pop-up menu");
        Component[] items = popup().getComponents();
        JMenuItem found = null;
        for (String text : path)
        {
            found = null;
            for (Component c : items)
            {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                {
                    found = (JMenuItem) c;
                }
            }
            if (found == null)
            {
                throw new AssertionError("no menu item " + text);
            }
            if (found instanceof JMenu)
            {
                items = ((JMenu) found).getMenuComponents();
            }
        }
        return found;
    }

    /** The showing pop-up menu (in the frame or in a window of its own). */
    public static JPopupMenu popup()
    {
        for (Window w : Window.getWindows())
        {
            if (w.isShowing())
            {
                JPopupMenu p = find(w, JPopupMenu.class, m -> m.isShowing());
                if (p != null)
                {
                    return p;
                }
            }
        }
        return null;
    }

    /** Clicks the applet's button with this text, later on the event thread (it may open dialogs). */
    public void button(String text)
    {
        AbstractButton b = find(applet(), AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null)
        {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /** Waits for a dialog showing this text and presses its button. */
    public static String answer(String text, String button) throws Exception
    {
        return answer(text, null, button);
    }

    /** Waits for a dialog showing this text, types input into its field (if given), presses button. */
    public static String answer(String text, String input, String button) throws Exception
    {
        JDialog[] d = new JDialog[1];
        waitFor(() -> (d[0] = dialog(text)) != null, "a dialog saying " + text);
        String said = texts(d[0]);
        SwingUtilities.invokeAndWait(() -> {
            if (input != null)
            {
                find(d[0], JTextField.class, null).setText(input);
            }
            find(d[0], AbstractButton.class, b -> button.equals(b.getText())).doClick(0);
        });
        return said;
    }

    public static JDialog dialog(String text)
    {
        for (Window w : Window.getWindows())
        {
            if (w instanceof JDialog && w.isShowing() && texts((JDialog) w).contains(text))
            {
                return (JDialog) w;
            }
        }
        return null;
    }

    private static String texts(Container c)
    {
        StringBuilder sb = new StringBuilder();
        for (Object o : all(c, JComponent.class))
        {
            if (o instanceof javax.swing.JLabel)
            {
                sb.append(((javax.swing.JLabel) o).getText()).append('\n');
            }
            if (o instanceof JTextComponent)
            {
                sb.append(((JTextComponent) o).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /** The text of the output tab with this title. */
    public String output(String tab)
    {
        javax.swing.JTabbedPane tabs = find(applet(), javax.swing.JTabbedPane.class, null);
        int i = tabs.indexOfTab(tab);
        if (i < 0)
        {
            return null;
        }
        return find((Container) tabs.getComponentAt(i), JTextComponent.class, null).getText();
    }

    /** Waits until the output tab holds this text; returns the tab's text. */
    public String waitOutput(String tab, String text) throws Exception
    {
        waitFor(() -> {
            String o = output(tab);
            return o != null && o.contains(text);
        }, "'" + text + "' in tab " + tab);
        return output(tab);
    }

    /** Sets a value of the parameter table (row, value column). */
    public void param(int row, String value) throws Exception
    {
        JTable table = find(applet(), JTable.class, null);
        waitFor(() -> table.getModel().getRowCount() > row, "parameter row " + row);
        SwingUtilities.invokeAndWait(() -> {
            if (table.isEditing())
            {
                table.getCellEditor().cancelCellEditing();
            }
            table.getModel().setValueAt(value, row, 1);
        });
    }

    /** Types a value into the editor of this row's value cell and presses Enter in it. */
    public void enter(int row, String value) throws Exception
    {
        JTable table = find(applet(), JTable.class, null);
        waitFor(() -> table.getModel().getRowCount() > row, "parameter row " + row);
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(row, 1);
            JTextField field = (JTextField) table.getEditorComponent();
            field.setText(value);
            field.postActionEvent();
        });
    }

    public String param(int row) throws Exception
    {
        JTable table = find(applet(), JTable.class, null);
        waitFor(() -> table.getModel().getRowCount() > row, "parameter row " + row);
        return String.valueOf(table.getModel().getValueAt(row, 1));
    }

    /** The requests the base station got on this path whose text holds what. */
    public static int requests(String path, String what)
    {
        int n = 0;
        for (BaseStation.Request r : BaseStation.get().requests())
        {
            if (r.path.equals(path) && (what == null || r.toString().contains(what) || r.bodyText().contains(what)))
            {
                n++;
            }
        }
        return n;
    }

    public static void waitFor(BooleanSupplier cond, String what) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static <T> T find(Container root, Class<T> type, java.util.function.Predicate<T> cond)
    {
        for (T t : all(root, type))
        {
            if (cond == null || cond.test(t))
            {
                return t;
            }
        }
        return null;
    }

    public static <T> List<T> all(Container root, Class<T> type)
    {
        List<T> list = new ArrayList<T>();
        collect(root, type, list);
        return list;
    }

    private static <T> void collect(Component c, Class<T> type, List<T> list)
    {
        if (type.isInstance(c))
        {
            list.add(type.cast(c));
        }
        if (c instanceof JMenu)
        {
            for (Component m : ((JMenu) c).getMenuComponents())
            {
                collect(m, type, list);
            }
        }
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                collect(child, type, list);
            }
        }
    }
}
