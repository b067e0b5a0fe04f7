/*
 * Gives the N141 test output text area a right-click menu with copy, select all, clear, save and
 * an auto-scroll switch. The menu is rebuilt on every right-button release, and its items are
 * enabled by whether the text is empty or has a selection. The auto-scroll choice lives in
 * bAutoScroll, so it carries over from one menu to the next. Save opens a chooser at defaultPath,
 * forces the filter's extension onto the chosen name and writes the whole text at once.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.n141.util.TXTFileSaveFilter;
import com.beldatra.lmt.n141.view.N141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

/** 
 * @类型名 com.beldatra.lmt.n141.n141gui.OutputMouseListener
 */
public class OutputMouseListener extends MouseAdapter {

	private N141ViewApplet parent = null;

	private N141OutputText testText = null;	
	
	private String strFileName = null;
	
    /**
     * The checkbox is seeded from this field each time the menu is rebuilt, and each click flips
     * it.
     */
    private boolean bAutoScroll = true;
    
	private String defaultPath = "C:\\Web LMT\\MBTS\\output\\n141\\";
		
	/** 
	 * @param parent
	 * @param testText
	 * @param strFileName
	 */
	public OutputMouseListener(N141ViewApplet parent,
			N141OutputText testText, String strFileName) {
		this.parent = parent;
		this.testText = testText;
		this.strFileName = strFileName;
	}
	
	/**
	 * 说明: 另存为
	 */
	private void saveFile() {

		// An empty output writes nothing and shows no dialog.
		if (testText.getText().length() == 0) {
			return;
		}

		JFileChooser fileChooser = null;

		fileChooser = new MyFileChooser(defaultPath);
		
		FileFilter ff = new TXTFileSaveFilter(".txt");

		fileChooser.addChoosableFileFilter(ff);
		// strFileName is preselected as the suggested name.
		fileChooser.setSelectedFile(FileUtils.getFile(strFileName));
		fileChooser.setAcceptAllFileFilterUsed(false);
		
		File defaultSelectFilePath = FileUtils.getFile(defaultPath);

		// A missing default directory is created; if that fails, it is only traced and the dialog
		// still opens.
		processParentDir(defaultPath, defaultSelectFilePath);

		FileOutputStream fileOutStream = null;

		try {
			int result = fileChooser.showSaveDialog(parent);

			// Any result other than 0 (APPROVE_OPTION), such as cancel or error, returns; the
			// finally block then gets a null stream.
			if (0 != result) {
				return;
			}
			if (result == 0) {
				
				fileOutStream = getOutStream(fileChooser, ff);
				
				byte[] bytesArry = getBytesFromText();
				fileOutStream.write(bytesArry);
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, TraceResUtil
					.getString("saveFileFailed")
					+ ex.toString());
			DebugTracer.trace(3,"OutPut",
					"N141Error", "Save " + strFileName + " failed");
			
			DebugTracer.trace(ex);
			return;
		} finally {
			// The stream is closed whether the write succeeded or threw.
			closeIOStream(fileOutStream);
		}
	}

	private FileOutputStream getOutStream(JFileChooser fileChooser, FileFilter ff)
			throws FileNotFoundException {

		String path = getAbsolutePath(fileChooser, ff);

		File file = FileUtils.getFile(path);
		
		FileOutputStream fileOutStream = new FileOutputStream(file);
		
		return fileOutStream;
	}

	/**
	 * 说明: 取得输出文本的字节，中文环境下使用GB2312编码
	 * @return byte[]
	 * @throws UnsupportedEncodingException
	 */
	private byte[] getBytesFromText() throws UnsupportedEncodingException {
		byte[] bytesArry = testText.getText().getBytes();
		// Bytes use the platform charset, except that with a default language of "zh" they are
		// GB2312.
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			bytesArry = testText.getText().getBytes("GB2312");
		}
		
		return bytesArry;
	}

	private String getAbsolutePath(JFileChooser fileChooser, FileFilter ff) {
		String path = fileChooser.getSelectedFile().getAbsolutePath();
		if (path != null) {
			String usedFilter = ff.getDescription();
			// The filter's description is appended when the lower-cased path does not already end
			// with it. If the description is ".txt", "log" becomes "log.txt".
			if (!path.toLowerCase().endsWith(usedFilter)) {
				path += usedFilter;
			}
		}
		return path;
	}

	private void processParentDir(String path, File defaultSelectFilePath) {
		if (!defaultSelectFilePath.exists()) {
			if (!defaultSelectFilePath.mkdirs()) {
				DebugTracer.trace("create directory failed: " + path);
			}
		}
	}

	private void closeIOStream(FileOutputStream fileOutStream) {
		// The stream is null when the dialog was cancelled or opening the file failed.
		if (fileOutStream != null) {
			try {
				fileOutStream.close();
			} catch (IOException ex) {
				DebugTracer.trace(3,"OutPut",
						"N141Error", "Save " + strFileName + " failed");
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Focus moves to the text on any button release, so its selection state is current when
		// the menu reads it.
		testText.requestFocus();

		// 右键
		if (SwingUtilities.isRightMouseButton(e)) {
			// 创建一个弹出式菜单:
			JPopupMenu outPopMenu = new JPopupMenu();

			// 复制
			JMenuItem copyItem = new JMenuItem(N141ResUtil
					.getString("strCopy"), KeyEvent.VK_C);
			outPopMenu.add(copyItem);

			copyItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testText.copy();
				}
			});

			JMenuItem selectAllItem = new JMenuItem(N141ResUtil
					.getString("strSelectAll"), KeyEvent.VK_A);
			outPopMenu.add(selectAllItem);

			selectAllItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testText.select(0, testText.getText().length());
				}
			});

			// 清空数据
			JMenuItem clearItem = new JMenuItem(N141ResUtil
					.getString("strRemove"), KeyEvent.VK_R);
			outPopMenu.add(clearItem);
			clearItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testText.setText("");
				}
			});

			JMenuItem saveItem = new JMenuItem(N141ResUtil
					.getString("strSave"), KeyEvent.VK_S);
			outPopMenu.add(saveItem);

			saveItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveFile();
				}
			});
			outPopMenu.add(new JSeparator());
			
			//自动滚屏
			JCheckBoxMenuItem autoScollItem = new JCheckBoxMenuItem(N141ResUtil
					.getString("strAutoScroll"));
			autoScollItem.setMnemonic('L');
			
			autoScollItem.setState(bAutoScroll);
			
			outPopMenu.add(autoScollItem);
			
			autoScollItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bAutoScroll = !bAutoScroll;
					testText.setAutoScroll(bAutoScroll);
				}
			});
			
			// Save, select all and clear need text to act on, so they are disabled when the output
			// is empty.
			if (testText.getText().length() == 0) {
				saveItem.setEnabled(false);
				selectAllItem.setEnabled(false);
				clearItem.setEnabled(false);
			} else {
				saveItem.setEnabled(true);
				selectAllItem.setEnabled(true);
				clearItem.setEnabled(true);
			}

			// Copy is enabled only while some text is selected.
			if (null != testText.getSelectedText()) {
				copyItem.setEnabled(true);
			} else {
				copyItem.setEnabled(false);
			}
			ScreenToolKit.refreshLockScreenTimeOut(outPopMenu,N141ViewApplet.getN141Applet(), "javaCallFreshLockTimeOut");
			
			// The menu opens at the release point, in the text area's coordinates.
			outPopMenu.show(testText, e.getX(), e.getY());
		}
	}
}
