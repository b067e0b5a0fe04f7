/*
 * Variant of the CSV save applet for text reports. It decodes "@…@" markers in "dataStr" into
 * control characters and takes the file name from the last "@_Name_@" segment. It offers only an
 * ".html" filter, always writes UTF-8, and confirms a save with a message that names the folder.
 * The dialog loop and overwrite prompt work as in the parent, and no path is reported to the page.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SelfTestSaveDialogApplet extends SaveDialogApplet {

	private static final long serialVersionUID = 1L;

	@Override
	public void getFileType(MyFileChooser fileChooser)
	{
		// This single filter is also the selected one, so every saved name gets the ".html"
		// suffix.
		MFileFilter utf8Filter = new MFileFilter("html","UTF-8 HTML files");
		fileChooser.addChoosableFileFilter(utf8Filter);
		fileChooser.setFileFilter(utf8Filter);
	}
	
	@Override
	protected void initDataStr() {
		String dataStr = getParameter("dataStr");
		// The markers "@t@", "@r@" and "@n@" become tab, CR and LF. "@__@" becomes a space and
		// "@_@" becomes ">". The result is split on "@_Name_@".
		String[] dataStrs = dataStr.replaceAll("@t@", "\t").replaceAll("@r@", "\r")
				.replaceAll("@n@", "\n").replaceAll("@__@", " ")
				.replaceAll("@_@", ">").split("@_Name_@");
		// generate string
		StringBuffer tempStr = new StringBuffer();
		int length = dataStrs.length;
		for (int i = 0; i < length; i++)
		{
			// The last segment is always the name, so a string without "@_Name_@" gives an empty
			// body.
			if (i == length - 1)
			{
				defaultName = dataStrs[i] + "_" + getCurrentTime();
			}
			else
			{
				// Each body segment ends with CRLF.
				tempStr = tempStr.append(dataStrs[i] + "\r\n");
			}
		}
		// Adds a line feed after every "---    END" marker in the body.
		saveStr=tempStr.toString().replaceAll("---    END","---    END\n");
	}

	@Override
	protected String getCurrentTime()
	{
		Date date = new Date(System.currentTimeMillis());
		// For example, a name "report" gives "report_" followed by a stamp in yyyyMMdd_HHmmss
		// form.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return format.format(date);
	}

	
	@Override
	protected boolean showSaveDlg(MyFileChooser fileChooser)
	{
		int iReturnVal = fileChooser.showSaveDialog(this);
		if (JFileChooser.APPROVE_OPTION == iReturnVal)
		{
			File file = fileChooser.getSelectedFile();
			oldFilePath = file.getParent();
			// always saved as UTF-8
			
			String saveFileEncoding = "UTF-8";
			// get extension
			String fileSuffixStr = ( (MFileFilter) fileChooser.getFileFilter()).getExtName();

			// get file name
			String fileNameStr = file.getPath();
			if (!fileNameStr.endsWith(fileSuffixStr))
			{
				fileNameStr = fileNameStr + fileSuffixStr;
			}

			// repeat file save
			File repeatChk = new File(fileNameStr);
			if (repeatChk.exists())
			{
				int retOption = JOptionPane.showConfirmDialog(this, TraceResUtil.getString("RepeatFileWarning"),
				TraceResUtil.getString("SaveReport"),
						JOptionPane.OK_CANCEL_OPTION);
				if (retOption != JOptionPane.OK_OPTION)
				{
					return true;
				}
			}
			saveDataToFile(fileNameStr, saveFileEncoding);
		}
		return false;
	}
	
	@Override
	protected String saveDataToFile(String strFileName, String saveFileEncoding)
	{
		String ret = "";
      FileOutputStream fileOutStream = null;
      try
		{
			fileOutStream = new FileOutputStream(new File(strFileName), false);
			fileOutStream.write(saveStr.getBytes(saveFileEncoding));
			// The success message shows the parent folder, oldFilePath, not the full file name.
			JOptionPane.showMessageDialog(null,
					TraceResUtil.getString("SaveFileSucc") + "\"" + oldFilePath
							+ "\"");
			DebugTracer.trace(4, "SelfTestSaveDialogApplet", "saveFileSucc", oldFilePath);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + e.toString());
			// Unlike the parent, the failure is only shown and returned, not traced.
			ret = e.getMessage();
		}
		finally
      {
			if (fileOutStream != null)
         {
				try
				{
					fileOutStream.close();
				}
				catch (Exception e)
				{
					DebugTracer.trace(4, "SubSaveDialogApplet", "fileOutStream.close()",
							e.getMessage());
				}
			}
		}
		return ret;
	}

}
