/*
 * A file chooser that strips forbidden characters from its file-name field as the user types and
 * puts a desktop tooltip on one of its buttons. It also derives a text encoding from the chosen
 * file filter and resolves a selection made inside a shell-link folder to the link's target. Every
 * constructor ends in initInvalidChar, which finds the first JTextField in the chooser's component
 * tree, attaches a key listener that calls removeInvalid, and then walks the tree for buttons. The
 * forbidden set is invalidChs, which only the two-string constructor can replace.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import sun.awt.shell.ShellFolder;

public class MyFileChooser extends JFileChooser {
    private static final long serialVersionUID = -1598585464207008901L;

    /**
     * A null second argument to the two-string constructor keeps this default set.
     */
    private String invalidChs = "*\"?<>";
    private JTextField input;

    public MyFileChooser(String path, String invalid) {
        super(path);
        if (invalid != null) {
            invalidChs = invalid;
        }
        initInvalidChar();
    }

    public MyFileChooser(File defaultSelectFilePath) {
        super(defaultSelectFilePath);
        initInvalidChar();
    }

    public MyFileChooser() {
        super();
        initInvalidChar();
    }

    public MyFileChooser(String defaultSelectFilePath) {
        super(defaultSelectFilePath);
        initInvalidChar();
    }

    private void initInvalidChar() {
        // The search runs after super(...) has built the chooser's components. If no text field is
        // found, no key listener is added.
        input = getTextField(MyFileChooser.this);
        if (input != null) {
            // The text is checked on both key press and key release. Swing inserts a typed
            // character between those two events, so the release check catches it.
            input.addKeyListener(new KeyAdapter() {

                @Override
                public void keyPressed(KeyEvent e) {
                    removeInvalid();
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    removeInvalid();
                }
            });
        }

        getBtnField(this);
    }

    /**
     * This counter is never reset, so the second-button rule holds only for the single walk done
     * in the constructor. Its initializer runs before the constructor body, so counting starts at
     * 0.
     */
    int i = 0;

    // Counts buttons in traversal order; the second one gets the desktop tooltip.
    private void getBtnField(Component comp) {
        // JButton is tested before Container, so a button's own children are never searched.
        if (comp instanceof JButton) {
            i++;
            JButton btn = (JButton) comp;
            if (i == 2) {
                btn.setToolTipText(TraceResUtil.getString("Desktop"));
            }
        } else if (comp instanceof Container) {
            Container cont = (Container) comp;
            int compCount = cont.getComponentCount();
            // The loop variable shadows the field i; the increment and the i == 2 test above use
            // the field.
            for (int i = 0; i < compCount; i++) {
                getBtnField(cont.getComponent(i));
            }
        }

    }

    /**
     * Builds a copy of the text without any character from invalidChs. Only when something was
     * dropped does it show one message listing the set and replace the field text, so a*b?.txt
     * becomes ab.txt.
     */
    private void removeInvalid() {
        boolean valid = true;
        StringBuffer result = new StringBuffer();
        String text = input.getText();

        for (int i = 0; i < text.length(); i++) {
            int index = invalidChs.indexOf(text.charAt(i));
            if (index >= 0) {
                valid = false;
            } else {
                result.append(text.charAt(i));
            }
        }
        if (!valid) {
            JOptionPane.showMessageDialog(MyFileChooser.this, TraceResUtil.getString("WrongInputChar") + invalidChs);
            input.setText(result.toString());
        }
    }

    /**
     * A depth-first search that returns the first JTextField in component order, or null when the
     * tree has none.
     */
    public static JTextField getTextField(Component comp) {
        if (comp instanceof JTextField) {
            return (JTextField) comp;
        }
        if (comp instanceof Container) {
            Container cont = (Container) comp;
            JTextField field;
            for (int i = 0; i < cont.getComponentCount(); i++) {
                if ((field = getTextField(cont.getComponent(i))) != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * A filter description that contains UTF-8 in any letter case selects UTF-8, as with Text
     * (utf-8). A null or other description falls back to getDefaultEncoding.
     */
    public String getEncoding() {
        String encoding = getFileFilter().getDescription();
        if ((encoding != null) && (encoding.toUpperCase().indexOf("UTF-8") >= 0)) {
            return "UTF-8";
        } else {
            return getDefaultEncoding();
        }
    }

    /**
     * An unset or empty file.encoding property falls back to UTF-8.
     */
    public static String getDefaultEncoding() {
        String encoding = System.getProperty("file.encoding");
        if (encoding == null || encoding.length() == 0) {
            encoding = "UTF-8";
        }

        return encoding;
    }

    @Override
    public java.io.File getSelectedFile() {
        File file = super.getSelectedFile();
        if (file != null) {
            try {
                // A file without a parent is returned unchanged, and so is a file whose parent
                // folder is not a shell link.
                if (null == file.getParentFile()) {
                    return file;
                }
                ShellFolder shellFolder = ShellFolder.getShellFolder(file.getParentFile());
                if (!shellFolder.isLink()) {
                    return file;
                }
                // The link target's string form is joined with the file name, so a target of /data
                // and the name a.txt give /data/a.txt.
                ShellFolder linkLocation = shellFolder.getLinkLocation();
                return new File(linkLocation + File.separator + file.getName());
            } catch (FileNotFoundException e) {
                DebugTracer.trace(4, "MyFileChooser", "getSelectedFile()", "getShellFolder fail, file not found." + e);
                return file;
            }

        }
        return file;
    }
}
