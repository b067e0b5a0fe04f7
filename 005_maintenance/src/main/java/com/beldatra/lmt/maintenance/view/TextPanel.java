/*
 * Shows a growing read-only log of text reports in a scrolling text area and can also append each
 * report to a rolling set of text files. Callers push text through addReport. It trims the oldest
 * text, appends the report, saves it when a save path was given and the save item is checked, and
 * then moves the caret to the end if auto-scroll is on. The popup menu for copy, select all,
 * clear, save and auto-scroll exists only after popMenuAdd has run, and both the mouse listener
 * and showMenu depend on it. The save item's state and the auto-scroll flag are shared between the
 * menu handlers and addReport.
 */
package com.beldatra.lmt.maintenance.view;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;

public class TextPanel extends JPanel
{
    /**
     * Size in bytes past which saveRecord moves writing to the next numbered log file; it is
     * checked before each write.
     */
    private static final int FILE_MAX_LENGTH = 10000000;

    /**
     * Character count past which addReport removes the first half of this value, which is 524288
     * characters.
     */
    private static final int EDITOR_LENGTH_LIMIT = 1048576;

    private static final long serialVersionUID = 1556162130604249629L;

    private JPopupMenu popMenu = null;

    private JMenuItem copyItem = null;

    private JMenuItem selectAllItem = null;

    private JMenuItem clearMenuItem = null;

    /**
     * Built here so that addReport can read its state before popMenuAdd runs; popMenuAdd replaces
     * it with a new item that starts checked.
     */
    private JCheckBoxMenuItem saveMenuItem = new JCheckBoxMenuItem();

    private JCheckBoxMenuItem autoScrollMenuItem = null;

    /**
     * Read by setAutoScroll on each report and flipped only by the auto-scroll menu item; it
     * starts on.
     */
    private boolean autoScrollFlag = true;

    private JTextArea editor = new JTextArea();

    private String saveLogFilePath = null;

    private String baseLogFileName = null;

    /**
     * Suffix number of the current log file, kept only in memory, so each new panel starts
     * counting again at 0.
     */
    private int logFileNum = 0;

    /**
     * With no save path, saveRecord is never reached, so reports only go to the screen.
     */
    public TextPanel()
    {
        setLayout(new BorderLayout());
        editor.setEditable(false);
        editor.addMouseListener( new PopupMenuMouseListener());
        JScrollPane textScrollPane = new JScrollPane(editor);
        add(textScrollPane, BorderLayout.CENTER);
        saveMenuItem.setState(false);
    }

    /**
     * saveLogFilePath is joined to the file name with no separator, so it must end with one for
     * the files to land inside that folder.
     */
    public TextPanel(String saveLogFilePath, String baseLogFileName)
    {
        setLayout(new BorderLayout());
        editor.setEditable(false);
        editor.addMouseListener( new PopupMenuMouseListener());
        JScrollPane textScrollPane = new JScrollPane(editor);
        add(textScrollPane, BorderLayout.CENTER);
        this.saveLogFilePath = saveLogFilePath;
        this.baseLogFileName = baseLogFileName;
    }

    public void addEditorMouseListener(MouseAdapter editorListener)
    {
        editor.addMouseListener(editorListener);
    }

    private class PopupMenuMouseListener extends MouseAdapter
    {
        /**
         * The menu opens on the mouse press or release that the platform reports as the popup
         * trigger; popMenuAdd must run first, since popMenu and the items are null until it does.
         */
        public void mousePressed(MouseEvent e)
        {
            mouseReleased(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            if( e.isPopupTrigger())
            {
                showMenu();
                popMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * If a menu was supplied through setPopMenu, the items are added to it. Each call builds new
     * items, appends them to the menu and replaces the fields, so showMenu and the handlers act on
     * the last set built.
     */
    public void popMenuAdd()
    {
        if( null == popMenu)
        {
            popMenu = new JPopupMenu();
        }

        copyItem = new JMenuItem(getString("strcopy"));

        selectAllItem = new JMenuItem(getString("strselectAll"));

        clearMenuItem = new JMenuItem(getString("strclear"));

        // Once the menu exists, saving starts switched on, whatever state the constructor set.
        saveMenuItem = new JCheckBoxMenuItem(getString("strsave"),true);

        autoScrollMenuItem = new JCheckBoxMenuItem(getString("strautoScroll"),autoScrollFlag);

        popMenu.add(copyItem);
        popMenu.add(selectAllItem);
        popMenu.add(clearMenuItem);
        popMenu.add(saveMenuItem);

        popMenu.addSeparator();
        popMenu.add(autoScrollMenuItem);
        // Sets the initial enabled states; auto-scroll is enabled separately because showMenu
        // never touches it.
        showMenu();
        autoScrollMenuItem.setEnabled(true);

        copyItem.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.copy();
            }
        });
        saveMenuItem.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A checkbox menu item toggles its own state before this listener runs, so
                // addReport sees the new value on its next call.
                saveMenuItem.setState( saveMenuItem.getState());
            }
        });
        selectAllItem.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.requestFocus();
                editor.selectAll();
            }
        });

        clearMenuItem.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setText("");
            }
        });

        autoScrollMenuItem.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The flag, not the item's own toggled state, is what counts; setState realigns
                // the item with the flag.
                autoScrollFlag = !autoScrollFlag;
                autoScrollMenuItem.setState(autoScrollFlag);
                editor.setAutoscrolls(autoScrollFlag);
            }
        });
        ScreenToolKit.refreshLockScreenTimeOut(popMenu,
                MaintenanceViewApplet.getSelfApplet(), "javaCallFreshLockTimeOut");
    }

    public void addReport(String report)
    {
        // drop the older half of the text once it grows past the limit
        if(editor.getText().length()>EDITOR_LENGTH_LIMIT){
            // Example: at 1048577 characters, characters 0 to 524287 are removed, leaving 524289
            // before the new report is appended; the trim runs before the append, so the text can
            // exceed the limit by one report.
            int start = 0;
            int end = EDITOR_LENGTH_LIMIT/2;
            editor.select(start, end);
            editor.replaceSelection("");
            
        }
        editor.append(report);
        // Only the new report is written to the file, not the whole text area.
        if( null != saveLogFilePath && saveMenuItem.getState())
        {
            saveRecord(report);
        }
        setAutoScroll();
    }

    private void saveRecord(String line)
    {
        String fileType = ".txt";
        String underLine = "_";
        // For logFileNum 0 the suffix _0 is removed, giving base.txt; for 1 it stays _1, giving
        // base_1.txt.
        String logFileName = baseLogFileName + (underLine + Integer.toString(logFileNum)).replaceAll("_0", "") + fileType;
        String currentPath = saveLogFilePath + logFileName;
        PrintWriter saveLogOutput = null;

        File savaFile = FileUtils.getFile(currentPath);
        // This creates the application's default folder, not saveLogFilePath; a failure is only
        // traced, and the write is still attempted.
        File file = FileUtils.getFile(MaintenanceViewApplet.getDEFAULTFILEPATH());
        if(!file.exists() && !file.mkdirs())
        {
            DebugTracer.trace("creating file:"+MaintenanceViewApplet.getDEFAULTFILEPATH()+"error!");
        }

        // Rollover is checked once per call: a file over 10000000 bytes moves writing to the next
        // number, and that file is then used without checking its size.
        if( savaFile.isFile() && (savaFile.length() > FILE_MAX_LENGTH))
        {

            logFileNum++ ;
            logFileName = baseLogFileName + (underLine + Integer.toString(logFileNum)).replaceAll("_0", "") + fileType;
            currentPath = saveLogFilePath + logFileName;
        }

        FileWriter fw = null;
        try
        {
            // Opens in append mode, so each report is added to the end of the existing file; a
            // writer is opened and closed for every report.
            fw = new FileWriter(currentPath, true); 
            saveLogOutput = new PrintWriter(fw);  
            saveLogOutput.write(line);
            saveLogOutput.close();    
        }
        catch( IOException ex)
        {
            // A dialog appears for each failed report, because the save item stays checked.
            JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + ex.toString());
            DebugTracer.trace("IOException :" + ex);
            return;
        }
        finally
        {
            // Runs on both success and failure; closing a PrintWriter that is already closed has
            // no effect.
            closeWriteStream(saveLogOutput, fw);
        }
    }

    private void closeWriteStream(PrintWriter saveLogOutput, FileWriter fw)
    {
        if( saveLogOutput != null)
        {    
            saveLogOutput.close();
        }
        
        // Closed on its own so the file is released even when the PrintWriter was never built.
        if(fw != null)
        {    
            try
            {
                fw.close();
            }
            catch( IOException e)
            {    
                DebugTracer.trace("IOException:" + e); 
            }    
        }    
    }

    private void setAutoScroll()
    {
        if( autoScrollFlag)
        {
            // Putting the caret at the end makes the scroll pane follow the newest text.
            editor.setCaretPosition(editor.getText().length());
        }
    }

    public JPopupMenu getPopMenu()
    {
        return popMenu;
    }

    /**
     * Must be called before popMenuAdd for the supplied menu to receive the items.
     */
    public void setPopMenu(JPopupMenu popMenu)
    {
        this.popMenu = popMenu;
    }

    public String getString(String resName)
    {
        return TraceResUtil.getString(resName);
    }

    private void showMenu()
    {
        // Copy needs a non-empty selection, while select all, clear and save need only some text
        // in the area.
        if( ((null != editor.getText()) && !(editor.getText().equalsIgnoreCase(""))))
        {
            String strSelected = editor.getSelectedText();

            if(( null != strSelected) && (0 != strSelected.length()))
            {
                copyItem.setEnabled(true);
            }
            else
            {
                copyItem.setEnabled(false);
            }

            selectAllItem.setEnabled(true);
            clearMenuItem.setEnabled(true);
            saveMenuItem.setEnabled(true);
        }
        else
        {
            copyItem.setEnabled(false);
            selectAllItem.setEnabled(false);
            clearMenuItem.setEnabled(false);
            saveMenuItem.setEnabled(false);
        }
    }
}
